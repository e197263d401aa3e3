/*
 * Starts MainActivity and checks that it logged " 1664" under the tag "====>". It then maps the
 * inner struct dead over an 18-byte buffer and reads and writes FPGA_Level through it.
 */
package com.java.javastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void screenMapsItsStructLittleEndianAndRewritesFpgaLevel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(ShadowLog.getLogsForTag("====>").stream().anyMatch(l -> l.msg.equals(" 1664")));
		// FPGA_Level sits at bytes 16 and 17, low byte first: 0x50 then 0x06 reads as 0x0650 =
		// 1616, and 1664 = 0x0680 is written as 0x80 then 0x06.
		byte[] buf = new byte[18];
		buf[16] = 0x50;
		buf[17] = 0x06;
		MainActivity.dead struct = activity.new dead();
		struct.setByteBuffer(ByteBuffer.wrap(buf).order(struct.byteOrder()), 0);
		assertEquals(1616, struct.FPGA_Level.get());
		struct.FPGA_Level.set((short) 1664);
		assertEquals((byte) 0x80, buf[16]);
		assertEquals(0x06, buf[17]);
	}
}
