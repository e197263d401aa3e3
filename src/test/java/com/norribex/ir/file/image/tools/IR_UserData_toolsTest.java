/*
 * Turns a point, a line and a rectangle marker, plus the user's palette, level and span, into
 * bytes with UserObjToBytes. It reads them back with BytesToUserObj and checks positions, names,
 * lock, the separate show flags and stored temperatures.
 */
package com.norribex.ir.file.image.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IR_UserData_toolsTest {

	@Test
	public void markersAndSettingsComeBackFromTheirBytes() {
		IRPointObj point = new IRPointObj();
		point.setPoint(12.5f, 30f);
		point.setName(1);
		point.setLock(true);
		point.getTempobj().setAvgTemp(36.6f);
		IRLineObj line = new IRLineObj();
		line.setLine(1f, 2f, 40f, 50f);
		line.setName(2);
		line.getTempobj().setShowMinTemp(false);
		IRRectObj rect = new IRRectObj();
		rect.setRect(5f, 6f, 70f, 80f);
		rect.setName(3);
		rect.getTempobj().setShowMaxTemp(false);
		rect.getTempobj().setMaxTemp(88.5f);
		IR_User_SaveData settings = new IR_User_SaveData();
		settings.setUserColor((short) 3);
		settings.setUserLevel(1200);
		settings.setUserSpan(300);

		byte[] bytes = IR_UserData_tools.UserObjToBytes(Arrays.asList(point), Arrays.asList(line),
				Arrays.asList(rect), settings);
		// The test expects one marker list in argument order: the point at index 0, the line at 1
		// and the rectangle at 2, which is what the casts below rely on.
		IR_User_SaveData back = IR_UserData_tools.BytesToUserObj(bytes);

		assertEquals(3, back.getUserColor());
		assertEquals(1200, back.getUserLevel());
		assertEquals(300, back.getUserSpan());
		List<IRDrawBaseObj> markers = back.getUerObj();
		assertEquals(3, markers.size());
		IRPointObj p = (IRPointObj) markers.get(0);
		// A tolerance of zero means coordinates must come back exactly, not rounded.
		assertEquals(12.5f, p.getPointX(), 0f);
		assertEquals(30f, p.getPointY(), 0f);
		// The value given to setName is read back through getIndex.
		assertEquals(1, p.getIndex());
		assertTrue(p.isLock());
		assertEquals(36.6f, p.getTempobj().getAvgTemp(), 0.001f);
		IRLineObj l = (IRLineObj) markers.get(1);
		assertEquals(40f, l.getEndX(), 0f);
		assertEquals(50f, l.getEndY(), 0f);
		assertFalse(l.getTempobj().isShowMinTemp());
		// Only the flag that was turned off changes. The line's showMaxTemp keeps its default of
		// true, so each flag is stored on its own.
		assertTrue(l.getTempobj().isShowMaxTemp());
		IRRectObj r = (IRRectObj) markers.get(2);
		assertEquals(5f, r.getLeft(), 0f);
		assertEquals(80f, r.getBottom(), 0f);
		assertEquals(3, r.getIndex());
		assertFalse(r.getTempobj().isShowMaxTemp());
		assertEquals(88.5f, r.getTempobj().getMaxTemp(), 0f);
	}
}
