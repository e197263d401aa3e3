/*
 * Maps one 24-byte little-endian point record; unlike the line and rect records, its Lock is a
 * single byte.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Point_Struct extends BaseStruct {
    public Struct.Unsigned16 ID = new Struct.Unsigned16();
    /**
     * Lock and ShowPoint together fill two bytes, which keeps PointX at offset 4.
     */
    public Struct.Unsigned8 Lock = new Struct.Unsigned8();
    public Struct.Unsigned8 ShowPoint = new Struct.Unsigned8();
    public Struct.Float32 PointX = new Struct.Float32();
    public Struct.Float32 PointY = new Struct.Float32();
    public Struct.Float32 Temp = new Struct.Float32();
    public Struct.Unsigned32 Eess = new Struct.Unsigned32();
    public Struct.Float32 Dist = new Struct.Float32();
    public Struct.Unsigned32 Offset = new Struct.Unsigned32();
}
