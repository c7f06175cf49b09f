/*
 * Runs IAPUniPay against a local HTTP server that plays the order service: it records each
 * request's query and body and answers with the text in reply. A result of Y must hand the
 * server's orderId to Utils.payOnline, whose stub answer ends as code 2. A result of N gives code
 * 1 with the server's message, and text that is not JSON gives code 1 with a generic message. No
 * active network also gives code 1.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brirolix.pdw.PDWClient;
import com.brirolix.pdw.TestApp;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPUniPayTest {
	/**
	 * Both fields cross threads: the test thread sets reply and the server thread reads it, while
	 * the server thread sets posted and the test thread reads it, so both are volatile.
	 */
	private volatile String reply;
	private volatile String posted;

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private String pay(IAPUniPay iap) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("productPayCode", "PC001");
		info.put("productPayCodeCustom", "900123");
		info.put("productPrice", "600");
		info.put("productUserID", "u1");
		iap.payForProduct(info);
		TestApp.idle();
		return TestApp.lastLog("IAPWrapper");
	}

	@Test
	public void orderFromTheServerGoesToUniPayAndItsAnswerToTheGame() throws Exception {
		// Port 0 lets the system pick a free port, which the configured order URL then reads back
		// from the server's address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/order", exchange -> {
			posted = exchange.getRequestURI().getQuery() + " " + read(exchange.getRequestBody());
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			PDWClient client = TestApp.launch();
			IAPUniPay iap = new IAPUniPay(client);
			Hashtable<String, String> config = new Hashtable<String, String>();
			config.put("CUCCOrderURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/order");
			config.put("GameID", "g7");
			iap.configDeveloperInfo(config);

			reply = "{\"result\":\"Y\",\"message\":\"ok\",\"orderId\":\"O42\"}";
			assertEquals("onPayResult IAPUniPay 2 支付取消", pay(iap));
			// The service id that reaches payOnline is 123, although productPayCodeCustom was
			// 900123.
			assertEquals("payOnline 123 O42", TestApp.lastLog("Utils"));
			assertTrue(posted.contains("gameId=g7"));
			assertTrue(posted.contains("<serviceid>PC001</serviceid>"));
			assertTrue(posted.contains("<payfee>600</payfee>"));

			reply = "{\"result\":\"N\",\"message\":\"余额不足\"}";
			assertEquals("onPayResult IAPUniPay 1 余额不足", pay(iap));
			reply = "busy";
			assertEquals("onPayResult IAPUniPay 1 生成订单失败，稍候重试", pay(iap));

			shadowOf((ConnectivityManager) client.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			assertEquals("onPayResult IAPUniPay 1 网络不可用", pay(iap));
		} finally {
			server.stop(0);
		}
	}
}
