/*
 * Maps one 48-byte little-endian rectangle record whose layout matches IR_Line_Struct byte for
 * byte. Left, Top, Right and Bottom sit where the line record keeps its endpoints.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Rect_Struct extends BaseStruct {

    public Struct.Unsigned16 ID = new Struct.Unsigned16();
    public Struct.Unsigned16 Lock = new Struct.Unsigned16();
    public Struct.Float32 Left = new Struct.Float32();
    public Struct.Float32 Top = new Struct.Float32();
    public Struct.Float32 Right = new Struct.Float32();
    public Struct.Float32 Bottom = new Struct.Float32();
    /**
     * The single-byte show flags occupy offsets 20 to 23, so MaxTemp starts at 24.
     */
    public Struct.Unsigned8 ShowMax = new Struct.Unsigned8();
    public Struct.Unsigned8 ShowMin = new Struct.Unsigned8();
    public Struct.Unsigned8 ShowAvg = new Struct.Unsigned8();
    public Struct.Unsigned8 ShowMark = new Struct.Unsigned8();
    public Struct.Float32 MaxTemp = new Struct.Float32();
    public Struct.Float32 MinTemp = new Struct.Float32();
    public Struct.Float32 AvgTemp = new Struct.Float32();
    public Struct.Unsigned32 Eess = new Struct.Unsigned32();
    public Struct.Float32 Dist = new Struct.Float32();
    /**
     * Offset is the last field and ends the record at byte 48.
     */
    public Struct.Unsigned32 Offset = new Struct.Unsigned32();

}
