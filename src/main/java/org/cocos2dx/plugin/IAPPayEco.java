/*
 * Connects a payment plugin to IAPWrapper. payForProduct turns a URL-encoded XML order into the
 * plugin's JSON request and starts PayecoPluginLoadingActivity. The plugin's end-of-payment
 * broadcast returns to PayecoBroadcastReceiver, which calls payResult. The constructor must run
 * first: it stores the activity and the adapter in static fields used by payResult and the network
 * check, and it registers the receiver for PAYECO_PLUGIN_PAYEND_ACTION, the same action later
 * given to the plugin as the Broadcast extra. The user fields and GAME_ID keep the values from the
 * latest call in public statics.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPPayEco implements InterfaceIAP {

	public static String USER_NAME = null;
	public static String USER_ID = null;
	public static String USER_TOKEN = null;
	public static String GAME_ID = null;
	
	private static final String LOG_TAG = "IAPPayEco";
	/**
	 * Static, so the most recently constructed instance's activity and adapter serve all static
	 * calls, such as payResult.
	 */
	private static Activity mMainActivity = null;
	private static boolean bDebug = false;
	private static IAPPayEco mAdapter = null;
	
	private String URL_IDZ_SERVER = null;
	
	private SubmitOrder orderResult;
	
	private BroadcastReceiver mPayecoPayEndReceiver;
	private static final String PAYECO_PLUGIN_PAYEND_ACTION = "com.payeco.plugin.payend.broadcast";
	
	public IAPPayEco(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		mMainActivity = (Activity) context;
		mAdapter = this;
		
		mPayecoPayEndReceiver=new PayecoBroadcastReceiver();
        IntentFilter mPayecoFilter = new IntentFilter();
        mPayecoFilter.addAction(PAYECO_PLUGIN_PAYEND_ACTION);
        mPayecoFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Receives the plugin's end-of-payment broadcast, matched by the action passed to the
        // plugin in payForProduct.
        mMainActivity.registerReceiver(mPayecoPayEndReceiver, mPayecoFilter);
	}
	
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	
	protected static void LogD(String msg) {
		// Debug lines appear only after setDebugMode(true).
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		
		LogD("Developer info is configDeveloperInfo!");
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
		try {

			// Hashtable.get returns null for a missing key, so absent keys leave these fields null
			// rather than reaching the catch.
			URL_IDZ_SERVER = cpInfo.get("PayEcoURL");
			GAME_ID = cpInfo.get("GameID");
			
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
			e.printStackTrace();
		}

	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		
		 Log.d("payForProduct invoked ", info.toString());
		 // With no usable network, code 1 is reported and no order is parsed.
		 if (!networkReachable()) {
			payResult(1, "网络不可用");
		} else {
			// A missing or non-numeric productPrice throws NumberFormatException out of this
			// method before any order is sent.
			int mConsumption_of_amount = Integer.parseInt(info.get("productPrice"));
			
			USER_ID = info.get("productUserID");
			USER_TOKEN = info.get("productUserToken");
			USER_NAME =  info.get("productUserName");
			
			//发给SDK的订单信息
			String mPayecoResponse = info.get("productPayecoResponse");
			
			// A null or empty response reports code 1 and stops.
			if(null == mPayecoResponse || mPayecoResponse.length() <= 0) {
				Log.d("=====请求订单  返回报文======","null");
				payResult(1, "服务器繁忙请稍候再尝试[2]");
			} else {
				String xmlPayeco = null;
				try {
					// The response arrives URL-encoded, and decoding gives the XML, so %3C becomes
					// <. On an encoding failure the value stays null and the method ends without
					// reporting a result.
					xmlPayeco = URLDecoder.decode(mPayecoResponse, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if(null != xmlPayeco) {
					Log.d("=====请求订单  返回报文======", xmlPayeco);
					// XmlTool maps the XML to a SubmitOrder, whose getters supply every JSON field
					// below except Version.
					orderResult = (SubmitOrder)XmlTool.xmlToObject(xmlPayeco, SubmitOrder.class, 1);
				
					JSONObject mPayParams = new JSONObject();
					try {
						mPayParams.put("Version", "2.0.0");//固定填2.0.0
						String orderId = orderResult.getMerchantOrderId();
						mPayParams.put("MerchOrderId", orderId);//设置商户的订单号码
						String mechantId = orderResult.getMerchantId();
						mPayParams.put("MerchantId", mechantId);//设置商户号码
						String orderAmount = orderResult.getMerchantOrderAmt();
						mPayParams.put("Amount", orderAmount);//设置订单金额,单位:元
						String merchOrderTime = orderResult.getMerchantOrderTime();
						mPayParams.put("TradeTime", merchOrderTime);//设置交易时间
						//易联内部唯一的订单号
						String payecoOrderId = orderResult.getOrderId();
						mPayParams.put("OrderId", payecoOrderId);//设置内部的订单号码
		                
						String mSign = orderResult.getSign();
						mPayParams.put("Sign", mSign);
		                
						Intent mPayecoIntent = new Intent(mMainActivity, PayecoPluginLoadingActivity.class);
						
						String strPayParams = NBSJSONObjectInstrumentation.toString(mPayParams);
						Log.i("test", "请求易联支付插件，参数：" + strPayParams);
						
						// The request JSON goes in upPay.Req, and the Broadcast extra names the
						// action the plugin sends when payment ends, which is the one the
						// constructor's receiver listens for.
						mPayecoIntent.putExtra("upPay.Req", strPayParams);
						mPayecoIntent.putExtra("Broadcast", PAYECO_PLUGIN_PAYEND_ACTION);
						mPayecoIntent.putExtra("Environment", "01");
						mMainActivity.startActivity(mPayecoIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}//end if(null != xmlPayeco)
				
			}//end if(null == mPayecoResponse || mPayecoResponse.length() <= 0)
		}//end  if (!networkReachable())

	}//end payForProduct

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "V2.0.0";
	}

	@Override
	public String getPluginVersion() {
		return "V2.0.0";
	}
	
	/**
	 * Returns true only when an active network exists and is available; a null NetworkInfo or any
	 * exception yields false.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();//获取当前网络信息
			if (null == netInfo) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
			
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}
	
	/**
	 * Reports through IAPWrapper with mAdapter, the last constructed instance; this class uses 0
	 * for success, 1 for failure and 2 for cancel.
	 */
	public static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		IAPPayEco.LogD("PayEco result : " + ret + " msg : " + msg);
		
	}

	@Override
	public boolean getIsAppInstalled() {
		// Returns true, and getAppInstallUrl returns null, so callers are never asked to install
		// anything for this plugin.
		return true;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}
	
	/**
	 * Handles the plugin's end-of-payment broadcast by parsing the JSON in the upPay.Rsp extra.
	 */
	public class PayecoBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // 从Intent读取支付平台返回的支付结果(JSON格式)
	        String mPayResult = intent.getExtras().getString("upPay.Rsp");
	        try {
	            // 转换成JSON对象，以便解析参数
	            JSONObject j = NBSJSONObjectInstrumentation.init(mPayResult);
	            // JSON示例：{"respCode":"0000","respDesc":"支付成功","OrderId":"123","Status":"03","Amount":"11.00","PayTime":"111111"}
	            // respCode=0000表示成功，W101表示取消，其他表示失败
	            if (!j.has("respCode")) {
	            	// The outcome follows respCode: if it is missing the result is 1, W101 gives
	            	// 2, any other value except 0000 gives 1, and 0000 goes on to payResult(0) at
	            	// the end.
	            	payResult(1, "支付异常");
	                return;
	            }
	            if (j.has("respCode")) {
		            String respCode = j.getString("respCode");
		            if ("W101".equals(respCode)) {
		            	payResult(2, "支付取消");
		                return;
		            }
		            if (!"0000".equals(respCode)) {
		            	String respDesc = j.getString("respDesc");
		            	payResult(1, "支付异常");
		                return;
		            }//end if (!"0000".equals(respCode))
	            }//end  if (j.has("respCode"))
	            
	            // The order, amount, time and status texts built below stay local and do not
	            // change the code passed to payResult.
	            if (j.has("OrderId")) {
	            	String mPayecoOrderId = "订单号:" + j.getString("OrderId");
	            }//end if (j.has("OrderId"))
	            if (j.has("Amount")) {
	            	String mAmount = "金额:" + j.getString("Amount") + "元";
	            }//end if (j.has("Amount"))
	            if (j.has("PayTime")) {
	            	String mPayTime = "交易时间:" + j.getString("PayTime");
	            }//end if (j.has("PayTime"))
	            if (j.has("Status")) {
	            	// Status codes 01 to 12 each map to a label; an unknown code leaves the label
	            	// empty.
	            	String Status = "";
	            	if("01".equals(j.getString("Status"))){
	            		Status = "未支付";
	            	}
	            	if("02".equals(j.getString("Status"))){
	            		Status = "已支付";
	            	}
	            	if("03".equals(j.getString("Status"))){
	            		Status = "已退款(全额撤销/冲正)";
	            	}
	            	if("04".equals(j.getString("Status"))){
	            		Status = "已过期";
	            	}
	            	if("05".equals(j.getString("Status"))){
	            		Status = "已作废";
	            	}
	            	if("06".equals(j.getString("Status"))){
	            		Status = "支付中";
	            	}
	            	if("07".equals(j.getString("Status"))){
	            		Status = "退款中";
	            	}
	            	if("08".equals(j.getString("Status"))){
	            		Status = "已被商户撤销";
	            	}
	            	if("09".equals(j.getString("Status"))){
	            		Status = "已被持卡人撤销";
	            	}
	            	if("10".equals(j.getString("Status"))){
	            		Status = "调账-支付成功";
	            	}
	            	if("11".equals(j.getString("Status"))){
	            		Status = "调账-退款成功";
	            	}
	            	if("12".equals(j.getString("Status"))){
	            		Status = "已退货";
	            	}
	            	String mTradeStatus = "交易状态:" + Status;
	                
	            }//end if (j.has("Status"))
	            payResult(0, "支付成功");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
}
