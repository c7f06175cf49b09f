/*
 * Starts a WeChat payment from IAPWeChat's static order fields and reports the outcome through
 * IAPWrapper. onCreate builds the shared IWXAPI on first use and reports code 4 and cancels the
 * send if WeChat is missing. If WeChat is installed but no request is pending, it reports code 5
 * instead. After passing its intent to the SDK, it sends a PayReq when IAPWeChat.bNeedSendReq is
 * set, and it finishes in both cases. WeChat's reply reaches onResp through handleIntent in
 * onCreate or onNewIntent, where the pay error code becomes a result code before the activity
 * finishes.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DZWXPayEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler{
    /**
     * Shared across instances; it is created with the first activity's context, and onNewIntent
     * relies on it being set.
     */
    public static IWXAPI apiIWX = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        		
        System.out.println("DZWXPayEntryActivity  in-----"+" appid  "+IAPWeChat.strWeChatAppId+ "  " +IAPWeChat.bNeedSendReq );
        
        if(apiIWX == null){
        	apiIWX = WXAPIFactory.createWXAPI(this, IAPWeChat.strWeChatAppId);
        	apiIWX.registerApp(IAPWeChat.strWeChatAppId);
        	IAPWeChat.bAppInstalled = apiIWX.isWXAppInstalled();
        }
        // Code 5 is sent whenever WeChat is installed and nothing is pending, which includes a
        // launch that carries WeChat's payment reply, so that reply's result follows code 5.
        if(!apiIWX.isWXAppInstalled()){
        	payResult(4, "未安装微信");
        	IAPWeChat.bNeedSendReq = false;//强制不发了
        }else if(!IAPWeChat.bNeedSendReq){
        	payResult(5, "已安装微信");
        }
        
        apiIWX.handleIntent(getIntent(), this);
       
        
       
        if(IAPWeChat.bNeedSendReq ){
			
        	// Cleared before sending so that a relaunch carrying the reply does not send the
        	// payment again.
        	IAPWeChat.bNeedSendReq = false;
        	PayReq reqPay = new PayReq();
         
			// Every PayReq field, including the sign, is copied unchanged from IAPWeChat; nothing
			// is computed here.
			reqPay.appId = IAPWeChat.strAppId;
			reqPay.partnerId = IAPWeChat.strPartnerId;
			reqPay.prepayId = IAPWeChat.strPrepayId;
			reqPay.nonceStr = IAPWeChat.strNonceStr;
			reqPay.timeStamp = IAPWeChat.strTimeStamp;
			reqPay.packageValue = IAPWeChat.strPackage;
			reqPay.sign = IAPWeChat.strSign;
			
			Toast.makeText(DZWXPayEntryActivity.this, "正常调起支付",Toast.LENGTH_SHORT).show();
			boolean bSendOk = apiIWX.sendReq(reqPay);
			System.out.println("bSendOk="+bSendOk);

        	// Finishes regardless of what sendReq returns; only the later onResp reports success
        	// or failure.
        	finish();
        }else{

           	finish();
        }
		
        
        System.out.println("DZWXPayEntryActivity  out----- ");

    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	System.out.println("DZWXPayEntryActivity  onNewIntent----- ");
    	setIntent(intent);
		apiIWX.handleIntent(intent, this);
		
		
    }

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat only show a toast; no result is reported.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			Toast.makeText(getApplicationContext(), "onReq支付回调", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), "onReq回调", Toast.LENGTH_LONG).show();
			break;
		
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("DZWXPayEntryActivity   onResp  resp.errCode="+resp.errCode);
		
		// Only pay responses report a result: 0 for success, 2 for cancel, and 1 for denied and
		// every other error; the activity finishes after any response.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: 
				Toast.makeText(getApplicationContext(), "支付成功",Toast.LENGTH_LONG).show();
				payResult(0,"支付成功");
				
				
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(getApplicationContext(), "支付取消",Toast.LENGTH_LONG).show();
				payResult(2,"支付取消");
				
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				
				Toast.makeText(getApplicationContext(), "支付失败",Toast.LENGTH_LONG).show();
				payResult(1,"支付被拒绝");
				break;
			default:
				Toast.makeText(getApplicationContext(), "支付失败",Toast.LENGTH_LONG).show();
				payResult(1,"支付失败");
				
				break;
			}
		}
		
		finish();
	}
	
	/**
	 * Forwards to IAPWrapper with IAPWeChat.s_iapWeChat as the source; this class uses codes 0, 1,
	 * 2, 4 and 5.
	 */
	public static void payResult(int ret, String msg) {
		System.out.println("pay result : " + ret + " msg : " + msg);
		IAPWrapper.onPayResult(IAPWeChat.s_iapWeChat, ret, msg);
	}
	
	/**
	 * Uses the same 96 by 96 scaling as the share activity: applied only when a side exceeds 96,
	 * with no aspect ratio kept.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		
		final int THUMB_SIZE = 96;
		
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int newWidth = THUMB_SIZE;
		int newHeight = THUMB_SIZE;
		
		// 仅当原图大于缩略图尺寸时才缩放
		if (newWidth < width || newHeight < height) {
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			// 得到新的图片
			Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
			bitMap = newBitMap;
		}
		
		return bitMap;
		
		
	}

	
	// 对图片进行等比缩放
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
            double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each scale is the target size over the current size, so going from 200 to 100 gives 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        
        return bitmap;
    }
	
	
}
