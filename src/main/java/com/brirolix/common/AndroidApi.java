/*
 * Connects the game layer to Android through static methods, which return device, network and
 * screen details as strings or start Android actions directly. Work that touches dialogs, the web
 * view or the install helpers is wrapped in a Message and sent to handlerMsg, and DZMsgHandler
 * runs it on the thread whose Looper created that handler. Web view results go back to the game
 * through the native methods declared near the end. IniAndroidApi must run first, because it
 * stores mainActivity and creates both handlers that almost every other method dereferences.
 * Shared static state includes the one open MyWebView, the cached Wi-Fi MAC and the cached channel
 * id, and onResume hands the launch command line to native code once and then clears it.
 */
package com.brirolix.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.networkbench.agent.impl.NBSAppAgent;
import com.testin.agent.TestinAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// 供游戏层调用的Android接口
public class AndroidApi
{
	/**
	 * Cache for getMacAddress: null means not read yet, and a non-null value is returned as-is by
	 * later calls. The background thread started by getMacAddress also writes it.
	 */
	public static String strWifiMac = null;
	
	private static final String LOG_TAG = "AndroidApi";
	
	/**
	 * Logs to logcat with the exception attached, and also prints the stack trace to standard
	 * error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
    
	protected static void LogD(String msg) {
	    Log.d(LOG_TAG, msg);
	}
	
	/* DLG_MSG_TYPE */
	public static final int SHOW_COUTION_DLG_MSG = 161;			// 显示警告对话框
	public static final int SHOW_DOWNLOAD_DLG_MSG = 162;		// 显示下载版本对话框
	public static final int SHOW_MY_WEB_VIEW_MSG = 163;			// 显示我的WebView
	public static final int SHOW_WEB_VIEW_MSG = 164;			// 显示WebView
	public static final int GAME_EXIT_MSG = 165;				// 游戏退出
	public static final int WEB_VIEW_QUIT_MSG = 166;			// WebView退出
	public static final int SHOW_TIPS_MSG = 167;				// 显示系统提示界面
	public static final int SHOW_UPDATE_DLG_MSG = 168;			// 显示更新对话框
	public static final int WEB_VIEW_SEND_REFRESH_USER_INFO_MSG = 169; // WebView发送刷新用户信息消息
	public static final int WEB_VIEW_START_LOAD_PAGE_INFO_MSG = 170;   // WebView开始加载页面
	public static final int WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG = 171;  // WebView完成加载页面
	public static final int WEB_VIEW_SET_TITLE_TEXT = 172;             // WebView设置标题
	public static final int WEB_VIEW_HANDLE_EVENT_MSG = 173;           // WebView处理事件信息
	public static final int WEB_VIEW_HANDLE_WECHAT_SHARE = 174;		   // WebView处理微信分享
	
	public static final int INSTALL_GAME_MSG = 193;			//安装游戏
	public static final int DELETE_GAME_MSG = 194;			//删除游戏
	public static final int GET_APP_VERSION = 195;			//获取已安装的游戏版本
	
	/**
	 * Assigned by IniAndroidApi. Most helpers below call a system service or window method on it,
	 * so calling them before initialization throws NullPointerException.
	 */
	public static DZActivity mainActivity = null;		// 主Activity
	/**
	 * Created once in IniAndroidApi. runOnMainThread posts to it and quietly drops the Runnable
	 * while it is still null.
	 */
	private static Handler sMainThreadHandler = null;
	
	public static Intent intentWXEntryActivity = null;// 微信登陆intent
	public static Intent intentWXPayEntryActivity = null;// 微信支付intent
	
	// 主线程消息处理
	static class DZMsgHandler extends Handler {
		/**
		 * A weak reference, so the long-lived handler does not keep the activity reachable by
		 * itself. The cases below use the static mainActivity.
		 */
		WeakReference<Cocos2dxActivity> mActivity;
		DZMsgHandler(Cocos2dxActivity activity) { 
			mActivity = new WeakReference<Cocos2dxActivity>(activity); 
		}
		
		// 主线程Handler中处理消息
		public void handleMessage(Message msg) {
			// Each code implies the type of msg.obj: CoutionDlgMsg, WebViewDlgMsg, a String, or
			// nothing for the web view cases that read myWebView fields. A mismatched obj throws
			// ClassCastException on the handler thread.
			switch (msg.what) {
			// 显示游戏警告对话框
			case SHOW_COUTION_DLG_MSG: {
				CoutionDlgMsg dlgMsg = (CoutionDlgMsg)msg.obj;
				
				AlertDialog alert = new AlertDialog.Builder(mainActivity)
						   .setTitle(dlgMsg.strTitle)
						   .setMessage(dlgMsg.strMsg)
						   .setPositiveButton(dlgMsg.strBtnConfirm, null) 
						   .create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				} break;
				
			// 下载程序
			case SHOW_DOWNLOAD_DLG_MSG: {
				// arg1 carries the version code and arg2 the current-game flag, both parsed in
				// downloadGame. The update case below differs only in the title text.
				DownLoadApk.Download((String)msg.obj, msg.arg1, msg.arg2, "下载程序", mainActivity);
				} break;
				
			// 显示WebView (Activity效果)
			case SHOW_MY_WEB_VIEW_MSG: {
				// 强制竖屏处理
				WebViewDlgMsg dlgMsg = (WebViewDlgMsg)msg.obj;
				// A flag of "1" (any case) locks portrait before the view appears.
				// WEB_VIEW_QUIT_MSG reads the same flag from the view to switch back to landscape.
				if(dlgMsg.strNeedRotate.equalsIgnoreCase("1"))
				{
					mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				// Only one MyWebView exists at a time. A second show message while it is open
				// loads the new page into the same view instead of creating another.
				if (myWebView == null) {
					myWebView = new MyWebView(mainActivity);
				}
				
				myWebView.show();
				
				myWebView.LoadURL(dlgMsg.iType, dlgMsg.strUrl, dlgMsg.strTitle, dlgMsg.strNeedRotate, dlgMsg.color);
				} break;
				
			// 游戏强制退出
			case GAME_EXIT_MSG: {
        		// 关闭当前Activity
				mainActivity.finish();
				
				// 杀死进程
				Process.killProcess(Process.myPid());
				} break;
				
			// 关闭WebView
			case WEB_VIEW_QUIT_MSG: {
				System.out.println("dismiss webView");
				// Order matters here: the type is read before dismiss, and the field is cleared
				// before the native call. After that, any later web view messages find null and
				// are skipped. Native code receives the type as decimal text.
				if (myWebView != null)
				{
					if (myWebView.m_strNeedRotate.equalsIgnoreCase("1"))
					{
						mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					int iViewType = myWebView.m_iWebViewType;
					myWebView.dismiss();
					myWebView = null;
					nativeWebViewClose(Integer.toString(iViewType));
				}
				} break;
				
	        // 显示系统提示界面
			case SHOW_TIPS_MSG: {
				String strTips = (String)msg.obj;
				// The text comes from msg.obj and is shown as a long toast over mainActivity.
				Toast.makeText(mainActivity, strTips, Toast.LENGTH_LONG).show();
				} break;
				
			// 显示更新版本
			case SHOW_UPDATE_DLG_MSG: {
				DownLoadApk.Download((String)msg.obj, msg.arg1, msg.arg2, "更新程序", mainActivity);
				} break;
				
			// 发送刷新用户信息消息
			case WEB_VIEW_SEND_REFRESH_USER_INFO_MSG : {
				System.out.println("send refresh user info");
				if (null != myWebView)
				{
					// From here on, the web view cases carry no payload in the message. They read
					// the current fields of myWebView when the message is handled, so those fields
					// must be set before the message is sent.
					nativeWebSendRefreshUserInfo(myWebView.m_iWebViewType.toString());
				}
				}break;
				
			// 开始加载页面消息
			case WEB_VIEW_START_LOAD_PAGE_INFO_MSG: {
				System.out.println("start load webview page");
				
				if (myWebView != null)
				{
					startLoadWebView(myWebView.m_iWebViewType.toString());
				}
			} break;
			
		    // 完成加载页面消息
			case WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG: {
				System.out.println("finish load webview page");
				
				if (myWebView != null)
				{
					finishLoadWebView(myWebView.m_iWebViewType.toString());
				}
				} break;
				
		    // 设置WebView标题
			case WEB_VIEW_SET_TITLE_TEXT: {
				System.out.println("set webview title text");
				
				if (myWebView != null)
				{
					setWebViewTitleText(myWebView.m_iWebViewType.toString(), myWebView.m_strTitle);
				}
				} break;
				
		    // WebView事件发生
			case WEB_VIEW_HANDLE_EVENT_MSG: {
				System.out.println("handle webview event msg");
				
				if (myWebView != null)
				{
					// Both values are Integer fields turned into decimal strings for the native
					// callback.
					handleWebViewEventMsg(myWebView.m_iWebViewType.toString(), myWebView.m_iMsgEventType.toString());
				}
				} break;
				
			// 处理微信分享
			case WEB_VIEW_HANDLE_WECHAT_SHARE: {
				System.out.println("handle webview wechat share");
				
				if (myWebView != null)
				{
					// All share parameters are read from myWebView fields at handling time. If the
					// view closed first, nothing is sent.
					handleWebViewWeChatShare(myWebView.m_iWebViewType.toString(), 
							myWebView.m_iMsgEventType.toString(), 
							myWebView.m_strMsgBoxTitle, 
							myWebView.m_strMsgboxText,
							myWebView.m_strWeChatTitle, 
							myWebView.m_strWeChatText, 
							myWebView.m_strWeChatUrl);
				}
				} break;
				
			// Placing default before the later cases does not change matching. Codes 193 to 195
			// still reach their own cases.
			default:
				break;
				
			case INSTALL_GAME_MSG:
				// The String in msg.obj is handed to DownLoadApk together with mainActivity.
				DownLoadApk.InstallGame((String)msg.obj, mainActivity);
				break;
				
			case DELETE_GAME_MSG:
				DownLoadApk.DeleteGame((String)msg.obj, mainActivity);
				break;
				
			case GET_APP_VERSION:
				DownLoadApk.GetAppVersion(mainActivity , (String)msg.obj);
				break;
				
			}
		}
	};
	
	/**
	 * The single open web view. It is created by SHOW_MY_WEB_VIEW_MSG, reset to null by
	 * WEB_VIEW_QUIT_MSG, and asked to close by closeWebView.
	 */
	private static MyWebView myWebView = null;
	/**
	 * Replaced with a new DZMsgHandler on each IniAndroidApi call. The senders downloadGame,
	 * InstallGame, DeleteGame and GetAppVersion throw NullPointerException before that.
	 */
	static public Handler handlerMsg = null;
	
	/**
	 * IniAndroidApi fills the bar, mission and return ids with drawable resources. The icon and
	 * version-update ids are not assigned in this class and stay 0 here.
	 */
	public static int myWebViewresIdBar = 0;
	public static int myWebViewResIdReturn0 = 0;
	public static int myWebViewResIdReturn1 = 0;
	public static int myWebViewResIdMission0 = 0;
	public static int myWebViewResIdMission1 = 0;
	public static int iconWxPackagePhonecell = 0;
	public static int iconWxWebviewPhonecell = 0;
	
	public static int iconWxIMRecommend = 0;
	public static int iconWxDongBeiTitle = 0;

	public static int webCommonViewVersionUpdate = 0;
	/**
	 * Returns the first non-loopback address of the first interface that has one, in enumeration
	 * order. That address may be IPv6. Returns "" on SocketException or when only loopback
	 * addresses exist.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String strIp = inetAddress.getHostAddress();
						LogD("getLocalIpAddress:" + strIp);
						return strIp;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}
 
	public static String getMacAddress() {
		String s = "";
		try {
			 // Once strWifiMac is non-null, including "", the system is not asked again.
			 if (strWifiMac != null) {
				 s = strWifiMac;
			 } else {
				// If there is no Wi-Fi service, "" is cached so later calls return at once.
				WifiManager wifi = (WifiManager) mainActivity.getSystemService(Context.WIFI_SERVICE);
				if (wifi == null) {
					strWifiMac = "";
					s = strWifiMac;
				} else {
					WifiInfo info = wifi.getConnectionInfo();
					strWifiMac = info.getMacAddress();
					// 取不到MAC且WiFi关闭时，临时打开WiFi读取
					if (strWifiMac == null && !wifi.isWifiEnabled()) {
						new Thread() {
							@Override
							public void run() {
								wifi.setWifiEnabled(true);
								for (int i = 0; i < 10; ++i) {
									WifiInfo _info = wifi.getConnectionInfo();
									strWifiMac = _info.getMacAddress();
									if (strWifiMac != null) {
										break;
									}
									
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								wifi.setWifiEnabled(false);
							}
						}.start();
					}
					
					// Null and the all-zero address are both stored as "", so callers never get
					// null from this branch.
					if (strWifiMac == null || "00:00:00:00:00:00".equals(strWifiMac)) {
						strWifiMac = "";
					}
					
					s = strWifiMac;
				}
			 }
		} catch (Exception e) {
		}

		return s;
	}
 
	/**
	* 获取网络供应商号
	*/
	public static String getNetWorkOperator() {
		// Operator codes listed below are replaced by a short name. Any other code is returned
		// unchanged, so "46001" gives "CUCC" while an unlisted code comes back raw. A null
		// operator gives null, because sim stays "".
		String sim = "";
		TelephonyManager telManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				//中国移动sim
				sim = "CMCC";
			} else if (operator.equals("46001")) {
				//中国联通sim
				sim = "CUCC";
			} else if (operator.equals("46003")) {
				//中国电信sim
				sim = "CT";
			}
		}
		if (!sim.equals("")) {
			operator = sim;
		}
		return operator;
	}
    
	/**
	 * 获取当前的网络状态 
	 * @return "NO NETWORK"：没有网络  
	 * "WIFI"：WIFI网络  
	 * "3G/GPRS"：其他网络
	 */
	public static String getNetStatusName() {
		String strReturn = "";
		//获取系统的网络服务 
		ConnectivityManager conMan = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//获取ActiveNetworkInfo对象
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		// Both a missing active network and one that is not usable give "NO NETWORK". Any
		// connected non-Wi-Fi type, Ethernet included, is reported as "3G/GPRS".
		if (networkInfo == null || 
			!networkInfo.isAvailable() || 
			!networkInfo.isConnected())
		{
			strReturn = "NO NETWORK";
		}
		else
		{
			//查找WIFI网络
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				strReturn = "WIFI";
			}
			else
			{
				strReturn = "3G/GPRS";
			}
		}
		
		return strReturn;
	}
	
	/**
	 * Makes the same decision as getNetStatusName, coded as "0" for no network, "1" for Wi-Fi and
	 * "2" for any other connected type.
	 */
	public static String getNetStatusNameNum() {
		String strReturn = "";
		//获取系统的网络服务 
		ConnectivityManager conMan = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		//获取ActiveNetworkInfo对象 
		if (networkInfo == null || 
			!networkInfo.isAvailable() || 
			!networkInfo.isConnected())
		{
			strReturn = "0";
		}
		else
		{
			//查找WIFI网络
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				strReturn = "1";
			}
			else
			{
				strReturn = "2";
			}
		}
		
		return strReturn;
	}
	
	// 显示游戏提示框
	public static void ShowOSMsg(String strTitle, String strMsg, String strBtnConfirm, String strBtnCancel)
	{
		// Only the title, message and confirm label reach the dialog, which has a single button.
		CoutionDlgMsg.ShowCoutionDlg(strTitle, strMsg, strBtnConfirm);
	}
	
	// 获取操作系统版本号
	public static String getOsVersion()
	{
		String str = android.os.Build.VERSION.RELEASE;
		// The release string is cut to 31 characters before the "Android" prefix is added, so the
		// result is at most 38 characters.
		if (str.length()>31) {
			str = str.substring(0,31);
		}

		return "Android"+str;
	}
	
	// 获取手机型号
	public static String getDeviceType()
	{
		String str = android.os.Build.MODEL;
		// The model name is cut to the same 31-character limit as the OS version.
		if (str.length()>31) {
			str = str.substring(0,31);
		}
		
		return str;
	}
	
	// 打开WebView
	public static void openWebView(int iType, String strURL, String strTitile, int iColor)
	{
		System.out.println("openWebView " + " " + iType + " " + strURL + " " + strTitile + " " + iColor);
		// Title and URL change places relative to this method's parameters. The rotate flag is
		// "0", which the show case in DZMsgHandler does not treat as forcing portrait.
		WebViewDlgMsg.ShowWebViewDlg(iType, strTitile, strURL, "0", iColor);
	}
	
	// 打开WebView（指定位置和大小）
	public static void openWebView(int iPosX, int iPosY, int iWidth, int iHeight, int iTitleBarHeight,
			int iType, String strURL, String strTitile, int iColor)
	{
		System.out.println("openWebView " + " " + iPosX + " " + iPosY + " " +  iWidth + " " + iHeight + " " + iTitleBarHeight + " " + iType + " " + strURL + " " + strTitile + " " + iColor);
		WebViewDlgMsg.ShowWebViewDlg(iPosX, iPosY, iWidth, iHeight, iTitleBarHeight, iType, strTitile, strURL, "0", iColor);
	}
	
	// 关闭WebView
	public static void closeWebView(int iType)
	{
		LogD("closeWebView type=" + iType);
		// iType is only logged. Whatever web view is open gets closed.
		if (myWebView != null) {
			myWebView.closeWebView();
		}
	}
	
	// 按下WebView返回键
	public static void keyBackWebView(int iType) throws IOException
	{
		LogD("keyBackWebView type=" + iType);
		
		// KEYCODE_BACK as decimal text becomes the argument of the shell "input keyevent" command.
		// exec returns without waiting for the process, and IOException propagates to the caller.
		String keyCode = Integer.toString(KeyEvent.KEYCODE_BACK);
		
		/* 模拟一个返回键按下事件 */
		String command = "input keyevent " + keyCode;  
		Runtime runtime = Runtime.getRuntime();  
		  
		runtime.exec(command);  
	}
	
	// 获取手机号码
	public static String getPhoneNum()
	{
	    TelephonyManager teleManage = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
	    String strPhoneNum = teleManage.getLine1Number();
	    
	    // A null number gives "". A 14-character value starting with "+86" loses those 3
	    // characters, leaving 11. An 11-character value passes unchanged. Any other length,
	    // including 14 characters without "+86", becomes "".
	    if (strPhoneNum == null)
	    {
	    	strPhoneNum = "";
	    }
	    else
	    {
		    // 去掉开头的+86
		    if ((strPhoneNum.length() == 14) && (strPhoneNum.startsWith("+86")))
		    {
		    	strPhoneNum = strPhoneNum.substring(3);
		    }
		    else
		    {
		    	/* 过滤非手机号码 */
		    	if (strPhoneNum.length() != 11)
		    	{
		    		strPhoneNum = "";
		    	}
		    }
	    }
	    
	    System.out.println("GetPhoneNum: " + " " + strPhoneNum);
	    return strPhoneNum;
	}
	
	// 获取设备IMEI号
	public static String getIMEI()
	{
		TelephonyManager tm = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceID = "";
		if (tm == null)
		{
			strDeviceID = "";
		}
		else
		{
			strDeviceID = tm.getDeviceId();
			
			// A missing ID gives "". Longer IDs are cut to their first 30 characters.
			if (strDeviceID == null)
			{
				strDeviceID = "";
			}
			else if (strDeviceID.length() > 30) // 截短，最长为30个字符
			{
				strDeviceID = strDeviceID.substring(0, 30);
			}
		}
		
		return strDeviceID;
	}
	
	public static String getDeviceId()
	{
		String str = "";
		System.out.println("null length: " + str.length());
		str = getIMEI();
		// Falls back to the Wi-Fi MAC when no IMEI is available. The result is "" when both are
		// missing.
		if (str.length() < 1) {
			LogD("getDeviceId getIMEI fail:" + str);
			str = getMacAddress();
		}
		
		LogD("getDeviceId:" + str);
		return str;
	}

	// 检测昵称是否合乎要求
	public static String CheckNickNameCorrect(String strName) {
		// The name must start with two characters in the range 一 to 龥 (U+4E00 to U+9FA5), followed
		// by 0 to 8 more of those, ASCII letters, digits or underscores, so 2 to 10 characters in
		// all. A name starting with a letter gives "0".
		Pattern pattern = Pattern.compile("^[一-龥][一-龥][一-龥A-Za-z0-9\\_]{0,8}$");
		Matcher mc = pattern.matcher(strName);
		
		if (mc.matches()) {
			return "1";
		} else {
			return "0";
		}
	}
	
	public static void setScreenPortrait(String strPortrait) {
		// Any value other than "true" (any case) means landscape. The orientation is only
		// requested when it differs from the current request.
		if (strPortrait.equalsIgnoreCase("true")) {
			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				try {
					mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Log.d("setScreenPortrait", "设置竖屏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				try {
					mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Log.d("setScreenPortrait", "设置横屏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getIsScreenPortrait() {
		// Compares the requested orientation, not the actual screen. An unspecified or sensor
		// request gives "false" even on a portrait screen.
		if(mainActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			return "true";
		} else {
			return "false";
		}
	}
	
	// 获取屏幕高度
	public static String getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();  
		// Height in pixels from the default display's metrics, returned as decimal text.
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return String.valueOf(dm.heightPixels);
	}
	
	// 获取屏幕宽度
	public static String getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();  
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return String.valueOf(dm.widthPixels);
	}
	
	// 下载游戏
	public static void downloadGame(String strUrl, String strVersionCode, String strIsCurGame) {
		Message msg = new Message();
		msg.what = SHOW_DOWNLOAD_DLG_MSG;
		msg.obj = strUrl;
		// Both parseInt calls throw NumberFormatException for non-numeric text, before anything is
		// sent. On success the message carries the URL plus the two numbers for the download case.
		msg.arg1 = Integer.parseInt(strVersionCode);
		msg.arg2 = Integer.parseInt(strIsCurGame);
		handlerMsg.sendMessage(msg);
	}
	// 安装游戏
	public static void InstallGame(String strUrl) {
		Message msg = new Message();
		msg.what = INSTALL_GAME_MSG;
		msg.obj = strUrl;
		// Only queues the request. The install itself runs later on the handler thread.
		handlerMsg.sendMessage(msg);
	}
	// 删除游戏
	public static void DeleteGame(String strUrl) {
		Message msg = new Message();
		msg.what = DELETE_GAME_MSG;
		msg.obj = strUrl;
		handlerMsg.sendMessage(msg);
	}
	// 获取所安装的游戏版本
	public static void GetAppVersion(String strAppName) {
		Message msg = new Message();
		msg.what = GET_APP_VERSION;
		msg.obj = strAppName;
		// The lookup is queued, not run here, so its work happens after this method returns.
		// GetAppVersionRt reads whatever DownLoadApk holds when it is called.
		handlerMsg.sendMessage(msg);
	}
	public static String  GetAppVersionRt() {
		return DownLoadApk.GetAppVersionRt();
	}
	// 安装游戏状态
	public static String GetInstallRt(String strAppName) {
		// Returns "0" when strAppName matches the app DownLoadApk recorded as last installed,
		// otherwise "-4".
		if (DownLoadApk.m_strLastInstallApp.equals(strAppName)) {
			return "0";
		}
		return "-4";
	}
	
	// 打开浏览器
	public static void openURL(String strUrl)
	{
		try{  
			  /*使用action打开内置浏览器*/
			  Intent intent=new Intent();
			  intent.setAction("android.intent.action.VIEW");
			  Uri content_url=Uri.parse(strUrl);
			  intent.setData(content_url);
			  intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			  mainActivity.startActivity(intent);   
			}  
		catch(Exception e){  
			  /*使用浏览者工具打开*/
			  Uri uri = Uri.parse(strUrl);
			  Intent it = new Intent(Intent.ACTION_VIEW, uri);
			  mainActivity.startActivity(it);   
			}
	}
	
	// 是否能打开应用
	public static boolean canOpenApp(String strUrl) {
		System.out.println("canOpenApp strUrl" + "=" + strUrl);
		
		PackageInfo packageInfo = null;
		try {
			// strUrl is passed as a package name. The result is true when the package is
			// installed, false on NameNotFoundException.
			packageInfo = mainActivity.getPackageManager().getPackageInfo(strUrl, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	// 打开应用
	public static void openApp(String strUrl, String strCommandLine, String strActivityName) {
		System.out.println("strUrl:" + strUrl);
		System.out.println("strActivityName:" + strActivityName);
		System.out.println("strCommandLine:" + strCommandLine);


		// Builds an explicit ACTION_SEND intent for the package strUrl and the activity
		// strActivityName. A non-empty command line travels as the "commandLine" extra, the same
		// key parseIntent reads.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(strUrl, strActivityName));
		intent.setAction(Intent.ACTION_SEND);
		if (!strCommandLine.equals(""))
		{
			intent.putExtra("commandLine", strCommandLine);
			intent.setType("text/plain");
		}
		
		PackageManager packageManager = mainActivity.getPackageManager();
		List<ResolveInfo> activities =
				packageManager.queryIntentActivities(intent, 0);
		// Starting only when the intent resolves avoids ActivityNotFoundException. Otherwise the
		// request is just logged.
		boolean isIntentSafe = activities.size() > 0;
		if (isIntentSafe)
		{
			System.out.println("isIntentSafe:" + isIntentSafe + " startActivity");
			mainActivity.startActivity(intent);
		}
		else
		{
			System.out.println("isIntentSafe:" + isIntentSafe + " notStartActivity !");
		}
	}

	// 回到桌面
	public static void closeAllApp() {
		LogD("--------------closeAllApp-----------");
		
		// Sends the user to the home screen. This app's activity is not finished.
		Intent intentHome = new Intent(Intent.ACTION_MAIN);    
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intentHome.addCategory(Intent.CATEGORY_HOME);    
		mainActivity.startActivity(intentHome);
	}
	
	// 获取系统全屏设置
	public static boolean getIsFullScreen()
	{
		WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
		// True when the FULLSCREEN bit is set in the window's current flags.
		return (attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
	}

	// 全屏(1)，需要在主线程中执行
	public static void setFullScreen1(String strScreen) {
		LogD("setFullScreen:" + strScreen);
		
		// The current flags are read on the calling thread to decide whether a change is needed.
		// The change itself is posted through runOnMainThread, where the attributes are read again
		// before being modified. Nothing happens if sMainThreadHandler is still null.
		WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
		if (strScreen.equalsIgnoreCase("true")) {
			// 全屏
			if ((attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
				// 已经全屏，不处理
			} else {
				runOnMainThread(new Runnable() {
					public void run() {
						try {
							WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
							attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							mainActivity.getWindow().setAttributes(attr);
							Log.d("setAttributes", "设置全屏");
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		} else {
			// 非全屏
			if ((attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
				runOnMainThread(new Runnable() {
					public void run() {
						try {
							WindowManager.LayoutParams attr = mainActivity.getWindow().getAttributes();
							attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
							mainActivity.getWindow().setAttributes(attr);
							Log.d("setAttributes", "取消全屏");
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// 已经是非全屏，不处理
			}
		}
	}
	
	// 全屏(2)，只记录日志
	public static void setFullScreen(String strScreen) {
		// Only logs. setFullScreen1 is the variant that changes the window.
		LogD("setFullScreen:" + strScreen);
	}
	
	// 获取状态条高度
	public static String getStatusBarHeight() {
		Rect frame = new Rect();
		mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		// The top of the visible display frame is used as the status bar height in pixels. It is 0
		// when nothing covers the top of the window.
		int statusBarHeight = frame.top;
		return String.valueOf(statusBarHeight);
	}
	
	// 获取ApkMETA-INF设置信息
	public static String getMetaInfo(String strKey) {
		// Scans the installed APK's zip entries in order and returns the rest of the first name
		// that starts with "META-INF/" plus strKey. For example, key "k_" and entry
		// "META-INF/k_xyz" give "xyz". An exact match gives "", as do no match and an IOException.
		ApplicationInfo appinfo = mainActivity.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String strSubRt = "";
		
		ZipFile zipfile = null;
		
		try {
			zipfile = new ZipFile(sourceDir);
			for(Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String strFullKey = "META-INF/" + strKey;
				if (entry.getName().startsWith(strFullKey)) {
					String result = entry.getName();
					strSubRt = result.substring(strFullKey.length());
					
				    System.out.println("getMetaInfo:result=" + strSubRt + ",strKey=" + strKey);
				    		    
				    if (strSubRt.length() == 0) {
				    	strSubRt = "";
				    }
				    
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the APK file on every path, including after the early
			// break.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return strSubRt;
	}
	
	// 设置用户登陆
	public static void setLoginUserName(String userName) {
		// Passes the user name to TestinAgent, which IniAndroidApi initializes.
		TestinAgent.setUserInfo(userName);
	}
	
	// 拨打电话号码
	public static void callPhone(String phoneNum) {
		// ACTION_CALL places the call without a dialer step. Android refuses it with a
		// SecurityException unless the app holds the call permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));  
		mainActivity.startActivity(intent);
	}
	
	// 读取资源文件内容
	public static String getResFileContent(String filename, Context context) {   
	    // Looks the file up through the class loader of the context's class, then joins the lines
	    // with their line breaks removed. Returns null when the file is missing or reading fails.
	    InputStream is = context.getClass().getClassLoader().getResourceAsStream(filename);
	    if (is != null) {
	    	StringBuilder builder = new StringBuilder();
		    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
		    try {
		        while (bufferedReader.ready()) {
		        	String content = bufferedReader.readLine();
		        	builder.append(content);
		        }
		        bufferedReader.close();
		    } catch (IOException e) {
		        return null;
		    }
	    	return builder.toString();
	    }
	    
	    return null;
	}
	
	/**
	 * These fields back loadChannelID: the resource file name, the fallback id and the cached
	 * result.
	 */
	private static final String CHANNEL_FILE = "mmiap.xml";
	private static final String CHANNEL_ID_DEFAULT = "android_mm";
	private static String CHANNEL_ID = null;
	/**
	 * A non-null cached id is returned at once. When the file is missing or fails to parse, the
	 * default is returned without caching, so the next call tries again.
	 */
	public static String loadChannelID(Context context) {
		if (CHANNEL_ID != null) {
			return CHANNEL_ID;
		}
		
		String channleStr = AndroidApi.getResFileContent(CHANNEL_FILE, context);
		if (channleStr == null) {
			return CHANNEL_ID_DEFAULT;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = factory.newPullParser();

			byte[] data = channleStr.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			parser.setInput(bais, "utf-8");

			// Begin to parse file from mmiap.xml
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("channel".equals(tag)) {
						// nextText reads the element text and moves to its end tag. If the
						// document has several channel tags, each one overwrites the last, so the
						// last wins.
						CHANNEL_ID = parser.nextText();
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			CHANNEL_ID = null;
			return CHANNEL_ID_DEFAULT;
		} catch (IOException e) {
			CHANNEL_ID = null;
			return CHANNEL_ID_DEFAULT;
		}

		// A file with no channel tag leaves CHANNEL_ID null, so the default is returned and
		// nothing is cached.
		return CHANNEL_ID != null ? CHANNEL_ID : CHANNEL_ID_DEFAULT;
	}

	//获取渠道信息
	public static String getChannelInfo() {
		// Known numeric channel ids are replaced by the names below. Anything else, including the
		// default "android_mm", is returned unchanged.
		String strInfo = AndroidApi.loadChannelID(mainActivity);
		if (strInfo.equals("0000000000")) {
			Log.d("AndroidApi", "0000000000 is android_mm");
			strInfo = "android_mm";
		} else if (strInfo.equals("3000064786")) {
			strInfo = "android_brirolix";
		} else if (strInfo.equals("3003910651")) {
			strInfo = "android_wandoujia";
		} else if (strInfo.equals("3000213070")) {
			strInfo = "android_163";//网易
		} else if (strInfo.equals("3003909484")) {
			strInfo = "android_huiyong";
		} else if (strInfo.equals("3003860572")) {
			strInfo = "android_jike";
		} else if (strInfo.equals("3000169396")) {
			strInfo = "android_youyishichang";
		} else if (strInfo.equals("3000001455")) {
			strInfo = "android_google";//Google Play
		} else if (strInfo.equals("3003847666")) {
			strInfo = "android_mumayi";//木蚂蚁
		} else if (strInfo.equals("3000020387")) {
			strInfo = "android_tencent";//应用宝
		} else if (strInfo.equals("3002219899")) {
			strInfo = "android_nduoa";//N多网
		} else if (strInfo.equals("3000184893")) {
			strInfo = "android_unipay";
		}
		return strInfo;
	}

	// 获取AndroidManifest设置值
	public static String getAndroidManifestValue(Context context, String metaKey) {
		Bundle metaData = null;
        String strValue = "";
        // Null arguments give null. If the package has no metadata bundle, the method returns "".
        if (null == context || null == metaKey) {
                return null;
        }
        try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != ai) {
                    metaData = ai.metaData;
                }
                if (null != metaData) {
                        // Bundle.getString returns null when the key is absent or its value is not
                        // a String, so the method can also return null.
                        strValue = metaData.getString(metaKey);
                }
        } catch (NameNotFoundException e) {

        }
        return strValue;
	}
	
	// 初始化接口及主线程消息处理器
	static public void IniAndroidApi(DZActivity mainAct) {
		// mainActivity is stored before anything else, because the handlers and the lines below
		// depend on it.
		mainActivity = mainAct;
		//testin 
		TestinAgent.init(mainAct);
		TestinAgent.setLocalDebug(true);
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(mainAct);

		// Both handlers use the calling thread's Looper, so this must run on a thread that has
		// one, normally the main thread. Only handlerMsg is replaced on repeated calls.
		handlerMsg = new DZMsgHandler(mainActivity);
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
		
		myWebViewresIdBar = R.drawable.web_bar;
		
		myWebViewResIdMission0 = R.drawable.web_return_0;
		myWebViewResIdMission1 = R.drawable.web_return_1;
		myWebViewResIdReturn0 = R.drawable.web_return_0;
		myWebViewResIdReturn1 = R.drawable.web_return_1;

		
		
		// Keeps the screen awake while this activity's window is visible.
		mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 结束正在运行的其他大嘴游戏进程
		ActivityManager am = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
		// Process names starting with "com.brirolix." are only logged here. The list below decides
		// which processes are stopped.
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : infos) {
			String strDazuiPackage = runningAppProcessInfo.processName;
			if (strDazuiPackage.startsWith("com.brirolix.")) {
				LogD("-----------has dazui app:" + strDazuiPackage + "-----------");
			}
			
			// Only these listed package names are killed. Other "com.brirolix." processes are only
			// logged.
			if (runningAppProcessInfo.processName.equals("com.brirolix.bsmj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.ddz")
					|| runningAppProcessInfo.processName.equals("com.brirolix.erfl")
					|| runningAppProcessInfo.processName.equals("com.brirolix.ermj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.lymj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.mhmj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.nn")
					|| runningAppProcessInfo.processName.equals("com.brirolix.pdw")
					|| runningAppProcessInfo.processName.equals("com.brirolix.py")
					|| runningAppProcessInfo.processName.equals("com.brirolix.spmj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.tdk")
					|| runningAppProcessInfo.processName.equals("com.brirolix.thmj")
					|| runningAppProcessInfo.processName.equals("com.brirolix.ycmj")) {
				System.out.println("processName: " + runningAppProcessInfo.processName);
				// Skips the current package, so this game's own process is never a target.
				// Matching processes get both killProcess on their pid and killBackgroundProcesses
				// on their name.
				if (!runningAppProcessInfo.processName.equals(AndroidApi.mainActivity.getPackageName())) {
					Process.killProcess(runningAppProcessInfo.pid);
					am.killBackgroundProcesses(runningAppProcessInfo.processName);
				}
			}
		}
	}
	
	// 在主线程中执行Runnable
	public static void runOnMainThread(Runnable r) {
		// post always queues the Runnable, even when called on the main thread. Calls made before
		// IniAndroidApi are dropped.
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(r);
		}
	}

	/**
	 * Passes the "commandLine" extra that openApp sets to native code, or "" when there is none.
	 * nativeSetCommandLine is called exactly once on every path.
	 */
	public static void parseIntent() {
		Bundle bundle = mainActivity.getIntent().getExtras();
		if (bundle == null) {
			LogD("parseIntent is null");
			nativeSetCommandLine("");
			return;
		}
		
		String strCommandLine = bundle.getString("commandLine");
		LogD("parseIntent:" + strCommandLine);
		
		if (strCommandLine != null && !strCommandLine.equals("")) {
			nativeSetCommandLine(strCommandLine);
		} else {
			nativeSetCommandLine("");
		}
		
		// 返回后清除指令信息
		LogD("---clear cmd line---");
		Bundle extra = null;
		// Passing null removes all extras. When onResume calls parseIntent again with the same
		// Intent, it finds no bundle and sends "".
		mainActivity.getIntent().replaceExtras(extra);
	}
	
	// JNI接口
	public static native void nativeSetCommandLine(String cmd);
	/**
	 * These methods have native bodies. Web view callbacks receive the view type and event codes
	 * as decimal text.
	 */
	public static native void nativeWebviewRecharge(String type);
	public static native void nativeWebViewClose(String type);
	public static native void nativeWebSendRefreshUserInfo(String type);
	public static native void handleWebViewEventMsg(String type, String iMsgEvent);
	public static native void handleWebViewWeChatShare(String type, String iMsgEvent, String msgBoxTitle, 
			String msgBoxText, String weChatTitle, String weChatText, String weChatUrl);
	public static native void startLoadWebView(String type);
	public static native void finishLoadWebView(String type);
	public static native void setWebViewTitleText(String type, String webTitle);
	public static native void nativeConfigurationChanged(Integer iConfig);

	public static String getKeyboardHeight(){
		DisplayMetrics dm = new DisplayMetrics();  
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Rect frame = new Rect();  
		mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); //activity的Window对象的引用，来获取整个Rect区域  
		// Display height minus the bottom of the visible frame, in pixels. For example, 1920 minus
		// 1200 gives 720 while a keyboard covers the lower part, and about 0 when nothing does.
		int heightDifference = dm.heightPixels - frame.bottom;
		
		String str = "getKeybordHeight=" + heightDifference + " dm.heightPixels" + dm.heightPixels + " frame.bottom" + frame.bottom + " frame.top" + frame.top;
		System.out.println(str);
		return String.valueOf(heightDifference);
	}
	
	public static void onResume() {
		LogD("AndroidApi onResume");
		// The intent is parsed again on every resume, but only the first resume after a launch can
		// still see its extras.
		parseIntent();
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		// Any configuration change clears the native command line, whatever newConfig contains.
		AndroidApi.nativeSetCommandLine("");
	}
	
}
