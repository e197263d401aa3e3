/*
 * Maps a 32-byte little-endian spot block. All of its fields are package-private, so only code in
 * this package can read them.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class Spot_Para extends BaseStruct {
    Struct.Unsigned8 Opened_Flag = new Struct.Unsigned8();
    /**
     * Emiss, Humid and Modify are Signed8 here, unlike the unsigned bytes with the same names in
     * IR_Header_t.
     */
    Struct.Signed8 Emiss = new Struct.Signed8();
    Struct.Unsigned16 Posx = new Struct.Unsigned16();
    Struct.Unsigned16 Posy = new Struct.Unsigned16();
    Struct.Unsigned16 AD_Value = new Struct.Unsigned16();
    Struct.Unsigned16 Temp = new Struct.Unsigned16();
    Struct.Unsigned16 Dist = new Struct.Unsigned16();
    Struct.Unsigned16 Env = new Struct.Unsigned16();
    Struct.Signed8 Humid = new Struct.Signed8();
    Struct.Signed8 Modify = new Struct.Signed8();
    Struct.Unsigned16 Ref_Temp = new Struct.Unsigned16();
    Struct.Unsigned16 Offset_Temp = new Struct.Unsigned16();
    /**
     * These 12 reserved bytes bring the layout from 20 to 32 bytes.
     */
    Struct.UTF8String Reserved = new Struct.UTF8String(12);

}
