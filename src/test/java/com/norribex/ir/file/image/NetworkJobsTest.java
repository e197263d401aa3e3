/*
 * Runs the gallery against a MakerServer on the test's temporary folder, then polls with waitFor
 * or settle until the background work shows in the grid, a dialog, the preferences or the server's
 * storage. serve fixes what the server offers: a sample-image folder, an update package with its
 * version code, and the version name "2.0". Each test either calls serve or takes the server made
 * by AfterACrash, so stopServer always has one to stop. AfterACrash starts its server in onCreate,
 * before the app's own start, so crash logs are picked up at launch.
 */
package com.norribex.ir.file.image;

import static com.norribex.ir.file.image.Gallery.back;
import static com.norribex.ir.file.image.Gallery.entries;
import static com.norribex.ir.file.image.Gallery.folder;
import static com.norribex.ir.file.image.Gallery.image;
import static com.norribex.ir.file.image.Gallery.launch;
import static com.norribex.ir.file.image.Gallery.names;
import static com.norribex.ir.file.image.Gallery.tap;
import static com.norribex.ir.file.image.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.imagepro.R;
import com.norribex.updataapp.UpdateManager;
import com.velvonex.appbug.AppbugUpdata;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.MakerServer;

/**
 * The gallery's network jobs against the server stand-in: sync marks, the update check and the
 * first-run download of sample images.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

	/**
	 * Temporary root per test; serve makes the server's storage as a new folder under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MakerServer server;

	/**
	 * A null samples folder or update file means the server has none to give. A version code of 2
	 * with a package makes the app offer the update, and 1 offers nothing, as the two update tests
	 * show.
	 */
	private void serve(File samples, File update, int versionCode) throws Exception {
		server = new MakerServer(RuntimeEnvironment.getApplication(), tmp.newFolder(), samples, update, versionCode, "2.0");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String title(Dialog dialog) {
		// String.valueOf turns a null title into "null", so the equals checks on it never throw.
		return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
	}

	@Test
	public void folderFilesAreCheckedByTheirMd5UploadedAndMarkedSyncedOnceTheServerListsThem() throws Exception {
		serve(null, null, 0);
		// At this point the server's storage is the only directory in the temporary root, since
		// serve created it with newFolder.
		File storage = tmp.getRoot().listFiles(File::isDirectory)[0];
		// a1.hir is put both on the server and in the default folder, so the server already lists
		// it and its grid entry turns synced after launch.
		image(storage.getPath(), "a1.hir");
		image(folder(), "a1.hir");
		String sub = new File(folder(), "sub").getPath();
		image(sub, "c3.hir");
		image(sub, "d4.hir");
		IRMainActivity activity = launch().get();
		waitFor(() -> entries(activity).get(names(activity).indexOf("a1.hir")).isSysnc());

		// Opening sub makes the gallery upload c3.hir and d4.hir under sub/ on the server. Going
		// back and into sub again reloads the entries, which then show as synced.
		tap(activity, "sub");
		waitFor(() -> new File(storage, "sub/c3.hir").exists() && new File(storage, "sub/d4.hir").exists());
		back(activity);
		waitFor(() -> entries(activity).get(names(activity).indexOf("a1.hir")).isSysnc());
		tap(activity, "sub");
		waitFor(() -> entries(activity).get(1).isSysnc() && entries(activity).get(2).isSysnc());

		byte[] c3 = Files.readAllBytes(new File(sub, "c3.hir").toPath());
		// The MD5 the server was asked about for c3.hir must equal the file's digest as lowercase
		// hex padded to 32 digits; BigInteger with signum 1 reads the digest as unsigned.
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(c3))), server.checkedMd5("c3.hir"));
		assertEquals(c3.length, new File(storage, "sub/c3.hir").length());
		// The ".." entry at index 0 stays unmarked.
		assertFalse(entries(activity).get(0).isSysnc());
	}

	@Test
	public void newerServerVersionOffersTheUpdateAndDownloadsThePackage() throws Exception {
		// A 50000-byte package with version code 2. After the dialog's positive button, the
		// package is saved as updata.apk in UpdateManager.filedir, and an installer intent with
		// the package-archive MIME type is started.
		File apk = tmp.newFile("app-2.0.apk");
		Files.write(apk.toPath(), new byte[50000]);
		serve(null, apk, 2);
		launch();

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& title(ShadowDialog.getLatestDialog()).equals(RuntimeEnvironment.getApplication().getString(R.string.about_updataTitle)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File downloaded = new File(UpdateManager.filedir, "updata.apk");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		assertEquals(50000, downloaded.length());
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void sameServerVersionOffersNothing() throws Exception {
		File apk = tmp.newFile("app-1.0.apk");
		serve(null, apk, 1);
		launch();

		// No dialog is expected to wait for, so settle lets the background check run before the
		// test asserts that none came up.
		Gallery.settle(1500);

		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void firstRunDownloadsTheSampleImagesIntoTheGrid() throws Exception {
		// On first run with samples served, the positive button of the notice brings both images
		// into the grid at their full length and turns getFirstRun false.
		File samples = tmp.newFolder("samples");
		image(samples.getPath(), "sample-one.hir");
		image(samples.getPath(), "sample-two.hir");
		serve(samples, null, 0);
		IRMainActivity activity = launch().get();

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(activity.getString(R.string.about_updataImageTitle), title(ShadowDialog.getLatestDialog()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> names(activity).contains("sample-one.hir") && names(activity).contains("sample-two.hir"));

		assertEquals(new File(samples, "sample-two.hir").length(), new File(folder(), "sample-two.hir").length());
		assertFalse(IRPrefsClass.getInstance().getFirstRun());
	}

	@Test
	public void cancelledSampleDownloadLeavesNoPartOfAFile() throws Exception {
		File samples = tmp.newFolder("samples");
		for (String name : List.of("sample-one.hir", "sample-two.hir", "sample-three.hir")) {
			// Three files of 4 << 20 bytes (4194304 each) keep the download busy long enough to
			// cancel it partway.
			Files.write(new File(samples, name).toPath(), new byte[4 << 20]);
		}
		serve(samples, null, 0);
		launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();

		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The notice stays the latest dialog until the main looper runs the task that shows the
		// progress dialog. Tasks run one at a time so the cancel is pressed before the download
		// can finish.
		while (ShadowDialog.getLatestDialog() == notice) {
			ShadowLooper.shadowMainLooper().runOneTask();
		}
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		while (progress.isShowing()) {
			ShadowLooper.shadowMainLooper().runOneTask();
		}
		Gallery.settle(1500);

		// Each served name must be absent from the default folder or complete at 4 << 20 bytes;
		// the assertion message shows the name and the length found.
		for (String name : samples.list()) {
			File got = new File(folder(), name);
			assertTrue(name + " " + got.length(), !got.exists() || got.length() == 4 << 20);
		}
	}

	@Test
	public void serverErrorLeavesTheFirstRunSet() throws Exception {
		// With no samples served, no dialog shows, the grid holds only "..", and getFirstRun stays
		// true for the next start.
		serve(null, null, 0);
		IRMainActivity activity = launch().get();

		waitFor(() -> IRPrefsClass.getInstance().getFirstRun());

		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(List.of(".."), names(activity));
	}

	/** The app as it starts after two crashes: two crash logs wait in their folder and the maker's server is up. */
	public static class AfterACrash extends TestIRApplication {

		/**
		 * Two crash logs in AppbugUpdata.BugConfig_Path, written in onCreate before super.onCreate
		 * so they already exist when the app starts.
		 */
		static final File LOG = new File(AppbugUpdata.BugConfig_Path, "2026-12-01.log");
		static final File LOG2 = new File(AppbugUpdata.BugConfig_Path, "2026-12-02.log");
		/**
		 * Static so the test method, which runs after this application is made, can reach the
		 * server and its storage folder.
		 */
		static MakerServer server;
		static File storage;

		@Override
		public void onCreate() {
			try {
				LOG.getParentFile().mkdirs();
				Files.write(LOG.toPath(), "java.lang.NullPointerException\n\tat Gallery\n".getBytes());
				Files.write(LOG2.toPath(), "java.lang.IllegalStateException\n\tat Report\n".getBytes());
				storage = Files.createTempDirectory("server").toFile();
				server = new MakerServer(this, storage, null, null, 0, "");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// super.onCreate comes last, once the logs and the server are in place.
			super.onCreate();
		}
	}

	@Test
	@Config(application = AfterACrash.class)
	public void crashLogsAreUploadedAtTheStartAndDeletedOnceTheServerTakesThem() throws Exception {
		// The application's server is kept in the field so stopServer stops it after this test
		// too.
		server = AfterACrash.server;
		File stored = new File(AfterACrash.storage, "crash/" + AfterACrash.LOG.getName());
		File stored2 = new File(AfterACrash.storage, "crash/" + AfterACrash.LOG2.getName());

		// Each log is deleted locally once uploaded, and its text must then be found unchanged
		// under crash/ in the server's storage.
		waitFor(() -> !AfterACrash.LOG.exists() && !AfterACrash.LOG2.exists());

		assertEquals("java.lang.NullPointerException\n\tat Gallery\n", new String(Files.readAllBytes(stored.toPath())));
		assertEquals("java.lang.IllegalStateException\n\tat Report\n", new String(Files.readAllBytes(stored2.toPath())));
	}
}
