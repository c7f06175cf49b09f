/*
 * Follows SocialWeChat from a share request to WeChat and back, reading the results from the
 * SocialWrapper log. A chat share must start WXEntryActivity, which sends the title, text, URL and
 * a non-empty thumbnail to the WeChat package and then finishes. Answers with errCode 0, -2 and -4
 * must become codes 0, 2 and 1. A timeline share with WeChat at version 0x22010002 must end as
 * code 4, as must any share once WeChat is removed.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;
import com.brirolix.pdw.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialWeChatTest {
	/**
	 * The test sets this field, and share reads it to take the next activity the client started.
	 */
	private PDWClient client;

	/**
	 * The version code is what getWXAppSupportAPI reports. Installing again replaces it, which is
	 * how the test lowers the version before the timeline share.
	 */
	static void installWeChat(PDWClient client, int versionCode) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = WXAPIFactory.WX_PACKAGE;
		weChat.versionCode = versionCode;
		shadowOf(client.getPackageManager()).installPackage(weChat);
	}

	/** What the game asks: a share of a page to a chat (mode 0) or to the timeline (mode 1). */
	private WXEntryActivity share(SocialWeChat social, String mode) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("weixinMode", mode);
		info.put("weixinShareType", "1");
		info.put("weixinTitle", "标题");
		info.put("weixinShareText", "正文");
		info.put("weixinURL", "http://127.0.0.1/share");
		social.doSocialMode(info);
		Intent entry = shadowOf(client).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		return Robolectric.buildActivity(WXEntryActivity.class, entry).create().get();
	}

	private void answer(int errCode) {
		Robolectric.buildActivity(WXEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).create();
	}

	@Test
	public void shareGoesToWeChatAndItsAnswerToTheGame() {
		client = TestApp.launch();
		installWeChat(client, 0x22010003);
		SocialWeChat social = new SocialWeChat(client);
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put("weixinAppId", "wx123");
		social.configDeveloperInfo(config);

		WXEntryActivity entry = share(social, "0");
		Intent toWeChat = shadowOf(entry).getNextStartedActivity();
		assertEquals(WXAPIFactory.WX_PACKAGE, toWeChat.getPackage());
		assertEquals("标题", toWeChat.getStringExtra("title"));
		assertEquals("正文", toWeChat.getStringExtra("description"));
		assertEquals("http://127.0.0.1/share", toWeChat.getStringExtra("webpageUrl"));
		// The game gave no image, so the plug-in must make the thumbnail itself.
		assertTrue(toWeChat.getByteArrayExtra("thumbData").length > 0);
		assertTrue(entry.isFinishing());

		answer(0);
		assertEquals("onShareResult SocialWeChat 0 分享成功", TestApp.lastLog("SocialWrapper"));
		answer(-2);
		assertEquals("onShareResult SocialWeChat 2 分享取消", TestApp.lastLog("SocialWrapper"));
		answer(-4);
		assertEquals("onShareResult SocialWeChat 1 分享被拒绝", TestApp.lastLog("SocialWrapper"));

		installWeChat(client, 0x22010002);
		share(social, "1");
		assertEquals("onShareResult SocialWeChat 4 微信版本过低,不支持朋友圈分享", TestApp.lastLog("SocialWrapper"));

		shadowOf(client.getPackageManager()).removePackage(WXAPIFactory.WX_PACKAGE);
		// share still asserts that WXEntryActivity was started, so the plug-in opens it even with
		// WeChat missing.
		share(social, "0");
		assertEquals("onShareResult SocialWeChat 4 未安装微信", TestApp.lastLog("SocialWrapper"));
	}
}
