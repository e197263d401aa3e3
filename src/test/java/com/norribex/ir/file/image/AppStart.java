package com.norribex.ir.file.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norribex.ftp.CEMFTPClient;
import com.norribex.ir.file.image.tools.IRPrefsClass;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MakerServer;
import standin.WifiCamera;

/**
 * The app's start under Robolectric, its host here (README, "Start the app"); a launcher, not a
 * test. The stand-ins run (the maker's server with the sample images, the Wi-Fi camera with its
 * files), the folder given as -Dpictures is the default folder, and the manifest's launcher starts
 * as Android would start it. It writes a screenshot of the first screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// -Dpictures must be given; a null path makes new File throw NullPointerException.
		File pictures = new File(System.getProperty("pictures"));
		// new File(URI) needs a file: URI, so the resources must be a folder, not a jar.
		File samples = new File(AppStart.class.getResource("/ir").toURI());
		File work = Files.createTempDirectory("stand-ins").toFile();
		MakerServer server = new MakerServer(RuntimeEnvironment.getApplication(), new File(work, "server"), samples, null, 0, "");
		WifiCamera camera = WifiCamera.start(samples, new File(work, "ftp"), CEMFTPClient.FTP_USER);
		try {
			// Saved with a trailing slash, before launch, so the first screen opens on this
			// folder.
			IRPrefsClass.getInstance().SaveDefaluPath(pictures.getAbsolutePath() + "/");
			IRMainActivity activity = Gallery.launch().get();
			Gallery.settle(3000);
			View screen = activity.getWindow().getDecorView();
			// The decor view must already have a size; createBitmap throws on zero width or
			// height.
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			// -Dscreenshot overrides where the PNG goes.
			File png = new File(System.getProperty("screenshot", "target/first-screen.png")).getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
			System.out.println("Path strip: " + Gallery.path(activity));
			System.out.println("Grid: " + Gallery.names(activity));
		} finally {
			camera.stop();
			server.stop();
		}
	}
}
