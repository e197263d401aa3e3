/*
 * Sendable that hands the socket layer the exact byte array it was built with.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

public class ByteSendData  implements ISendable {

    private byte[] bytes;
    public ByteSendData(byte[] bytes){
        this.bytes=bytes;
    }
    @Override
    public byte[] parse() {
        return bytes;
    }
}
