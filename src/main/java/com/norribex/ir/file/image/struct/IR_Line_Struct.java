/*
 * Maps one 48-byte little-endian line record. It holds two 16-bit values, four Float32 endpoint
 * coordinates, four one-byte show flags and three Float32 temperatures, then Eess, Dist and
 * Offset.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Line_Struct extends BaseStruct {
    public Struct.Unsigned16 ID = new Struct.Unsigned16();
    public Struct.Unsigned16 Lock = new Struct.Unsigned16();
    /**
     * Each Float32 reads four bytes as an IEEE 754 single.
     */
    public Struct.Float32 StartPointX = new Struct.Float32();
    public Struct.Float32 StartPointY = new Struct.Float32();
    public Struct.Float32 EndPointX = new Struct.Float32();
    public Struct.Float32 EndPointY = new Struct.Float32();
    /**
     * The four single bytes keep MaxTemp at offset 24, a multiple of four.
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
    public Struct.Unsigned32 Offset = new Struct.Unsigned32();
}
