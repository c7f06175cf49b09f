/*
 * Packs the settings for opening a web view into one object and posts it to a shared handler as a
 * SHOW_MY_WEB_VIEW_MSG message, so it can be called from any thread. The defaults are type NONE,
 * empty texts, "0" for rotation and color 0, and the positioned overload forwards to the plain
 * one.
 */
package com.brirolix.common;

import android.os.Message;

// 打开WebView的消息，由主线程的AndroidApi.handlerMsg处理
public class WebViewDlgMsg {
	public int iType = MyWebView.WEB_VIEW_TYPE_NONE;
	public String strTitle = "";
	public String strUrl = "";
	public String strNeedRotate = "0";
	public int color = 0;

	public static void ShowWebViewDlg(int iType, String strTitle, String strUrl, String strNeedRotate, int color) {
		WebViewDlgMsg dlgMsg = new WebViewDlgMsg();
		dlgMsg.iType = iType;
		dlgMsg.strTitle = strTitle;
		dlgMsg.strUrl = strUrl;
		dlgMsg.strNeedRotate = strNeedRotate;
		dlgMsg.color = color;

		Message msg = new Message();
		msg.what = AndroidApi.SHOW_MY_WEB_VIEW_MSG;
		msg.obj = dlgMsg;
		AndroidApi.handlerMsg.sendMessage(msg);
	}

	// 指定位置和大小：WebView全屏显示，位置参数不保存
	public static void ShowWebViewDlg(int iPosX, int iPosY, int iWidth, int iHeight, int iTitleBarHeight,
			int iType, String strTitle, String strUrl, String strNeedRotate, int color) {
		ShowWebViewDlg(iType, strTitle, strUrl, strNeedRotate, color);
	}
}
