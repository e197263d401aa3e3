/*
 * Sends a file upload through CEMFTPClient to a camera served on 127.0.0.1. It checks that a
 * failed login is reported once, as false, through the state callback, and that no file reaches
 * the FTP root.
 */
package com.norribex.seek.socket;

import static com.norribex.ir.file.image.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norribex.ftp.CEMFTPClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WifiCamera;

/**
 * The Wi-Fi camera's FTP side through CEMFTPClient, against the camera stand-in on 127.0.0.1
 * (the gallery's tests take the link's other jobs from the app's start).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WifiCamera camera;

	@After
	public void stopCamera() {
		camera.stop();
	}

	@Test
	public void refusedFtpLoginReportsFailure() throws Exception {
		File ftpRoot = tmp.newFolder();
		camera = WifiCamera.start(tmp.newFolder(), ftpRoot, "service");
		File firmware = tmp.newFile("Firmware.img");
		List<Boolean> result = new ArrayList<Boolean>();
		CEMFTPClient.getInstance().setFtpStateCallback(result::add);
		// The callback and the server address are set on the instance getInstance returns before
		// upFile starts the transfer. The result arrives later, hence the wait that follows.
		CEMFTPClient.getInstance().setServer("127.0.0.1");

		CEMFTPClient.getInstance().upFile(firmware.getPath(), firmware.getPath());
		waitFor(() -> !result.isEmpty());

		// Comparing with List.of(false) also requires that the callback ran exactly once.
		assertEquals(List.of(false), result);
		assertFalse(new File(ftpRoot, "Firmware.img").exists());
	}
}
