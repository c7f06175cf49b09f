/*
 * Drives IAPPayEco from an order to each result it reports to the game, reading the results back
 * from the IAPWrapper log. A URL-encoded XML order must start PayecoPluginLoadingActivity with a
 * JSON upPay.Req built from the XML fields. Creating that activity makes it broadcast an unpaid
 * answer, which must come back as code 2. Further answers are then broadcast directly on the
 * payend action. An empty order and a lost network must each give code 1 with their own message.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPPayEcoTest {
	/**
	 * The element names differ from the request keys checked later: MerchantOrderId becomes
	 * MerchOrderId, MerchantOrderAmt becomes Amount and MerchantOrderTime becomes TradeTime.
	 */
	private static final String ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><x:NetworkResponse xmlns:x=\"urn:x\">"
			+ "<MerchantOrderId>M1</MerchantOrderId><MerchantId>502</MerchantId><MerchantOrderAmt>6.00</MerchantOrderAmt>"
			+ "<MerchantOrderTime>20261216120000</MerchantOrderTime><OrderId>P9</OrderId><Sign>S1</Sign></x:NetworkResponse>";

	/**
	 * productPrice is 6 while the request's Amount is 6.00, so the amount sent comes from the XML
	 * and not from this key.
	 */
	private static Hashtable<String, String> order(String response) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("productPrice", "6");
		info.put("productPayecoResponse", response);
		return info;
	}

	private static String answer(PDWClient client, String rsp) {
		client.sendBroadcast(new Intent("com.payeco.plugin.payend.broadcast").putExtra("upPay.Rsp", rsp));
		// Idling runs the receiver on the main looper, so the log read next is the answer to this
		// broadcast.
		TestApp.idle();
		return TestApp.lastLog("IAPWrapper");
	}

	@Test
	public void orderGoesToPayEcoAndItsAnswerToTheGame() throws Exception {
		PDWClient client = TestApp.launch();
		IAPPayEco iap = new IAPPayEco(client);

		iap.payForProduct(order(URLEncoder.encode(ORDER, "UTF-8")));
		Intent toPayEco = shadowOf(client).getNextStartedActivity();
		assertEquals(PayecoPluginLoadingActivity.class.getName(), toPayEco.getComponent().getClassName());
		JSONObject req = new JSONObject(toPayEco.getStringExtra("upPay.Req"));
		assertEquals("M1", req.getString("MerchOrderId"));
		assertEquals("502", req.getString("MerchantId"));
		assertEquals("6.00", req.getString("Amount"));
		assertEquals("20261216120000", req.getString("TradeTime"));
		assertEquals("P9", req.getString("OrderId"));
		assertEquals("S1", req.getString("Sign"));

		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, toPayEco).create();
		TestApp.idle();
		assertEquals("onPayResult IAPPayEco 2 支付取消", TestApp.lastLog("IAPWrapper"));

		assertEquals("onPayResult IAPPayEco 0 支付成功", answer(client, "{\"respCode\":\"0000\",\"Status\":\"02\"}"));
		assertEquals("onPayResult IAPPayEco 1 支付异常", answer(client, "{\"respCode\":\"E101\",\"respDesc\":\"no\"}"));
		answer(client, "{\"respCode\":\"0000\"}"); // so that the next 1 is a new answer
		assertEquals("onPayResult IAPPayEco 1 支付异常", answer(client, "{}"));

		iap.payForProduct(order(""));
		assertEquals("onPayResult IAPPayEco 1 服务器繁忙请稍候再尝试[2]", TestApp.lastLog("IAPWrapper"));

		shadowOf((ConnectivityManager) client.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		iap.payForProduct(order(URLEncoder.encode(ORDER, "UTF-8")));
		assertEquals("onPayResult IAPPayEco 1 网络不可用", TestApp.lastLog("IAPWrapper"));
	}
}
