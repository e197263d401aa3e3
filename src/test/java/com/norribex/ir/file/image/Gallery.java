/*
 * Starts IRMainActivity through the manifest's launch intent and runs the main looper against real
 * time so that background work can finish. It also reads or drives the file grid and the path
 * text. The default folder comes from IRPrefsClass, and tests fill it with copies of gradient.hir
 * before launching.
 */
package com.norribex.ir.file.image;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the app started as Android starts it, over a default folder the test fills.
 */
public final class Gallery {

	private Gallery() {
	}

	public static String folder() {
		return IRPrefsClass.getInstance().getDefaulPath();
	}

	/** Copies the sample IR image to folder/name. */
	public static File image(String folder, String name) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		Files.copy(Gallery.class.getResourceAsStream("/ir/gradient.hir"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The launcher activity of the manifest, started with its launch intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<IRMainActivity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the intent rather than named here, so the helper follows
		// whatever the manifest declares; it is cast unchecked to IRMainActivity.
		Class<IRMainActivity> launcher = (Class<IRMainActivity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup();
	}

	/** Runs the main looper, its clock going with real time, until done. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds. Each round sleeps so that other threads
		// can make progress, then advances the looper clock by the same 25 ms. The final assert
		// fails with "timed out" if done never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Runs the main looper for millis of real time. */
	public static void settle(long millis) throws InterruptedException {
		// The same rounds as waitFor but with no condition: settle(3000) runs about 120 of them.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
	}

	static GridView grid(IRMainActivity activity) {
		return activity.findViewById(R.id.ir_main_file_show);
	}

	static List<IrFileInfo> entries(IRMainActivity activity) {
		List<IrFileInfo> list = new ArrayList<IrFileInfo>();
		// Items come from the grid's adapter, so the list holds what the grid shows, in its order.
		for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
			list.add((IrFileInfo) grid(activity).getAdapter().getItem(i));
		}
		return list;
	}

	public static List<String> names(IRMainActivity activity) {
		List<String> names = new ArrayList<String>();
		for (IrFileInfo info : entries(activity)) {
			names.add(info.getFileName());
		}
		return names;
	}

	static String path(IRMainActivity activity) {
		return ((TextView) activity.findViewById(R.id.ir_main_file_path)).getText().toString();
	}

	/** Taps the grid entry called name. */
	public static void tap(IRMainActivity activity, String name) {
		// A fresh view is made by the adapter for the click, and the position doubles as the item
		// id.
		int position = names(activity).indexOf(name);
		GridView grid = grid(activity);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static void back(IRMainActivity activity) {
		// Down and then up, as in a real key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
