package com.norribex.seek.socket;

import static com.norribex.ir.file.image.Gallery.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norribex.DownLoadServer.DownloadService;
import com.norribex.ftp.CEMFTPClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.media.SeekIRUDP;

import standin.WifiCamera;

/**
 * The Wi-Fi camera through its link (SEEKWIFI, SeekIRUDP), DownloadService and CEMFTPClient,
 * against the camera stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	private WifiCamera camera;
	private File ftpRoot;
	private final List<NetState> states = new ArrayList<NetState>();


	private void startCamera(String ftpUser) throws Exception {
		File files = tmp.newFolder();
		Files.write(new File(files, "clip.mp4").toPath(), new byte[200000]);
		Files.copy(getClass().getResourceAsStream("/ir/gradient.hir"), new File(files, "shot.hir").toPath());
		ftpRoot = tmp.newFolder();
		camera = WifiCamera.start(files, ftpRoot, ftpUser);
	}

	private void connect() throws Exception {
		SEEKWIFI.getInstance().InitSDK(app);
		SEEKWIFI.getInstance().setOnNetWorkCallback(states::add);
		SeekIRUDP.getInstance().sendUdp();
		waitFor(() -> SEEKWIFI.getInstance().isConnect());
	}

	@Before
	public void camera() throws Exception {
		startCamera(CEMFTPClient.FTP_USER);
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	@Test
	public void discoveryFindsTheCameraAndTheLinkConnects() throws Exception {
		connect();

		assertEquals("127.0.0.1", SeekIRUDP.getInstance().getDeviceIP());
		assertEquals(List.of(NetState.Connect), states);
		assertEquals(320, SEEKWIFI.getInstance().getIRWidth());
		assertEquals(240, SEEKWIFI.getInstance().getIRHight());
	}

	@Test
	public void cameraFileListArrivesWithItsUrls() throws Exception {
		connect();
		List<String> names = new ArrayList<String>();
		SEEKWIFI.getInstance().setOnFileInfoCallback(list -> list.forEach(m -> names.add(m.getFileName() + " " + m.getFileUrl())));

		SEEKWIFI.getInstance().getFCameFileType();

		assertEquals(List.of("clip.mp4 http://127.0.0.1/clip.mp4", "shot.hir http://127.0.0.1/shot.hir"), names);
	}

	@Test
	public void videoDownloadsThroughTheServiceWithProgress() throws Exception {
		List<String> actions = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(DownloadService.ACTION_UPDATE);
		filter.addAction(DownloadService.ACTION_FINISHED);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
		DownLoadModel clip = new DownLoadModel(0, 0, "http://127.0.0.1/clip.mp4", null, 0, "clip.mp4", 200000,
				"", "", 1, "0");

		Robolectric.buildService(DownloadService.class,
				new Intent(DownloadService.ACTION_START).putExtra("fileInfo", clip)).create().startCommand(0, 1);
		waitFor(() -> actions.contains(DownloadService.ACTION_FINISHED));

		assertEquals(DownloadService.ACTION_UPDATE, actions.get(0));
		assertArrayEquals(new byte[200000], Files.readAllBytes(new File(DownloadService.DOWNLOAD_PATH, "clip.mp4").toPath()));
	}

	@Test
	public void firmwareUploadReachesTheCameraWhichInstallsIt() throws Exception {
		connect();
		File firmware = tmp.newFile("Firmware.img");
		Files.write(firmware.toPath(), "firmware 2.0".getBytes());
		File inf = tmp.newFile("update.inf");
		Files.write(inf.toPath(), "version=2.0".getBytes());
		List<Boolean> result = new ArrayList<Boolean>();
		CEMFTPClient.getInstance().setFtpStateCallback(result::add);
		CEMFTPClient.getInstance().setServer(SeekIRUDP.getInstance().getDeviceIP());

		CEMFTPClient.getInstance().upFile(firmware.getPath(), inf.getPath());
		waitFor(() -> !result.isEmpty());
		SEEKWIFI.getInstance().UpgradeDeviceRom();
		waitFor(() -> new File(ftpRoot, "installed/update.inf").exists());

		assertEquals(List.of(true), result);
		assertEquals("firmware 2.0", new String(Files.readAllBytes(new File(ftpRoot, "installed/Firmware.img").toPath())));
	}

	@Test
	public void refusedFtpLoginReportsFailure() throws Exception {
		camera.stop();
		startCamera("service");
		File firmware = tmp.newFile("Firmware.img");
		List<Boolean> result = new ArrayList<Boolean>();
		CEMFTPClient.getInstance().setFtpStateCallback(result::add);
		CEMFTPClient.getInstance().setServer("127.0.0.1");

		CEMFTPClient.getInstance().upFile(firmware.getPath(), firmware.getPath());
		waitFor(() -> !result.isEmpty());

		assertEquals(List.of(false), result);
		assertFalse(new File(ftpRoot, "Firmware.img").exists());
	}
}
