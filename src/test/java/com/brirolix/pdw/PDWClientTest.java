/*
 * Checks that launching the main activity registers it as AndroidApi.mainActivity and sends one
 * install-shortcut broadcast named PDW, and that a second launch adds none.
 */
package com.brirolix.pdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirolix.common.AndroidApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: PDWClient through create, start and resume. */
@RunWith(RobolectricTestRunner.class)
public class PDWClientTest {

	/**
	 * Collects the install-shortcut broadcasts the application has sent so far and ignores every
	 * other broadcast.
	 */
	private static List<Intent> shortcuts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void firstLaunchAddsTheShortcutOnce() {
		PDWClient client = TestApp.launch();

		assertSame(client, AndroidApi.mainActivity);
		assertEquals(1, shortcuts().size());
		assertEquals("PDW", shortcuts().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// The count stays at 1 after the second launch in the same app, so the shortcut is
		// requested only once.
		TestApp.launch();
		assertEquals(1, shortcuts().size());
	}
}
