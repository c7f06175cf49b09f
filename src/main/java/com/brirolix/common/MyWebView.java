/*
 * Shows game web pages in a full-screen dialog over a Cocos2dx activity, with a scaled top bar
 * that holds a title and a back button. LoadURL records the page host, and WebViewClient callbacks
 * then keep same-host links inside the dialog and hand other hosts to AndroidApi.openURL. Load
 * progress, titles, script alerts and page-script requests are turned into messages: view changes
 * go to the local handlerMsg on the main looper, and game events go to AndroidApi.handlerMsg,
 * which carries no payload, so the data travels in public fields. The back key and the back button
 * share onKeyBack, which walks back through the pages or, if there is no page to go back to, sends
 * the quit messages once.
 */
package com.brirolix.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The anonymous Handler and the JavaScript setting below are the lint cases suppressed here; the
 * dialog registers itself as the page-script interface in onCreate.
 */
@SuppressLint({"HandlerLeak","SetJavaScriptEnabled"})
public class MyWebView extends  Dialog{

	// Event codes written to m_iMsgEventType just before a message is sent to
	// AndroidApi.handlerMsg, so the receiver learns the event from this field and not from the
	// message.
	public static final int MSG_EVENT_TYPE_RETURN=0,
							MSG_EVENT_TYPE_ACTIVITY=1, 
							MSG_EVENT_TYPE_WECHAT_SHARE=2,
							MSG_EVENT_TYPE_FEEKBACK_HISTORY=3,
							MSG_EVENT_TYPE_RECHARGE=5,
							MSG_EVENT_TYPE_NONE=-1;

	// Page kinds that LoadURL stores in m_iWebViewType; onCreate resets it to NONE.
	public static final int  WEB_VIEW_TYPE_ACTIVITY=0,
							WEB_VIEW_TYPE_MISSION=1, 
							WEB_VIEW_TYPE_LANZUAN_INTRODUCE=2,
							WEB_VIEW_TYPE_FEEDBACK=3,
							WEB_VIEW_TYPE_FEEDBACK_HISTORY=4,
							WEB_VIEW_TYPE_ALIPAY_RECHARGE=5,
							WEB_VIEW_TYPE_NEWYEAR_INTRO=6,
							WEB_VIEW_TYPE_NONE=-1;
	public MyWebView(Context context) {
		// The context must be a Cocos2dxActivity or the cast throws; its window manager is used to
		// get screen metrics and it starts the download intents.
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		mainActivity=(Cocos2dxActivity)context;
	}
	public ProgressBar proBar = null;
	public String m_strNeedRotate="";
	public String m_strTitle="";
	public String m_strTitleTmp="";
	private String m_strHost=null;
	public boolean m_bQuitReqIsSend=false;
	public boolean m_bPageIsLoaded=false;
	// Counts same-host links followed minus back steps taken; onKeyBack goes back in history only
	// while it is above zero.
	private Integer m_iPageIndex=0;
	// Loads started minus loads finished, clamped at zero in onPageFinished.
	private Integer m_iPageLoadUrls=0;
	public Integer m_iMsgEventType,m_iWebViewType;
	public String m_strMsgBoxTitle="",m_strMsgboxText="",
	m_strWeChatTitle="",m_strWeChatText="",m_strWeChatUrl="";
		
	RelativeLayout layout_parent;
			FrameLayout layout_webview;
	private WebView webView;
	private Button  btnForward;
	private Cocos2dxActivity mainActivity = null;
	// Needs onCreate to have run, because webView and the title view are found there. The host
	// kept here is what shouldOverrideUrlLoading compares every later link against.
	public void LoadURL(int iType,String strURL,String strTitle,String strNeedRotate,int color){
		m_strNeedRotate=strNeedRotate;
		m_strTitle=strTitle;
		
		m_iWebViewType=iType;
		m_strHost=Uri.parse(strURL).getHost();
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(strTitle);
		
		webView.clearHistory();
		webView.setBackgroundColor(color);
		
		webView.loadUrl(strURL);		
		System.out.println("MyWebView  LoadURL:"+strURL);
	}
	public Handler handlerMsg=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the page state each time the dialog is created, so a reused instance starts with
		// no page index, no pending loads and no type.
		m_bPageIsLoaded=false;
		m_iPageIndex=0;
		m_iPageLoadUrls=0;
		m_iWebViewType=WEB_VIEW_TYPE_NONE;
		setContentView(R.layout.webview);
		proBar = (ProgressBar) findViewById(R.id.loadingbar);
		proBar.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("");
		
		btnForward = (Button) findViewById(R.id.btnForward);
		btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
		layout_parent = (RelativeLayout) findViewById(R.id.webViewRelativeLayout);
		ViewTreeObserver vto2 = layout_parent.getViewTreeObserver();  
		layout_parent.setBackgroundResource(AndroidApi.myWebViewresIdBar);
		DisplayMetrics dm = new DisplayMetrics();  		
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// top bar height scaled from a 960px design height
		int iFrameHeigth=960,iIniTop=90;
		// Integer math, multiply before divide: on a 1920 px tall screen the bar is 90*1920/960 =
		// 180 px, and the frame below gets 1920-180 = 1740.
		int iTopHeight = iIniTop*dm.heightPixels/iFrameHeigth;
		layout_parent.getLayoutParams().height=iTopHeight;
		layout_webview=(FrameLayout)findViewById(R.id.webViewFrameLayout);
		layout_webview.getLayoutParams().height=dm.heightPixels-iTopHeight;
		System.out.println("LoadURL:iTopHeight  "+iTopHeight+",screenH="+dm.heightPixels+",screenW="+dm.widthPixels);
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself on the first call so the sizing runs once; without this every
				// layout pass would reset the button margins and size.
				layout_parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				DisplayMetrics dm = new DisplayMetrics();  
		        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);	
		        int iFrameWidth=640;
		        int iFrameHeigth=960;
		        // Screens at least 1136 px tall measure the horizontal gap against a 1136 width.
		        // For 1080x1920 the button is 240x140, iBtnX is 20*1080/1136 = 19, iBtnY is 20 and
		        // the title text is 64 px.
		        if(dm.heightPixels>=(1136)){
		        	iFrameWidth=1136;
		        }
		        int iBtnIniWidth=120,iBtnIniHeight=70,iBtnIniGapX=20,iBtnIniGapY=10;
		        int iBtnWidth=iBtnIniWidth*dm.heightPixels/iFrameHeigth;
		        int iBtnHeight = iBtnIniHeight*dm.heightPixels/iFrameHeigth;
		        int iBtnX=iBtnIniGapX*dm.widthPixels/iFrameWidth;
		        int iBtnY=iBtnIniGapY*dm.heightPixels/iFrameHeigth;
		        RelativeLayout.LayoutParams layout_param=(RelativeLayout.LayoutParams) btnForward.getLayoutParams();
		        layout_param.setMargins(iBtnX, iBtnY, 0, 0);
		        layout_param.width=iBtnWidth;
		        layout_param.height=iBtnHeight;
				btnForward.setLayoutParams(layout_param);
				System.out.println("iBtnWith="+iBtnWidth+",iBtnHeight="+iBtnHeight+",iBtnX="+iBtnX+",iBtnY="+iBtnY+",top="+layout_parent.getLayoutParams().height);
				
				TextView textView = (TextView) findViewById(R.id.title);
				float fTextSize=(float)(32*dm.heightPixels)/iFrameHeigth;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
				textView.setTextColor(0xfff2e2cb);
				
			}  
	    });		
		// Bound to the main looper so that callbacks and script calls arriving on other threads
		// only post codes here: 1 shows the spinner, 2 hides it, and 3 shows msg.obj in a native
		// alert.
		handlerMsg=new Handler(getContext().getMainLooper()){
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					proBar.setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {
					proBar.setVisibility(View.GONE);
				} else if (msg.what == 3) {
					new AlertDialog.Builder(mainActivity).setTitle("提示").setMessage((String)msg.obj).setPositiveButton("确定", null).create().show();
				}
			}
		};		 
		webView = (WebView) findViewById(R.id.webView);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.clearHistory();
		// Offers this dialog object to page scripts under this name, which is how shareWeChat,
		// webviewRecharge and the other public methods can be reached from a page.
		webView.addJavascriptInterface(this, "js_call_app_android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 脚本接口只留给游戏打开的站点，其他站点的链接交给浏览器
				if (!TextUtils.equals(Uri.parse(url).getHost(), m_strHost)) {
					AndroidApi.openURL(url);
					return true;
				}
				view.loadUrl(url);
				// Only links kept in the dialog raise the index, so a back step never passes the
				// first page that LoadURL opened.
				m_iPageIndex++;
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				m_bPageIsLoaded = false;
				handlerMsg.sendEmptyMessage(1);
				TextView textView = (TextView) findViewById(R.id.title);
				textView.setText("加载中...");
				// Sent before the count is raised, so AndroidApi hears of every start, including
				// redirects within one page.
				startLoadPage();
				if (m_bPageIsLoaded) {
					m_bPageIsLoaded = false;
				}
				m_iPageLoadUrls++;
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				m_bPageIsLoaded = true;
				// Applies the last title seen by onReceivedTitle; if it is empty, setWebViewTitle
				// falls back to m_strTitle.
				setWebViewTitle(m_strTitleTmp);
				finishLoadPage();
				// Pairs with the increment in onPageStarted; the clamp stops an unmatched finish
				// from driving the count below zero.
				m_iPageLoadUrls--;
				if (m_iPageLoadUrls < 0) {
					m_iPageLoadUrls = 0;
				}
				if (m_iPageLoadUrls == 0) {
					m_bPageIsLoaded = true;
				}
				handlerMsg.sendEmptyMessage(2);
				// The blank page does not reveal the view; any other finished URL makes it
				// visible.
				if(!url.equalsIgnoreCase("about:blank")){	
					webView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
				System.out.println("MyWebView:height="+webView.getHeight()+",con="+webView.getContentHeight()+",sclae="+webView.getScale());
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				// The alert is shown by handlerMsg on the main looper. Confirming at once lets the
				// page script continue without waiting, and returning true stops WebView from
				// showing its own dialog.
				Message msg = new Message();
				msg.what = 3;
				msg.obj = message;
				handlerMsg.sendMessage(msg);
				result.confirm();
				return true;
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				m_strTitleTmp = title;
				// While a load is running the title stays as the loading text; onPageFinished
				// applies the stored title later.
				if (m_bPageIsLoaded) {
					setWebViewTitle(m_strTitleTmp);
				}
			}
		});		
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
		btnForward.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Down swaps in the pressed image; up, cancel and outside restore the normal
					// one, but only up acts as a back press.
					btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn1);
				} else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
					if(event.getAction() == MotionEvent.ACTION_UP){
						btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
						onKeyBack();
					}
				}
				// Returning false leaves the button's own touch handling in place.
				return false;
			}
		});
	}
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Downloads are not saved here; the URL is handed to whichever activity handles
			// ACTION_VIEW for it.
			mainActivity.startActivity(intent);
		}
	}
	@Override
	protected void onStop(){
		System.out.println("mywebview onStop");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed to onKeyBack and reported as not handled, so the dialog's
			// default back action does not run from this path.
			onKeyBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onKeyBack(){
		// A page that is still loading is stopped first, so the back step or close is not undone
		// by that load finishing.
		if (!m_bPageIsLoaded) {
			webView.stopLoading();
		}
		// Example: open A, follow a link to B (index 1); back returns to A (index 0), and the next
		// back closes the dialog even if history remains.
		if (webView.canGoBack() && m_iPageIndex > 0) {
			m_iPageIndex--;
			webView.goBack();
		} else {
			closeWebView();
		}		
	}
	public void setWebViewTitle(String strTitle) {
		TextView textView = (TextView) findViewById(R.id.title);
		if (strTitle.length() > 0) {
			textView.setText(strTitle);
		} else {
			textView.setText(m_strTitle);
		}
		// Whatever ends up on screen, the page title or the fallback, becomes m_strTitle and is
		// announced to AndroidApi.
		setTitleText((String) textView.getText());
	}
	public void refreshUserInfo() {
		System.out.println("webview refreshUserInfo");
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_SEND_REFRESH_USER_INFO_MSG;//////////刷新用户信息
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	public void startLoadPage(){
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_START_LOAD_PAGE_INFO_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	public void finishLoadPage(){
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);	
	}	
	private void setTitleText(String strTitleText){
		m_strTitle=strTitleText;
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_SET_TITLE_TEXT;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	public void clickedFeekBackHistoryBtn(){
		System.out.println("webview clickedFeekBackHistoryBtn");
		m_iMsgEventType=MSG_EVENT_TYPE_FEEKBACK_HISTORY;
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;////消息事件
		AndroidApi.handlerMsg.sendMessage(msg);	
	}
	// The message has no payload, so the share texts reach the receiver only through these public
	// fields, which are set before the signal.
	public void shareWeChat(String strMsgBoxTitle,String strMsgBoxText,String strWeChatTitle,String strWeChatText,String strWeChatUrl){
		System.out.println("webview shareWeChat strMsgBoxTitle="+strMsgBoxTitle+" strMsgBoxText="+strMsgBoxText+" strWeChatTitle="+strWeChatTitle+" strWeChatText="+strWeChatText+" strWeChatUrl"+strWeChatUrl);
		m_iMsgEventType=MSG_EVENT_TYPE_WECHAT_SHARE;
		m_strMsgBoxTitle=strMsgBoxTitle;
		m_strMsgboxText=strMsgBoxText;
		m_strWeChatTitle=strWeChatTitle;
		m_strWeChatText=strWeChatText;
		m_strWeChatUrl=strWeChatUrl;
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_HANDLE_WECHAT_SHARE;////消息事件，微信分享
		AndroidApi.handlerMsg.sendMessage(msg);	
	}
	public void webviewRecharge(){
		System.out.println("webview webviewRecharge");
		m_iMsgEventType=MSG_EVENT_TYPE_RECHARGE;
		Message msg=new Message();
		msg.what=AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;////消息事件
		AndroidApi.handlerMsg.sendMessage(msg);	
	}
	public void closeWebView(){
		// Nothing in this class clears the flag, so repeated back presses send the return event
		// and the quit request only once. The event is posted before the quit message.
		if (!m_bQuitReqIsSend) {
			m_bQuitReqIsSend = true;
			m_iMsgEventType=MSG_EVENT_TYPE_RETURN;
			Message msg=new Message();
			msg.what=AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;////消息事件
			AndroidApi.handlerMsg.sendMessage(msg);	
			msg=new Message();
			msg.what=AndroidApi.WEB_VIEW_QUIT_MSG;
			AndroidApi.handlerMsg.sendMessage(msg);	
		}	
	}
}
