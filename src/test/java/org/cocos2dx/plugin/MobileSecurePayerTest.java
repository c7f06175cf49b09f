/*
 * Checks that MobileSecurePayer answers on the caller's handler with the caller's what code, and
 * refuses a second pay while one is running. The answer carries the 6001 status that the PayTask
 * stub always returns.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileSecurePayerTest {

	@Test
	public void payAnswersTheCallersHandlerAndRefusesASecondPayMeanwhile() throws Exception {
		PDWClient client = TestApp.launch();
		final List<Message> answers = new ArrayList<Message>();
		Handler callback = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles it once handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		};
		MobileSecurePayer payer = new MobileSecurePayer();
		// Holding the payer's lock keeps the first payment running.
		synchronized (payer.lock) {
			assertTrue(payer.pay("order=1", callback, 7, client));
			assertFalse(payer.pay("order=2", callback, 7, client));
		}
		// The answer comes from another thread by way of the main looper, so waitFor keeps idling
		// the looper until a message arrives.
		TestApp.waitFor(() -> !answers.isEmpty());
		assertEquals(7, answers.get(0).what);
		assertTrue(((String) answers.get(0).obj).startsWith("resultStatus={6001}"));
	}
}
