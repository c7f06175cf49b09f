/*
 * Robolectric tests of the main activity around intents. A launch command line is parsed on resume
 * and then removed from the intent, and turning the screen keeps the same activity object.
 * Explicit intents that carry a command line are started only after a delay. Push response, login
 * and message intents arriving through onNewIntent update preferences, start push work or show a
 * dialog.
 */
package com.brirolix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DZActivityTest {

	@Test
	public void commandLineReachesTheGameOnResumeThenIsCleared() {
		// Sends log lines to standard output as well, so they appear in the test run.
		ShadowLog.stream = System.out;
		Intent launch = new Intent().putExtra("commandLine", "room=12");
		ActivityController<PDWClient> controller = Robolectric.buildActivity(PDWClient.class, launch).setup();
		PDWClient client = controller.get();

		// setup runs through resume, where the command line is logged as parsed. Afterwards the
		// intent has no extras left.
		assertTrue(ShadowLog.getLogsForTag("AndroidApi").stream().anyMatch(l -> l.msg.equals("parseIntent:room=12")));
		assertNull(client.getIntent().getExtras());

		// Robolectric starts in portrait, so this turns the screen.
		Configuration turned = new Configuration(client.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		// The same object after the change shows that the activity handles the turn itself instead
		// of being recreated.
		assertSame(client, controller.get());
	}

	@Test
	public void startActivityHoldsBackAnExplicitIntentWithACommandLine() throws Exception {
		final PDWClient client = TestApp.launch();
		Intent plain = new Intent(Intent.ACTION_VIEW).putExtra("commandLine", "x");
		// An intent with no component passes straight through to the started list.
		client.startActivity(plain);
		assertSame(plain, shadowOf(client).getNextStartedActivity());

		final Intent explicit = new Intent().setComponent(new ComponentName("com.other", "com.other.Main"))
				.putExtra("commandLine", "x");
		// An explicit intent with a command line is not started at once. It appears later, at
		// least 100 ms after the call.
		long start = System.currentTimeMillis();
		client.startActivity(explicit);
		assertNull(shadowOf(client).peekNextStartedActivity());
		TestApp.waitFor(() -> shadowOf(client).peekNextStartedActivity() == explicit);
		assertTrue(System.currentTimeMillis() - start >= 100);
	}

	@Test
	public void pushIntentsStoreTheBindingStartWorkAndShowMessages() {
		ShadowLog.stream = System.out;
		ActivityController<PDWClient> controller = Robolectric.buildActivity(PDWClient.class).setup();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller.get());

		// A bind response with an error code stores nothing in the default preferences.
		controller.newIntent(new Intent("bccsclient.action.RESPONSE").putExtra("method", "method_bind")
				.putExtra("errcode", 30607).putExtra("content", "{}"));
		assertNull(sp.getString("appid", null));

		// A successful bind stores appid, channel_id and user_id from response_params into the
		// default preferences.
		controller.newIntent(new Intent("bccsclient.action.RESPONSE").putExtra("method", "method_bind")
				.putExtra("content", "{\"response_params\":{\"appid\":\"A1\",\"channel_id\":\"C1\",\"user_id\":\"U1\"}}"));
		assertEquals("A1", sp.getString("appid", null));
		assertEquals("C1", sp.getString("channel_id", null));
		assertEquals("U1", sp.getString("user_id", null));

		// A login intent starts push work, and the log line carries the access token.
		controller.newIntent(new Intent("com.baidu.pushdemo.action.LOGIN").putExtra("access_token", "T1"));
		assertEquals("startWork 1 T1", TestApp.lastLog("PushManager"));

		// A message intent shows a dialog whose text is the JSON laid out again, with a space
		// after each colon.
		controller.newIntent(new Intent("com.baiud.pushdemo.action.MESSAGE").putExtra("message", "{\"k\":\"hello\"}"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\"k\": \"hello\""));

		// A new intent before the launch has finished, then a pause: the base pause still runs.
		Cocos2dxActivity.sIsLaunchFinished = false;
		try {
			controller.newIntent(new Intent("com.baidu.pushdemo.action.LOGIN"));
			controller.pause();
		} finally {
			Cocos2dxActivity.sIsLaunchFinished = true;
		}
	}
}
