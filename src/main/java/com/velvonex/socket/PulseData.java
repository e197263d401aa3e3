/*
 * Heartbeat payload kept as bytes, built from UTF-8 text, a byte array or a single byte, with a
 * byte-wise equality test for received frames.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.UnsupportedEncodingException;

public class PulseData implements IPulseSendable {
    private byte[] data;
    public PulseData(String data){
        try {
            this.data=data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public PulseData(byte[] data){
        this.data=data;
    }
    public PulseData(byte data){
        this.data=new byte[]{data};
    }
    @Override
    public byte[] parse() {
        // A null payload is sent as an empty array.
        return data!=null ? data : new byte[0];
    }

    /**
     * 比较Data  注意长度，
     * @param bytes
     * @return
     */
    public boolean isEquals(byte[] bytes){
        boolean b=true;
        // A null array or a length mismatch returns false at once; for example, pulse {1,2}
        // against {1,2,3} gives false. Otherwise the first differing byte ends the loop.
        if(bytes==null||bytes.length!=data.length){
            return false;
        }
        for(int i=0;i<data.length;i++){
            if(data[i]!=bytes[i]){
                b=false;
                break;
            }
        }
        return b;
    }
}
