/*
 * Implements the in-app purchase plugin for a carrier billing SDK. configDeveloperInfo copies
 * merchant settings into static fields; payForProduct then reads them with the product info to
 * build an XML order request and a query-string URL, posts both through HttpsUtils3 and parses the
 * JSON reply. On result "Y" it keeps the server's orderId and, on the main thread, starts the
 * SDK's payOnline with a PayResultListener. Outcomes go through payResult to
 * IAPWrapper.onPayResult. All state is static and shared, so configDeveloperInfo must run before
 * payForProduct.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.brirolix.common.AndroidApi;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") 
public class IAPUniPay implements InterfaceIAP{
	public static String APP_ID = null;
	public static String APP_KEY = null;
	public static String DAZUI_KEY = null;
	
	//CUCC
	private static String cpId;//CP对应的CUCC ID
	private static String cpCode;//CP对应的CODE
	private static String appId;//APP 的应用ID
	private static String company;//CP名称
	private static String phone;//联系电话
	private static String appName;//游戏名称
	private static String callbackURL;//支付的回调URL
	private static String orderURL;//生成平台订单号的URL
	private static String gameId;//游戏编号
	/**
	 * Starts each payment as the local transaction id and is replaced by the server's orderId on
	 * success; the main-thread Runnable reads this static field later.
	 */
	private static String orderId;//订单号
	private static String outTradeNo;//游戏内的订单ID
	private static String userName;//用户名称
	private static String productName; //商品名称
	/**
	 * These public statics are overwritten from the product hashtable on every payForProduct call
	 * that passes the network check.
	 */
	public static String USER_ID = null;
	public static String USER_TOKEN = null;
	public static String PAY_CODE = null;
	public static String PAY_CODE_CUSTOM = null;
	public static String PAY_CODE_PRICE = null;
	/**
	 * Cast from the constructor's Context; used for the connectivity lookup and as the Activity
	 * given to payOnline.
	 */
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static final String LOG_TAG = "IAPUniPay";
	private static IAPUniPay s_iapUniPay = null;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Yields a 14-digit stamp, so transactionId is 24 characters once the 10-digit suffix is
	 * appended.
	 */
	Format orderTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Only the first construction records itself and its Activity; later instances leave the
	 * statics alone, so results are always reported against the first instance. A Context that is
	 * not an Activity throws ClassCastException.
	 */
	public IAPUniPay(Context context)
	{
		if (null == s_iapUniPay)
        {
			s_iapUniPay = this;
			mContext = (Activity)context;
            LogD("IAPCUCC  new");
        }
	}
	
	/**
	 * Unlike LogD, this logs whatever the debug flag says.
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
	protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("Developer info is configDeveloperInfo!");
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
	    
		// A missing key leaves its field null, which later appears as the text "null" in the
		// formatted XML and the URL.
		cpId = cpInfo.get("CUCCCpID");
		cpCode = cpInfo.get("CUCCCpCode");
		appId = cpInfo.get("CUCCAppID");
		company = cpInfo.get("CUCCCompanyName");
		phone = cpInfo.get("CUCCC400Phone");
		appName = cpInfo.get("CUCCGameName");
		callbackURL = cpInfo.get("CUCCCallbackURL");
		orderURL = cpInfo.get("CUCCOrderURL");
		gameId = cpInfo.get("GameID");
		
		PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogD("IAPCUCC  configDeveloperInfo");
            }
		});
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		LogD("payForProduct invoked " + info.toString());
		// Returns before any payment field is overwritten, so the previous call's values stay in
		// place.
		if (!networkReachable()) {
			payResult(1 ,"网络不可用");
			return ;
		}
		
		USER_ID = info.get("productUserID");
		USER_TOKEN = info.get("productUserToken");
		PAY_CODE = info.get("productPayCode");
		PAY_CODE_CUSTOM = info.get("productPayCodeCustom");
		PAY_CODE_PRICE = info.get("productPrice");
		userName = info.get("productUserName");
		outTradeNo = info.get("productOutTradeNo");
		productName = info.get("productName");
		
        // Sent unchanged as the ipaddress element.
        String ip = "192168000001";
        // order time: yyyyMMddHHmmss
        String orderTime = orderTimeFormat.format(new Date());
        String transactionId = orderTime + "2222222222";
        orderId = transactionId;
		
		// Twelve %s placeholders are filled positionally below, so the argument order must match
		// the element order: gameaccount gets USER_ID, payfee the price and serviceid PAY_CODE.
		String requestDataString = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<paymessages>"

				+ "<appid>%s</appid>"
				+ "<appname>%s</appname>"
				+ "<appversion>%s</appversion>"
				+ "<channelid>123456</channelid>"
				+ "<cpid>%s</cpid>"
				+ "<gameaccount>%s</gameaccount>"
				+ "<imei>%s</imei>"
				+ "<ipaddress>%s</ipaddress>"
				+ "<macaddress>%s</macaddress>"
				+ "<ordertime>%s</ordertime>" + "<payfee>%s</payfee>"
				+ "<serviceid>%s</serviceid>" + "<orderId>%s</orderId>"
				+ "</paymessages>";
		requestDataString = String.format(requestDataString,
				appId, appName, "1.0.0", cpId, 
				USER_ID, 
				AndroidApi.getIMEI(), ip,
				AndroidApi.getMacAddress(), orderTime,
				PAY_CODE_PRICE, 
				PAY_CODE, 
				orderId);
		
		// Only user name, token and user id are URI-encoded; gameId, phone number, device id and
		// IMEI are appended as they are.
		String orderUrl = String.valueOf(orderURL) + "?tokenUserName=" + Uri.encode(userName) + "&token=" + Uri.encode(USER_TOKEN) + "&tokenId="+ Uri.encode(USER_ID) + 
				"&gameId=" + gameId + "&mobile=" + AndroidApi.getPhoneNum() + "&uuid=" +  AndroidApi.getDeviceId() + 
				"&imei="+ AndroidApi.getIMEI();
		// Synchronous request; this call waits for the server reply before parsing.
		String responseString = HttpsUtils3.sendHttps(requestDataString, orderUrl);
		Log.d("responseString:",responseString);
		JSONObject res;
		try {
			// A non-JSON reply or a missing result, message or orderId key throws JSONException
			// and is reported by the catch below.
			res = NBSJSONObjectInstrumentation.init(responseString);
			String result = res.getString("result");
			String message = res.getString("message");
			// Only the exact string "Y" counts as success; any other value reports the server's
			// message with code 1.
			if (result.equals("Y")) {
				orderId = res.getString("orderId");
				PluginWrapper.runOnMainThread(new Runnable() {
	                @Override
	                public void run() {
	                	try {
	                        // The SDK service id is the last three characters, e.g. "ABC001" gives
	                        // "001"; a null or shorter value throws and is reported as code 1 by
	                        // the catch.
	                        String strServiceId = PAY_CODE_CUSTOM.substring(PAY_CODE_CUSTOM.length() - 3);
	                        // The payment outcome arrives later through PayResultListener, not
	                        // from this call.
	                        Utils.getInstances().payOnline(mContext, strServiceId, "0",
	                                orderId, new PayResultListener());
	                        
                    	} catch (Exception e) {
                    		LogE("UNIPAY call failed", e);
                    		payResult(1, "支付出错");
                    	}
	                    
	                }
			    });
				
			} else {
				payResult(1, message);
			}
		} catch (JSONException e) {
			payResult(1, "生成订单失败，稍候重试");
			LogE("payForProduct: res", e);
			
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "V1.2.0";
		
	}

	@Override
	public String getPluginVersion() {
		return "V1.2.0";
	}
	
	/**
	 * Returns false when there is no active network or the lookup throws; true only when the
	 * active network reports itself available.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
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
	 * Codes used here: 0 success, 1 failure, 2 cancel. Static so the listener and the main-thread
	 * Runnable can report without an instance.
	 */
	public static void payResult(int ret, String msg) {
        LogD("CUCC result : " + ret + " msg : " + msg);
        IAPWrapper.onPayResult(s_iapUniPay, ret, msg);
    }

	@Override
	public boolean getIsAppInstalled() {
		return true;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}
	
	/**
	 * Maps the SDK flag to plugin codes: 1 gives 0, 2 gives 1 after logging details, 3 gives 2.
	 */
	public class PayResultListener implements Utils.UnipayPayResultListener {
		
		@Override
        public void PayResult(String paycode, int flag, int flag2, String error) {
            switch (flag) {
            case 1:
                payResult(0, "支付成功");
                break;
            case 2:
                LogD("flag="+flag+" flag2="+flag2+";code="+paycode+";error="+error);
                payResult(1, "支付失败");
                break;
            case 3:
                payResult(2, "支付取消");
                break;
            // Any other flag reports nothing to IAPWrapper.
            default:
                break;
            }
        }
		
	}

}
