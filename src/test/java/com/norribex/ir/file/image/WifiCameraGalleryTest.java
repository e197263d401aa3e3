/*
 * Runs the gallery against a WifiCamera started before each test over a camera folder with
 * walk.mp4 and shot.hir, an FTP root and the CEMFTPClient user, with own.hir added to the default
 * folder. connected launches the app, waits for SEEKWIFI to report the link, then pauses and
 * resumes so the right button shows. Tests then open the camera's list with that button, run
 * DownloadService from the intent the gallery asked for, or answer the firmware dialog, and poll
 * with waitFor for the results. stopCamera stops the camera and deletes the firmware files.
 */
package com.norribex.ir.file.image;

import static com.norribex.ir.file.image.Gallery.entries;
import static com.norribex.ir.file.image.Gallery.folder;
import static com.norribex.ir.file.image.Gallery.image;
import static com.norribex.ir.file.image.Gallery.launch;
import static com.norribex.ir.file.image.Gallery.names;
import static com.norribex.ir.file.image.Gallery.tap;
import static com.norribex.ir.file.image.Gallery.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.norribex.DownLoadServer.DownloadService;
import com.norribex.ftp.CEMFTPClient;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.seek.socket.SEEKWIFI;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WifiCamera;

/**
 * The gallery with the Wi-Fi camera stand-in running: discovery and connection on resume, the
 * camera's list, a video download, and the firmware upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraGalleryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WifiCamera camera;
	private File ftpRoot;
	/**
	 * Fixed paths on /sdcard outside the temporary folder, which is why stopCamera deletes them
	 * after each test.
	 */
	private final File firmware = new File("/sdcard/Firmware.img");
	private final File inf = new File("/sdcard/update.inf");

	@Before
	public void startCamera() throws Exception {
		File files = tmp.newFolder("camera");
		// A 120000-byte video, whose length and bytes are checked again after the download.
		Files.write(new File(files, "walk.mp4").toPath(), new byte[120000]);
		image(files.getPath(), "shot.hir");
		ftpRoot = tmp.newFolder("ftp");
		camera = WifiCamera.start(files, ftpRoot, CEMFTPClient.FTP_USER);
		image(folder(), "own.hir");
	}

	@After
	public void stopCamera() {
		camera.stop();
		firmware.delete();
		inf.delete();
	}

	/**
	 * Starts the app with the camera on; once the link is up and the action bar's menu made, the
	 * next resume shows the camera's right button.
	 */
	private static IRMainActivity connected() throws Exception {
		ActivityController<IRMainActivity> controller = launch();
		// settle gives the app a moment after the link is up. The pause and resume that follow
		// must leave the right button visible, which this helper asserts before returning.
		waitFor(() -> SEEKWIFI.getInstance().isConnect());
		Gallery.settle(200);
		IRMainActivity activity = controller.pause().resume().get();
		assertEquals(View.VISIBLE, activity.rightButton.getVisibility());
		return activity;
	}

	@Test
	public void connectedCameraListsItsFilesInTheGridAndAVideoDownloadsIntoTheDefaultFolder() throws Exception {
		IRMainActivity activity = connected();

		// The right button merges the camera's files into the grid next to own.hir, and the camera
		// entries report isWifiFile.
		activity.rightButton.performClick();
		waitFor(() -> names(activity).contains("walk.mp4"));
		IrFileInfo video = entries(activity).get(names(activity).indexOf("walk.mp4"));
		assertTrue(video.isWifiFile());
		assertTrue(names(activity).contains("shot.hir"));
		assertTrue(names(activity).contains("own.hir"));

		tap(activity, "walk.mp4");
		// The tap only asks for DownloadService with ACTION_START. The test then builds the
		// service from that intent and starts its command itself.
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.ACTION_START, start.getAction());
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// The same entry object reaches getDownPG 100 when done. The file then sits in the default
		// folder with the camera's bytes, and nothing is left in DOWNLOAD_PATH.
		waitFor(() -> video.getDownPG() == 100);

		assertArrayEquals(new byte[120000], Files.readAllBytes(new File(folder(), "walk.mp4").toPath()));
		assertFalse(new File(DownloadService.DOWNLOAD_PATH, "walk.mp4").exists());
	}

	@Test
	public void videoDownloadGoesOnAfterTheUserOpensAnotherFolder() throws Exception {
		new File(folder(), "sub").mkdirs();
		IRMainActivity activity = connected();
		activity.rightButton.performClick();
		waitFor(() -> names(activity).contains("walk.mp4"));

		tap(activity, "walk.mp4");
		Intent start = shadowOf(activity).getNextStartedService();
		// Opening sub before the service runs: the file still lands in the default folder, and the
		// shown path stays on sub.
		tap(activity, "sub");
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitFor(() -> new File(folder(), "walk.mp4").exists());
		Gallery.settle(200);

		assertEquals(120000, new File(folder(), "walk.mp4").length());
		assertEquals(new File(folder(), "sub").getPath(), Gallery.path(activity));
	}

	@Test
	public void firmwareFoundAtConnectIsUploadedAndTheLocalFilesDeleted() throws Exception {
		// Firmware.img and update.inf are placed on /sdcard before connecting. After the dialog's
		// positive button both are deleted locally, and the image turns up under installed/ in the
		// FTP root.
		firmware.getParentFile().mkdirs();
		Files.write(firmware.toPath(), "firmware 2.0".getBytes());
		Files.write(inf.toPath(), "version=2.0".getBytes());
		connected();

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !firmware.exists() && !inf.exists());
		waitFor(() -> new File(ftpRoot, "installed/update.inf").exists());

		assertEquals("firmware 2.0", new String(Files.readAllBytes(new File(ftpRoot, "installed/Firmware.img").toPath())));
	}
}
