/*
 * Follows IAPWeChat from an order to WeChat and back. The plug-in must start WXPayEntryActivity,
 * and creating that activity must send the pay request to the WeChat package as an intent carrying
 * the order's fields. A cancel answer (errCode -2) must reach the game as code 2. With WeChat
 * removed, a payment must end as code 4.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;
import com.brirolix.pdw.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPWeChatTest {

	private WXPayEntryActivity pay(PDWClient client, IAPWeChat iap) {
		Hashtable<String, String> order = new Hashtable<String, String>();
		// Each value is the key lower-cased plus 1, so productPrepayId holds prepayid1, the value
		// later expected in the prepayId extra.
		for (String key : new String[] {"AppId", "PartnerId", "PrepayId", "NonceStr", "TimeStamp", "Package", "Sign"}) {
			order.put("product" + key, key.toLowerCase() + "1");
		}
		iap.payForProduct(order);
		Intent entry = shadowOf(client).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
		return Robolectric.buildActivity(WXPayEntryActivity.class, entry).create().get();
	}

	@Test
	public void payGoesToWeChatAndItsAnswerToTheGame() {
		PDWClient client = TestApp.launch();
		SocialWeChatTest.installWeChat(client, 1);
		IAPWeChat iap = new IAPWeChat(client);
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put("weixinAppId", "wx123");
		iap.configDeveloperInfo(config);

		// The request is read from the entry activity rather than the client, since that activity
		// is what sends it.
		Intent toWeChat = shadowOf(pay(client, iap)).getNextStartedActivity();
		assertEquals(WXAPIFactory.WX_PACKAGE, toWeChat.getPackage());
		assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, toWeChat.getIntExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 0));
		assertEquals("appid1", toWeChat.getStringExtra("appId"));
		assertEquals("prepayid1", toWeChat.getStringExtra("prepayId"));
		assertEquals("package1", toWeChat.getStringExtra("packageValue"));
		assertEquals("sign1", toWeChat.getStringExtra("sign"));

		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)).create();
		assertEquals("onPayResult IAPWeChat 2 支付取消", TestApp.lastLog("IAPWrapper"));

		shadowOf(client.getPackageManager()).removePackage(WXAPIFactory.WX_PACKAGE);
		// pay still asserts that the entry activity was started, so the plug-in opens it even when
		// WeChat is not installed.
		pay(client, iap);
		assertEquals("onPayResult IAPWeChat 4 未安装微信", TestApp.lastLog("IAPWrapper"));
	}
}
