/*
 * Shows the main layout and, on creation, maps a little-endian javolution Struct onto an 18-byte
 * array, writes its 16-bit field and logs the value read back.
 */
package com.java.javastruct;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norribex.ir.file.imagepro.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

public class MainActivity extends Activity {

    /**
     * Fields lay out in declaration order: a 16-byte string at offsets 0–15, then a signed 16-bit
     * value at 16–17.
     */
    class dead extends Struct {

        UTF8String da = new UTF8String(16);
        Signed16   FPGA_Level = new Signed16();

        @Override
        public ByteOrder byteOrder() {
            return ByteOrder.LITTLE_ENDIAN;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        dead d = new dead();
        // Eighteen bytes is exactly the struct's size, 16 plus 2.
        byte[] buf = new byte[18];
        buf[0]='C';
        buf[1]='E';
        buf[2]='M';
        buf[3]=(byte)0xFF;
        // Little-endian, these bytes read as 0x0650, 1616; setting 1664 rewrites them to 0x80,
        // 0x06.
        buf[16]=0x50;
        buf[17]=0x06;
        d.setByteBuffer(ByteBuffer.wrap(buf).order(d.byteOrder()),0);
        d.FPGA_Level.set((short)1664);
        int c = d.FPGA_Level.get();
        Log.e("====>"," "+c);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
