/*
 * Maps a 16-byte little-endian record: four one-byte fields, then three Unsigned32 fields whose
 * get() values come back as long.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_User_Struct extends BaseStruct {
    public Struct.Unsigned8 Type = new Struct.Unsigned8();
    public Struct.Unsigned8 Count = new Struct.Unsigned8();
    public Struct.Unsigned8 reserved1 = new Struct.Unsigned8();
    public Struct.Unsigned8 reserved2 = new Struct.Unsigned8();
    /**
     * Size begins at offset 4, after the four single bytes.
     */
    public Struct.Unsigned32 Size = new Struct.Unsigned32();
    public Struct.Unsigned32 pointer = new Struct.Unsigned32();
    public Struct.Unsigned32 reserved = new Struct.Unsigned32();
}
