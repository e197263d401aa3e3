/*
 * Fixes little-endian byte order for the package's javolution structs and binds a struct onto a
 * byte array, so subclasses only declare their fields. Call an UnStruct overload before reading
 * any field.
 */
package com.norribex.ir.file.image.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

public class BaseStruct extends Struct {
    public BaseStruct() {
        super();
    }

    @Override
    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }


    public void UnStruct(byte[] bytes) {

        // Short input is copied into a zero-filled array of size(), so trailing fields that the
        // input does not reach read as zero.
        if (bytes.length < size()) {

            byte[] tempbyte = new byte[size()];
            System.arraycopy(bytes, 0, tempbyte, 0, bytes.length);
            setByteBuffer(ByteBuffer.wrap(tempbyte).order(byteOrder()), 0);

        } else {
            setByteBuffer(ByteBuffer.wrap(bytes).order(byteOrder()), 0);
        }
    }

    public void UnStruct(byte[] bytes, int position) {
        // Example: size() 48, a 100-byte array and position 70 leave 30 bytes, so they are copied
        // and padded. Otherwise the fields map the caller's array in place.
        if (bytes.length - position < size()) {
            byte[] tempbyte = new byte[size()];
            System.arraycopy(bytes, position, tempbyte, 0, bytes.length - position);
            setByteBuffer(ByteBuffer.wrap(tempbyte).order(byteOrder()), 0);
        } else {
            setByteBuffer(ByteBuffer.wrap(bytes).order(byteOrder()), position);
        }

    }

    public ByteBuffer ANStruct() {
        return getByteBuffer();
    }


}
