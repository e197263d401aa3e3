/*
 * Maps four signed 32-bit little-endian values in 16 bytes; a stored 0xFFFFFFFF reads as -1.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class Type_Data_t extends BaseStruct {
    public Struct.Signed32 type = new Struct.Signed32();
    public Struct.Signed32 pointer = new Struct.Signed32();
    public Struct.Signed32 length = new Struct.Signed32();
    public Struct.Signed32 resverd = new Struct.Signed32();

}
