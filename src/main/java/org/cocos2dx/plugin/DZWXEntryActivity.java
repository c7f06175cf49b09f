/*
 * Sends a WeChat webpage share and reports the outcome to SocialWrapper through shardResult.
 * onCreate builds the shared IWXAPI on first use and checks that WeChat is installed. For a
 * timeline share (iWeChatType 1) it also checks that WeChat's API level reaches
 * TIMELINE_SUPPORTED_VERSION; a failed check reports code 4 and clears SocialWeChat.bNeedSendReq.
 * It then passes its intent to the SDK and, if a send is still pending, builds a webpage message
 * with a thumbnail shrunk by imageZoom, sends it and finishes. WeChat's reply comes back through
 * handleIntent in onCreate or onNewIntent to onResp, which maps the error code to a result code
 * before finishing.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.brirolix.common.Util;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DZWXEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler{
	/**
	 * Lowest getWXAppSupportAPI() value accepted for timeline shares (iWeChatType 1); a lower
	 * value reports code 4 and cancels the send.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x22010003;
	
	/**
	 * Static, so one IWXAPI, created with the first activity's context and registered once, serves
	 * every later instance; onNewIntent relies on onCreate having set it.
	 */
	public static IWXAPI apiIWX = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("WXEntryActivity  in-----"+" appid  "+SocialWeChat.strWeChatAppId+ "  " +SocialWeChat.bNeedSendReq );
        
        
        //get share result
        if(apiIWX == null){
        	// Created and registered only on the first onCreate in the process, and bAppInstalled
        	// is recorded then; the install check below runs on every onCreate.
        	apiIWX = WXAPIFactory.createWXAPI(this, SocialWeChat.strWeChatAppId);
        	apiIWX.registerApp(SocialWeChat.strWeChatAppId);
        	SocialWeChat.bAppInstalled = apiIWX.isWXAppInstalled();
        }
        // If WeChat is missing, or the share is for the timeline on an older WeChat, report code 4
        // and clear the pending flag so the send block is skipped and the activity just finishes.
        if(!apiIWX.isWXAppInstalled()){
        	shardResult(4, "未安装微信");
        	SocialWeChat.bNeedSendReq = false;//强制不发了
        }else if(SocialWeChat.iWeChatType == 1){
        	if(apiIWX.getWXAppSupportAPI()<TIMELINE_SUPPORTED_VERSION){
        		shardResult(4, "微信版本过低,不支持朋友圈分享");
        		SocialWeChat.bNeedSendReq = false;//强制不发了
        	}
        }
        
        // Lets the SDK dispatch a callback to onReq or onResp when the intent carries one from
        // WeChat.
        apiIWX.handleIntent(getIntent(), this);
        

        //send share req
        if(SocialWeChat.bNeedSendReq ){
        	
        	// Cleared before sending so the request goes out once; a later launch of this activity
        	// only handles the reply.
        	SocialWeChat.bNeedSendReq = false;
        	WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = SocialWeChat.strUrl;
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = SocialWeChat.strTitle;
			msg.description = SocialWeChat.strSharedText;
			
			
			
			// The thumbnail resource is chosen by iWeChatShareType: 0 and any unlisted value use
			// iIconWxPackagePhonecell, while 1, 2 and 3 each use their own icon.
			Bitmap thumb = null;
			if( SocialWeChat.iWeChatShareType == 0){
				thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), SocialWeChat.iIconWxPackagePhonecell);
			} else if (SocialWeChat.iWeChatShareType == 1) {

				thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), SocialWeChat.iIconWxWebviewPhonecell);

			} else if (SocialWeChat.iWeChatShareType == 2) {
				
				thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), SocialWeChat.iIconWxIMRecommend);
								
			} else if( SocialWeChat.iWeChatShareType == 3){
				thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), SocialWeChat.iIconWXDongBeiTitle);
			}else {
				thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), SocialWeChat.iIconWxPackagePhonecell);
			}
			
			// imageZoom shrinks the bitmap until its measured size is at most 30 KB, and the
			// result is turned into the message's thumbData bytes.
			msg.thumbData = Util.bmpToByteArray(imageZoom(thumb, 30), true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The tag is "webpage" followed by the current millisecond count, so it differs
			// between sends made in different milliseconds.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Scene follows iWeChatType: 1 posts to the timeline, and any other value posts to a
			// chat session.
			req.scene = (SocialWeChat.iWeChatType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			
			boolean bSendOk = apiIWX.sendReq(req);
			System.out.println("bSendOk="+bSendOk);

        	// Finishes whether or not sendReq succeeded; the share result arrives later through
        	// handleIntent and onResp.
        	finish();
        }else{

           	finish();
        }
		
        
        System.out.println("WXEntryActivity  out----- ");

    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	System.out.println("WXEntryActivity  onNewIntent----- ");
    	// setIntent keeps getIntent() pointing at the new intent before the SDK dispatches it.
    	setIntent(intent);
		apiIWX.handleIntent(intent, this);
		
		
    }

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are only logged; nothing is sent back and no result is
		// reported.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			System.out.println("WXEntryActivity  COMMAND_GETMESSAGE_FROM_WX-----");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			System.out.println("WXEntryActivity  COMMAND_SHOWMESSAGE_FROM_WX-----");

		
			break;
		default:
			
			System.out.println("WXEntryActivity  onReq(BaseReq req)  unknow type -----"+req.getType());
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WXEntryActivity   onResp  resp.errCode="+resp.errCode);
		// Only send-message responses are mapped to result codes: 0 for success, 2 for user
		// cancel, and 1 for denied and every other error.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: 
				// The application context is used because this activity finishes right after
				// showing the toast.
				Toast.makeText(getApplicationContext(), "分享成功",Toast.LENGTH_LONG).show();
				shardResult(0,"分享成功");
				
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(getApplicationContext(), "分享取消",Toast.LENGTH_LONG).show();
				shardResult(2,"分享取消");
				
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				
				Toast.makeText(getApplicationContext(), "分享失败",Toast.LENGTH_LONG).show();
				shardResult(1,"分享被拒绝");
				break;
			default:
				Toast.makeText(getApplicationContext(), "分享失败",Toast.LENGTH_LONG).show();
				shardResult(1,"分享失败");
				
				break;
			}
		}
		
		// Runs for every response type, so each callback closes the activity.
		finish();
	}
	
	/**
	 * Forwards a result code and message to SocialWrapper with SocialWeChat.s_socialWeChat as the
	 * source; this class uses 0 for success, 1 for failure, 2 for cancel and 4 for unavailable.
	 */
	public static void shardResult(int ret, String msg) {
		System.out.println("WeChat result : " + ret + " msg : " + msg);
		SocialWrapper.onShareResult(SocialWeChat.s_socialWeChat, ret, msg);
	}
	
	/**
	 * Scales to 96 by 96 when either side exceeds 96, without keeping the aspect ratio: 192x96
	 * becomes 96x96 with scales 0.5 and 1.0, while 80x80 is returned unchanged.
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

	/**
	 * Shrinks the bitmap in passes until its measured size in KB is no more than maxSize. The
	 * first size comes from a quality-100 PNG, and later sizes come from Util.bmpToByteArray. Each
	 * pass divides width and height by the square root of size/maxSize, so the area falls by that
	 * ratio: 120 KB with maxSize 30 gives i = 4 and halves both sides.
	 */
	private Bitmap imageZoom(Bitmap bmp, double maxSize) {
		// maxSize 为图片允许最大空间 单位：KB
		Bitmap bitMap = bmp;
		// 将bitmap放至数组中，意在获得bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		System.out.println("imageZoom:mid[%d]=" + mid + ",maxSize[%d]"+maxSize);
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		for ( ; mid > maxSize; ) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 
			// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
			b = Util.bmpToByteArray(bitMap, false);
			// Integer division before widening: 31,743 bytes gives 30 rather than 30.99, which
			// ends the loop when maxSize is 30.
			mid = b.length / 1024;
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
        // Each scale is the target size over the current size, so passing half the width and half
        // the height gives 0.5 on both axes.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the matrix to the whole source, with filtering on, to produce a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        
        return bitmap;
    }
	
	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count; otherwise the type is used as a prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
}
