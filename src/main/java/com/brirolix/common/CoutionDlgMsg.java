/*
 * Packs warning-dialog texts into one object and posts it to a shared handler as a
 * SHOW_COUTION_DLG_MSG message, so callers never touch the UI themselves.
 */
package com.brirolix.common;

import android.os.Message;

// 警告对话框消息，由主线程的AndroidApi.handlerMsg显示
public class CoutionDlgMsg {
	public String strTitle = "";
	public String strMsg = "";
	public String strBtnConfirm = "";

	// 可在任意线程调用
	public static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm) {
		CoutionDlgMsg dlgMsg = new CoutionDlgMsg();
		dlgMsg.strTitle = strTitle;
		dlgMsg.strMsg = strMsg;
		dlgMsg.strBtnConfirm = strBtnConfirm;

		// The what value tags the message as a warning dialog, and obj carries the filled texts to
		// the receiver.
		Message msg = new Message();
		msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
		msg.obj = dlgMsg;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
}
