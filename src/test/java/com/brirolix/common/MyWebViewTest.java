/*
 * Tests the in-game web dialog opened through AndroidApi: its title and loaded page, where clicked
 * links go, the JavaScript share call, closing through the API and with the back key, and opening
 * a second dialog. The dialog reports its steps by printing, so standard output is captured for
 * each test and written back on teardown.
 */
package com.brirolix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirolix.pdw.R;
import com.brirolix.pdw.TestApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void launch() {
		TestApp.launch();
		// Autoflush puts each printed line in the buffer before the next check reads it.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		// The captured text is written to the real output so it still shows in the run.
		stdout.print(printed);
	}

	private MyWebView open(String url) {
		// openWebView posts to the main thread, so the dialog exists only after idle, and the
		// newest dialog is taken as the web view.
		AndroidApi.openWebView(MyWebView.WEB_VIEW_TYPE_MISSION, url, "任务", 0xffffffff);
		TestApp.idle();
		return (MyWebView) ShadowDialog.getLatestDialog();
	}

	@Test
	public void openShowsThePageAndCloseDismissesIt() {
		MyWebView view = open("http://127.0.0.1/mission");
		assertTrue(view.isShowing());
		assertEquals("任务", ((TextView) view.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) view.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/mission", shadowOf(web).getLastLoadedUrl());

		// The client callback is called by hand, because Robolectric loads no real page.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/mission");
		TestApp.idle();
		assertTrue(printed.toString().contains("finish load webview page"));

		// A link on the game's site stays in the view; one to another site goes to the browser.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/page"));
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(AndroidApi.mainActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/page", browser.getDataString());

		((MyWebView) shadowOf(web).getJavascriptInterface("js_call_app_android"))
				.shareWeChat("t", "x", "wt", "wx", "http://127.0.0.1/share");
		// The object registered as js_call_app_android is the dialog itself, and its share call
		// takes effect only after idle.
		TestApp.idle();
		assertTrue(printed.toString().contains("handle webview wechat share"));

		// Only the text printed after this point is searched, so the event message has to come
		// before the dismiss message during closing.
		int before = printed.toString().length();
		AndroidApi.closeWebView(MyWebView.WEB_VIEW_TYPE_MISSION);
		TestApp.idle();
		assertFalse(view.isShowing());
		String closing = printed.toString().substring(before);
		assertTrue(closing.contains("handle webview event msg"));
		assertTrue(closing.indexOf("handle webview event msg") < closing.indexOf("dismiss webView"));

		// The positioned overload opens a separate dialog object, shown with its own title.
		AndroidApi.openWebView(0, 0, 640, 960, 90, MyWebView.WEB_VIEW_TYPE_ACTIVITY, "http://127.0.0.1/act", "活动", 0);
		TestApp.idle();
		MyWebView next = (MyWebView) ShadowDialog.getLatestDialog();
		assertNotSame(view, next);
		assertTrue(next.isShowing());
		assertEquals("活动", ((TextView) next.findViewById(R.id.title)).getText().toString());

		// The back key closes the dialog too and prints the dismiss message.
		next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
		assertFalse(next.isShowing());
		assertTrue(printed.toString().contains("dismiss webView"));
	}
}
