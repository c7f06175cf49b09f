/*
 * Robolectric tests for the static AndroidApi helpers, each run starting from a fresh app launch.
 * Shadows of the telephony, connectivity, wifi and package services supply fixed device facts. The
 * tests then read back what AndroidApi derives from them: operator names, network status, phone
 * number, device id, screen and full-screen state, dialogs, started intents, channel values and
 * the nickname check.
 */
package com.brirolix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidApiTest {
	/**
	 * A temporary folder for each test holds the zip built in channelAndSettings and is removed
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PDWClient client;

	@Before
	public void launch() {
		// TestApp.launch returns the started main activity, whose system services the shadows
		// below change.
		client = TestApp.launch();
	}

	/**
	 * A negative type means there is no active network at all. Otherwise the network is connected
	 * in detail but carries the given coarse state, so a DISCONNECTED mobile network still exists
	 * as the active one.
	 */
	private void setNetwork(int type, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) client.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
	}

	/**
	 * strWifiMac is reset after the new info is installed, so a MAC that AndroidApi already holds
	 * is not used again.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) client.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		AndroidApi.strWifiMac = null;
	}

	@Test
	public void deviceFacts() {
		// Both phone-state permissions are granted first, because the operator, number and
		// device-id reads below go through the telephony service.
		shadowOf(client.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) client.getSystemService(Context.TELEPHONY_SERVICE);

		// Two listed operator codes map to fixed names, while an unlisted code such as 31026 comes
		// back unchanged.
		shadowOf(tm).setSimOperator("46001");
		assertEquals("CUCC", AndroidApi.getNetWorkOperator());
		shadowOf(tm).setSimOperator("46007");
		assertEquals("CMCC", AndroidApi.getNetWorkOperator());
		shadowOf(tm).setSimOperator("31026");
		assertEquals("31026", AndroidApi.getNetWorkOperator());

		// Each status name pairs with a number string: no network gives "0", wifi "1" and mobile
		// "2". A mobile network that exists but is DISCONNECTED counts as no network.
		setNetwork(-1, null);
		assertEquals("NO NETWORK", AndroidApi.getNetStatusName());
		assertEquals("0", AndroidApi.getNetStatusNameNum());
		setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertEquals("WIFI", AndroidApi.getNetStatusName());
		assertEquals("1", AndroidApi.getNetStatusNameNum());
		setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		assertEquals("3G/GPRS", AndroidApi.getNetStatusName());
		assertEquals("2", AndroidApi.getNetStatusNameNum());
		setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		assertEquals("NO NETWORK", AndroidApi.getNetStatusName());

		// A +86 prefix is dropped, a bare 11-digit number stays as it is, and a number with
		// another country prefix gives an empty string.
		shadowOf(tm).setLine1Number("+8613812345678");
		assertEquals("13812345678", AndroidApi.getPhoneNum());
		shadowOf(tm).setLine1Number("13812345678");
		assertEquals("13812345678", AndroidApi.getPhoneNum());
		shadowOf(tm).setLine1Number("+15551234567");
		assertEquals("", AndroidApi.getPhoneNum());

		// A 34-character device id is cut to its first 30 characters, and getDeviceId returns the
		// same value while a device id exists.
		shadowOf(tm).setDeviceId("0123456789012345678901234567890123");
		assertEquals("012345678901234567890123456789", AndroidApi.getIMEI());
		assertEquals(AndroidApi.getIMEI(), AndroidApi.getDeviceId());

		// With no device id, getDeviceId falls back to the wifi MAC. An all-zero MAC is treated as
		// no MAC and gives an empty string.
		shadowOf(tm).setDeviceId(null);
		setMac("00:11:22:33:44:55");
		assertEquals("00:11:22:33:44:55", AndroidApi.getDeviceId());
		setMac("00:00:00:00:00:00");
		assertEquals("", AndroidApi.getMacAddress());

		// Only the shape of these values is checked, since they come from the emulated device. The
		// keyboard height reads 0 here.
		assertTrue(AndroidApi.getOsVersion().startsWith("Android"));
		assertTrue(Integer.parseInt(AndroidApi.getScreenWidth()) > 0);
		assertTrue(Integer.parseInt(AndroidApi.getScreenHeight()) > 0);
		assertEquals(0, Integer.parseInt(AndroidApi.getKeyboardHeight()));
	}

	@Test
	public void screenControl() {
		// The portrait setting reads back as the same string, and after "false" the activity
		// requests landscape.
		AndroidApi.setScreenPortrait("true");
		assertEquals("true", AndroidApi.getIsScreenPortrait());
		AndroidApi.setScreenPortrait("false");
		assertEquals("false", AndroidApi.getIsScreenPortrait());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, client.getRequestedOrientation());

		// Full screen starts on. setFullScreen1 accepts "TRUE" as well as lower case, and each
		// change shows only after TestApp.idle has run the posted work.
		assertTrue(AndroidApi.getIsFullScreen());
		AndroidApi.setFullScreen1("false");
		TestApp.idle();
		assertFalse(AndroidApi.getIsFullScreen());
		AndroidApi.setFullScreen1("TRUE");
		TestApp.idle();
		assertTrue(AndroidApi.getIsFullScreen());
	}

	@Test
	public void showOSMsgShowsABox() {
		// ShowOSMsg posts its work, so the dialog exists only after idle. The fourth text is not
		// checked.
		AndroidApi.ShowOSMsg("标题", "内容", "确定", "取消");
		TestApp.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("标题", shadowOf(dialog).getTitle().toString());
		assertEquals("内容", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void leavingTheGame() throws Exception {
		// openURL starts the VIEW intent at once, with no idle needed.
		AndroidApi.openURL("http://example.com/a");
		Intent browser = shadowOf(client).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a", browser.getDataString());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.other";
		shadowOf(client.getPackageManager()).installPackage(other);
		// canOpenApp is true only for a package the package manager knows.
		assertTrue(AndroidApi.canOpenApp("com.other"));
		assertFalse(AndroidApi.canOpenApp("com.missing"));

		// Opening a missing package starts nothing, so the assertNull below also shows that this
		// call was dropped.
		AndroidApi.openApp("com.missing", "room=1", "com.missing.Main");
		ComponentName main = new ComponentName("com.other", "com.other.Main");
		// The target gets a registered activity that answers SEND with text/plain. Under this
		// setup, openApp reaches it.
		shadowOf(client.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(client.getPackageManager()).addIntentFilterForActivity(main, send);
		AndroidApi.openApp("com.other", "room=1", "com.other.Main");
		// The start comes later, like the held-back explicit intent in DZActivityTest, so the test
		// polls for it. The command line travels as the commandLine extra.
		TestApp.waitFor(() -> shadowOf(client).peekNextStartedActivity() != null);
		Intent app = shadowOf(client).getNextStartedActivity();
		assertEquals("com.other.Main", app.getComponent().getClassName());
		assertEquals("room=1", app.getStringExtra("commandLine"));
		assertNull(shadowOf(client).getNextStartedActivity());

		AndroidApi.closeAllApp();
		// closeAllApp goes to the home screen through a HOME-category intent.
		assertTrue(shadowOf(client).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// callPhone dials directly with ACTION_CALL and a tel: URI.
		AndroidApi.callPhone("10086");
		Intent call = shadowOf(client).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void channelAndSettings() throws Exception {
		assertEquals("android_mm", AndroidApi.getChannelInfo());
		// A channel file without a channel tag, then none at all: the default channel.
		File channelFile = new File(AndroidApi.class.getClassLoader().getResource("mmiap.xml").toURI());
		byte[] channelXml = Files.readAllBytes(channelFile.toPath());
		// CHANNEL_ID is private and static. Resetting it by reflection makes the next call read
		// the file again, and the reset in finally makes later tests read the restored file.
		Field channelId = AndroidApi.class.getDeclaredField("CHANNEL_ID");
		channelId.setAccessible(true);
		try {
			channelId.set(null, null);
			Files.write(channelFile.toPath(), "<channels/>".getBytes("UTF-8"));
			assertEquals("android_mm", AndroidApi.getChannelInfo());
			Files.delete(channelFile.toPath());
			assertEquals("android_mm", AndroidApi.getChannelInfo());
		} finally {
			// This runs even when an assertion fails, because the resource file is shared by every
			// test in the run.
			Files.write(channelFile.toPath(), channelXml);
			channelId.set(null, null);
		}

		// The app's sourceDir is pointed at a zip holding a META-INF/ch_xyz entry. getMetaInfo
		// returns the entry name after the given prefix, or "" when no entry starts with it.
		File apk = tmp.newFile("app.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.putNextEntry(new ZipEntry("META-INF/ch_xyz"));
		zip.close();
		client.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("xyz", AndroidApi.getMetaInfo("ch_"));
		assertEquals("", AndroidApi.getMetaInfo("none_"));

		// A meta-data lookup returns the value declared in the manifest, or null for an unknown
		// key.
		assertEquals("YOUR_TDGA_APP_ID", AndroidApi.getAndroidManifestValue(client, "TDGA_APP_ID"));
		assertNull(AndroidApi.getAndroidManifestValue(client, "MISSING"));
	}

	@Test
	public void nickNameRule() {
		// "1" means accepted and "0" rejected. Two Chinese characters followed by letters, an
		// underscore and digits pass at ten characters but fail at eleven. A lone Chinese
		// character, a Chinese character after a letter, and punctuation all fail.
		assertEquals("1", AndroidApi.CheckNickNameCorrect("张三"));
		assertEquals("1", AndroidApi.CheckNickNameCorrect("张三ab_12345"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张三ab_123456"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张a三"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张三!"));
	}

	@Test
	public void setLoginUserNameReachesTheCrashReports() {
		// The user name is handed to a crash-report agent, which the test observes through the
		// last line logged under that agent's tag.
		AndroidApi.setLoginUserName("player1");
		assertEquals("setUserInfo player1", TestApp.lastLog("TestinAgent"));
	}
}
