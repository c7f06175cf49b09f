/*
 * Tests the game download and install paths against a local HTTP server. The server serves a
 * 3000-byte payload, or no body at all for paths that start with /empty. Finished downloads are
 * judged by the installer intent they start and by the saved file, and failures by the error
 * dialog they leave. The tests also cover the installed-package helpers and the exec helper, which
 * reads both output streams of a child process.
 */
package com.brirolix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadApkTest {
	/**
	 * Each byte is set to its own index cast to byte, so a shifted or cut-short copy would not
	 * compare equal.
	 */
	private static final byte[] APK = new byte[3000];

	private HttpServer server;
	private String base;
	private PDWClient client;

	@Before
	public void start() throws Exception {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean empty = exchange.getRequestURI().getPath().startsWith("/empty");
			// A length of -1 tells the server to send no body, so the download has no size to use.
			exchange.sendResponseHeaders(200, empty ? -1 : APK.length);
			if (!empty) {
				exchange.getResponseBody().write(APK);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Storage counts as mounted so downloads are saved to external storage, and one test
		// unmounts it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		client = TestApp.launch();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Downloads finish off the main thread, so the test polls for the started intent instead of
	 * reading it at once.
	 */
	private Intent nextStarted() throws Exception {
		TestApp.waitFor(() -> shadowOf(client).peekNextStartedActivity() != null);
		return shadowOf(client).getNextStartedActivity();
	}

	/**
	 * The dialog is dismissed so that the next errorBox call, which requires a showing dialog,
	 * waits for a new one and does not return this one again.
	 */
	private String errorBox() throws Exception {
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		box.dismiss();
		return shadowOf(box).getMessage().toString();
	}

	@Test
	public void downloadGameSavesTheApkAndStartsTheInstaller() throws Exception {
		// The saved file is named from the last URL segment, then _v, then the second argument:
		// dwt_v2.apk here.
		AndroidApi.downloadGame(base + "dwt", "2", "1");
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "dwt_v2.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void downloadErrorsEndInABox() throws Exception {
		// A reply with no body ends in a box about not getting the package size.
		AndroidApi.downloadGame(base + "empty", "0", "0");
		assertTrue(errorBox().contains("无法获取安装包大小"));

		// The values "1" and "1" end in a box saying the game is already the latest version.
		AndroidApi.downloadGame(base + "dwt", "1", "1");
		assertEquals("当前已经是最新版本！", errorBox());
	}

	@Test
	public void unmountedStorageHandsTheUrlToTheBrowser() throws Exception {
		// With storage unmounted nothing is saved, and the browser gets the URL with .apk
		// appended.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AndroidApi.downloadGame(base + "dwt", "0", "0");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "dwt.apk", browser.getDataString());
	}

	@Test
	public void otherGames() throws Exception {
		// InstallGame saves the file as the last URL segment plus .apk and starts the installer,
		// as downloadGame does.
		AndroidApi.InstallGame(base + "other");
		Intent install = nextStarted();
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "other.apk")), install.getData());

		// Uninstall is asked for with a DELETE intent on a package: URI, started once the posted
		// work runs.
		AndroidApi.DeleteGame("com.other");
		TestApp.idle();
		Intent delete = shadowOf(client).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.other", delete.getDataString());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.other";
		other.versionName = "2.3";
		shadowOf(client.getPackageManager()).installPackage(other);
		// GetAppVersion posts its lookup, and GetAppVersionRt then reads the stored result: the
		// version name, or "" for a missing package.
		AndroidApi.GetAppVersion("com.other");
		TestApp.idle();
		assertEquals("2.3", AndroidApi.GetAppVersionRt());
		AndroidApi.GetAppVersion("com.missing");
		TestApp.idle();
		assertEquals("", AndroidApi.GetAppVersionRt());

		// GetInstallRt gives "-4" until a package-added broadcast names that package, and "0"
		// after it. The result is kept for each package separately.
		assertEquals("-4", AndroidApi.GetInstallRt("com.other"));
		// Android makes a new DownLoadApk for each package broadcast, as the manifest declares it.
		new DownLoadApk().onReceive(client, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
		assertEquals("0", AndroidApi.GetInstallRt("com.other"));
		assertEquals("-4", AndroidApi.GetInstallRt("com.missing"));
	}

	@Test
	public void execReturnsErrorOutputThenStandardOutput() throws Exception {
		// exec returns all the error output, then a newline, then all the standard output.
		assertEquals("err\n\nout\n", DownLoadApk.exec(new String[] {"sh", "-c", "echo out; echo err >&2"}));
		// More standard output than a pipe holds, written before the error output closes.
		FutureTask<String> task = new FutureTask<String>(() -> DownLoadApk.exec(
				new String[] {"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' o; echo err >&2"}));
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		String big = task.get(20, TimeUnit.SECONDS);
		// 200005 is 4 for "err" and its newline, plus 1 for the separating newline, plus 200000
		// for the standard output, which has no newline of its own.
		assertEquals(200005, big.length());
		assertTrue(big.startsWith("err\n\nooo"));
	}
}
