/*
 * Runs the live camera screen against a USB camera object that the tests plug in, feed a known
 * temperature scene, and unplug. Before each test the camera is plugged in and the activity
 * started from the camera's own attach intent. After each test the camera is unplugged and the
 * test waits until the library finds no device. The tests check rendered frames, palette changes,
 * a rectangle's measurement, the data strip under the image, behaviour on removal and the left
 * menu. Frames arrive asynchronously, so most checks poll with waitFor instead of asserting at
 * once.
 */
package com.norribex.seek;

import static com.norribex.ir.file.image.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branonex.swCore.Seekware;
import com.branonex.swCore.swAppClient;
import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.Gallery;
import com.norribex.ir.file.image.IRMainActivity;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.ui.HorizontalListView;
import com.norribex.ir.file.imagepro.R;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.UsbCamera;

/**
 * The USB camera's live view with the camera stand-in plugged in. Its scene: 20 + 0.05 x + 0.02 y
 * degrees C, and a 60 degrees C disk about (240, 60).
 */
@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private UsbCamera camera;
	private SeekActivity activity;
	private IREditView view;


	/** Plugs the camera in and starts the activity that the attach intent resolves to. */
	@Before
	public void plugInCamera() throws Exception {
		camera = UsbCamera.plugIn(app);
		Intent attach = camera.attachIntent();
		List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(attach, 0);
		// The first activity resolved for the attach intent must be SeekActivity, so the intent
		// itself, not a hand-built one, is what picks the activity.
		assertEquals(SeekActivity.class.getName(), handlers.get(0).activityInfo.name);
		activity = Robolectric.buildActivity(SeekActivity.class, attach).setup().get();
		view = activity.findViewById(R.id.imageviewer);
		// Setup waits for a bitmap and for more than one frame sent, so every test starts on a
		// running stream.
		waitFor(() -> view.getBitmap() != null && camera.framesSent() > 1);
	}

	/** Unplugs the camera and lets the last frames pass, so that none reaches the next test. */
	@After
	public void unplugCamera() throws Exception {
		camera.unplug(app);
		waitFor(() -> Seekware.swFind(new ArrayList<Seekware.psw>()) == 0);
		Gallery.settle(300);
	}

	/** How the platform shows the frame pixel r, g, b (the colour frame is RGBA bytes). */
	private static int shown(int r, int g, int b) {
		// Going through a real 1x1 ARGB_8888 bitmap lets the expected colour follow the platform's
		// byte order instead of a hand-packed int.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pixel.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[]{(byte) r, (byte) g, (byte) b, (byte) 0xFF}));
		return pixel.getPixel(0, 0);
	}

	private int hottestPixel() {
		return view.getBitmap().getPixel(240, 60);
	}

	@Test
	public void attachIntentOpensTheLiveViewAndFramesReachIt() {
		Bitmap frame = view.getBitmap();

		assertEquals(UsbCamera.COLS, frame.getWidth());
		assertEquals(UsbCamera.ROWS, frame.getHeight());
		assertEquals(0xFFFFFFFF, hottestPixel());
		// The scene is coolest at (0, 0): 20 + 0 + 0 = 20 degrees. The default rendering is
		// expected to show it black and the hot pixel white.
		assertEquals(0xFF000000, frame.getPixel(0, 0));
	}

	@Test
	public void paletteChoiceReachesTheCameraPipelineAndRecolours() throws Exception {
		activity.findViewById(R.id.edit_image_tool2).performClick();
		AdapterView<?> menu = activity.findViewById(R.id.ir_edit_second_menu);
		// Picks item 0 of the palette menu. The new palette only shows on later frames, so the
		// test waits for the hot pixel to turn red while the cold corner stays black.
		menu.performItemClick(null, 0, 0);

		int red = shown(0xFF, 0, 0);
		waitFor(() -> hottestPixel() == red);
		assertEquals(shown(0, 0, 0), view.getBitmap().getPixel(0, 0));
	}

	@Test
	public void rectangleOnTheLiveImageMeasuresTheThermalFrame() throws Exception {
		activity.findViewById(R.id.edit_image_tool3).performClick();
		AdapterView<?> menu = activity.findViewById(R.id.ir_edit_second_menu);
		// Item 2 of this tool's menu is expected to select the rectangle tool, since the test
		// later looks for a Rect-typed object.
		menu.performItemClick(null, 2, 2);
		RectF shown = view.getDisplayRect();
		// sx and sy are screen pixels per image pixel. Each touch below maps image coordinates to
		// view coordinates as left + x * sx and top + y * sy.
		float sx = shown.width() / view.getiRImageWith();
		float sy = shown.height() / view.getIrImageHight();
		long now = SystemClock.uptimeMillis();
		for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, 30.5f, 150.5f}, {MotionEvent.ACTION_MOVE, 80.5f, 200.5f},
				{MotionEvent.ACTION_UP, 80.5f, 200.5f}}) {
			MotionEvent event = MotionEvent.obtain(now, now, (int) at[0], shown.left + at[1] * sx, shown.top + at[2] * sy, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}

		IRRectObj rect = null;
		for (IRRectObj obj : view.getAllRectObj()) {
			// Keeps the last Rect-typed object in the list. If there is none, rect stays null and
			// getRect throws, failing the test.
			rect = obj.getType() == IRObjType.Rect ? obj : rect;
		}
		RectF r = rect.getRect();
		// The scene rises with both x and y, so its max lies at the right-bottom corner and its
		// min at the left-top corner; because it is linear, its mean lies at the centre. For
		// example, a rectangle (30, 150)-(80, 200) gives max 20 + 4 + 4 = 28, min 20 + 1.5 + 3 =
		// 24.5 and mean 26.25.
		assertEquals(20 + 0.05f * r.right + 0.02f * r.bottom, rect.getTempobj().getMaxTemp(), 0.02f);
		assertEquals(20 + 0.05f * r.left + 0.02f * r.top, rect.getTempobj().getMinTemp(), 0.02f);
		assertEquals(20 + 0.05f * r.centerX() + 0.02f * r.centerY(), rect.getTempobj().getAvgTemp(), 0.05f);
	}

	@Test
	public void theStripUnderTheImageFollowsTheFrames() throws Exception {
		HorizontalListView strip = activity.findViewById(R.id.ir_edit_DataView);
		waitFor(() -> strip.getChildCount() > 0);

		// The new scene is 5 + 0.01 x with no y term. The strip's min, 5.0, therefore lies at x =
		// 0 and its max at the rightmost column.
		camera.scene((x, y) -> 5 + 0.01 * x);

		waitFor(() -> ((TextView) strip.getChildAt(0).findViewById(R.id.ir_Edit_DataShow_textView)).getText()
				.toString().contains("Max 8.2°C Min 5.0°C"));
	}

	/**
	 * The library's notices reach the live view as they come, but for the one that tells of the
	 * removal: its thread is late, as a thread may be, until the test lets it run.
	 */
	@Test
	public void unpluggingDropsAFrameQueuedBeforeItAndFramesStop() throws Exception {
		CountDownLatch removalLate = new CountDownLatch(1);
		Object[] lastFrame = new Object[2];
		// Installs a proxy as the library's client that forwards every callback to the activity.
		// It holds onDeviceRemoved on the latch and records each frame callback's two arguments,
		// so the last frame can be replayed later.
		Seekware.InitializeSeekware((swAppClient) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{swAppClient.class}, (proxy, method, args) -> {
					if (method.getName().equals("onDeviceRemoved")) {
						removalLate.await();
					} else if (method.getName().equals("onNewFrameAvailable")) {
						System.arraycopy(args, 0, lastFrame, 0, 2);
					}
					return method.invoke(activity, args);
				}));
		waitFor(() -> lastFrame[0] != null);

		camera.unplug(app);
		ShadowLooper.idleMainLooper();
		// Replaying the recorded frame after the unplug, but before the removal callback may run,
		// delivers a frame that was queued ahead of the removal notice.
		activity.onNewFrameAvailable((Seekware.psw) lastFrame[0], (Integer) lastFrame[1]);
		ShadowLooper.idleMainLooper();
		removalLate.countDown();
		waitFor(() -> Seekware.swFind(new ArrayList<Seekware.psw>()) == 0);
		// A frame count taken 500 ms after the library reports no device must still hold a second
		// later, so no frames were sent in between.
		Thread.sleep(500);
		int sent = camera.framesSent();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();

		assertEquals(sent, camera.framesSent());
		// Finally, no thread may still be inside getFrameForDrawing, which shows that frame
		// drawing has ended.
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(call -> call.getMethodName().equals("getFrameForDrawing"))));
	}

	@Test
	public void imagesInTheLeftMenuBringsTheGalleryWithTheDefaultFolder() {
		((ListView) activity.findViewById(R.id.irMain_Left_menu)).performItemClick(null, 0, 0);

		// Item 0 of the left menu is expected to start IRMainActivity. Building that activity from
		// the captured intent checks which path it shows.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(IRMainActivity.class.getName(), started.getComponent().getClassName());
		IRMainActivity gallery = Robolectric.buildActivity(IRMainActivity.class, started).setup().get();
		assertEquals(IRPrefsClass.getInstance().getDefaulPath(),
				((TextView) gallery.findViewById(R.id.ir_main_file_path)).getText().toString());
	}
}
