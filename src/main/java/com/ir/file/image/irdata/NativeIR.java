/*
 * Declares methods implemented in the native "fpga" library, which the static block loads once
 * when the class is first initialized.
 */
package com.ir.file.image.irdata;

public class NativeIR {

    static {
        System.loadLibrary("fpga");
    }


    public native int FPGA_open(String path);

    public native int FPGA_close(int fd);

    public native int getAD(int fd, float gain );

    public native int saveas(int fd,String filename,  byte[] bmpdata, int dsize, byte[] filedata, int fsize);

    public native float getSpotTemp(int fd, int point );


}
