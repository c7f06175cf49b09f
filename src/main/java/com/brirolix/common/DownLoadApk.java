/*
 * A broadcast receiver records the package name from package-added and package-replaced
 * broadcasts, and static helpers use the game's activity to drive app updates. Download builds an
 * APK address and first checks whether external storage is mounted. If it is not, Download hands
 * the address to a viewer. Otherwise a worker thread streams the file to storage under a progress
 * dialog, then starts the system installer. The dialog, thread, stop flag, busy flag and names are
 * shared static state across all calls. Other helpers start an uninstall, read another package's
 * versionName and run a process to capture its output.
 */
package com.brirolix.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAndroidApi;

/**
 * Each broadcast is matched by its action string, and the package name is read from the
 * scheme-specific part of the data URI.
 */
public class DownLoadApk extends BroadcastReceiver 
{
	 //下载进度条
	private static ProgressDialog progressDialog = null;
	//下载程序的线程
	private static Thread threadDownload = null;
	//停止下载标志
	private static volatile boolean bStopDownload = false;
	
	//下载的完整地址
	private static String strDownloadURL = "";
	//下载成功的本地apk名字
	private static String strDownloadAppName ="";
	
	//主activity用来启动引用安装启动程序
	private static Cocos2dxActivity mainActivity = null;
	//是否正在下载
	private static boolean bIsDownLoading = false; 
	
	/**
	 * Holds the versionName from the last GetAppVersion call, or an empty string if that lookup
	 * failed; GetAppVersionRt reads it.
	 */
	public static String m_strAppversion = "";
	/**
	 * Holds the package name from the most recent package-added or package-replaced broadcast seen
	 * by onReceive.
	 */
	public static String m_strLastInstallApp = "";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		//判断是否是安装广播
		if (Intent.ACTION_PACKAGE_ADDED.equals( intent.getAction()) ) 
		{
			Uri uri = intent.getData();
			// For data "package:com.example.game", getSchemeSpecificPart yields
			// "com.example.game".
			m_strLastInstallApp = uri.getSchemeSpecificPart();
			System.out.println("GetAppVersion add:" + uri + ",part="+uri.getSchemeSpecificPart() );
		} 
		else if (Intent.ACTION_PACKAGE_REMOVED.equals( intent.getAction() )) 
		{
			// Removals are only logged and leave m_strLastInstallApp as it was.
			Uri uri = intent.getData();
			System.out.println("GetAppVersion remove:" + uri + ",part="+uri.getSchemeSpecificPart() );
		} 
		else if (Intent.ACTION_PACKAGE_REPLACED.equals( intent.getAction() ) ) 
		{
			Uri uri = intent.getData();
			m_strLastInstallApp = uri.getSchemeSpecificPart();
			System.out.println("GetAppVersion replace:" + uri + ",part="+uri.getSchemeSpecificPart() );
		}
	}
	
	/**
	 * The URL and local file name are derived from strUrl and iVersionCode. isCurGame greater than
	 * 0 turns on the check against this app's own versionCode.
	 */
	public static void Download( final String strUrl ,final Integer iVersionCode,final Integer isCurGame, final String strTitle ,final Cocos2dxActivity mainActivityIn)
	{
		// The busy flag is set just before the worker starts, so a second call during a download
		// returns here with no new dialog or thread.
		if ( bIsDownLoading )
		{
		  return;
		}
		
		mainActivity = mainActivityIn;
		
		if ( iVersionCode > 0 )
		{
		  strDownloadURL = strUrl+"_v"+ iVersionCode+".apk";
		}
		else
		{
		  strDownloadURL = strUrl+".apk";
		}
		
		//判断SD卡是否可以用
		if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )  )
		{
			// With storage unmounted nothing is saved locally; the APK address is passed to
			// whichever activity views it, and the busy flag stays false.
			Intent intent = new Intent();  
	        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction( "android.intent.action.VIEW" );  
	        intent.addCategory( "android.intent.category.BROWSABLE" );  
	        intent.setDataAndType( Uri.parse( strDownloadURL ), "application/vnd.android.package-archive"); 
	        mainActivity.startActivity( intent );
		}
		else
		{
		  //获取apk的名字  例如：http://127.0.0.1:8080/dwt.apk 获取到的就是dwt.apk
		  strDownloadAppName = strUrl.substring(strUrl.lastIndexOf("/") + 1 );
		  String strAppName="";
		  if ( iVersionCode > 0 )
		  {
			  strAppName = strDownloadAppName+"_v"+ iVersionCode+".apk";
		  }
		  else
		  {
			  strAppName = strDownloadAppName+".apk";
		  }
		  progressDialog = new ProgressDialog( mainActivity );
		  progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
		  progressDialog.setTitle( strTitle );
		  progressDialog.setMessage( "正在下载" + strAppName +"，请稍候，完成后会自动跳转到安装界面");
		  //setCancelable（false）设置不能取消，点击DialogBox外面不会有反应，不能取消进度条
		  progressDialog.setCancelable( false );
		  progressDialog.setCanceledOnTouchOutside(false);
		  // The Cancel button sets the stop flag only while the worker thread is alive; the read
		  // loop checks it before each read.
		  progressDialog.setButton("取消", new DialogInterface.OnClickListener() 
		  {
	            public void onClick(DialogInterface dialog, int which) 
	            {	 
	            	progressDialog.cancel();
		            if ( threadDownload != null  && threadDownload.isAlive() )
		            {
			          progressDialog.setMessage("正在中止下载,请稍候");
			          bStopDownload = true;
		            }
	            }
	      });
		  progressDialog.show();
		  
		  final String strAppFileName = strAppName;
		  threadDownload = new Thread()
		  {
			  @Override
			  public void run()
			  {
				  try
				  {
					  // The storage directory must exist and be writable, or the worker shows the
					  // SD card error instead.
					  File file = Environment.getExternalStorageDirectory();
					  //判断SD卡是否存在并且是可用的
					  if ( file.exists() && file.canWrite() )
					  {
						  //URL连接，用来下载apk的完整地址
						  URL url = new URL(strDownloadURL);
						  long iTotalLen = 0;
						  {
							  // This first connection is used only to learn the content length and
							  // is closed right away; the body is fetched by a second connection.
							  HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection( url.openConnection() );
							  conn.setConnectTimeout( 5000 );
							  conn.setRequestMethod("GET");
							  conn.setReadTimeout( 10000 );
							  iTotalLen = conn.getContentLength();
							  
							  conn.disconnect();
							  
							  // A length of 0 or less (getContentLength gives -1 when the server
							  // sends none) aborts, because progress and completion both rely on
							  // the total.
							  if ( iTotalLen <= 0 )
							  {
								  bIsDownLoading = false;
								  progressDialog.cancel();
								  CoutionDlgMsg.ShowCoutionDlg( "错误", "更新失败，无法获取安装包大小 ，请检查您的网络稍候再试", "确定" );
								  return;
							  }
						  }
						  //清掉本地如当前已经存在这个名字的未删除成功的apk，先删除
						  
							  List<File> listFiles = Cocos2dxAndroidApi.searchFile(strDownloadAppName, file.getPath() );
							  // Every file returned by searchFile for the base name is deleted
							  // before the new download is written.
							  if ( listFiles.size() > 0 )
							  {
								  for ( File fs : listFiles )
								  {
								  	  fs.delete();
								  }
							  }
							  //清理完毕
							  //版本检测
								if ( iVersionCode > 0 && isCurGame > 0 )
								{
								  // If this app's own package info cannot be found, appVersion
								  // stays 0 and any positive requested version passes the check.
								  int appVersion = 0;
								  {
									  PackageManager manager = mainActivity.getPackageManager(); 
									  try 
									  { 
										  PackageInfo info = manager.getPackageInfo( mainActivity.getPackageName(),0); 
										  String versionName = info.versionName; 
										  appVersion = info.versionCode; 
										  System.out.println( appVersion + " " + versionName  );
									  } 
									  catch ( PackageManager.NameNotFoundException e ) 
									  { 
										  e.printStackTrace(); 
										  
									  }
								  }
								  // A requested version that is not newer than the installed
								  // versionCode (for example 5 against 5) stops before anything is
								  // downloaded.
								  if ( iVersionCode <= appVersion )
								  {
									  bIsDownLoading = false;
									  progressDialog.cancel();
									  CoutionDlgMsg.ShowCoutionDlg( "错误", "当前已经是最新版本！", "确定" );
									  return;
								  }
								}
							  
  
						  // Both counters start at 0, so bResumeDownLoad below is false and each
						  // chunk read is written whole from offset 0.
						  long iLocalFileLen = 0;
					      long iHaveReadLen=0;
					      
						  File ourFile = new File(file, strAppFileName );
						  //判断是否需要重新下载，如果原先下载的没有下载完整，就续着下载

						  if ( iTotalLen != iLocalFileLen )
						  {
							  //重新获取URL连接并且连接上
							  HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection( url.openConnection() );
							  conn.setConnectTimeout( 5000 );
							  conn.setRequestMethod("GET");
							  conn.setReadTimeout( 10000 );
							  InputStream inStream = conn.getInputStream();
							  if ( inStream == null )
							  {
								  bIsDownLoading = false;
								  progressDialog.cancel();
								  CoutionDlgMsg.ShowCoutionDlg( "错误", "更新失败，无法获取数据请检查您的网络稍候再试", "确定" );
								  return;
							  }
							  
							  long lEachBufLen = 1024;

							  // Progress is counted in 1024-byte units: a 2,500,000-byte file
							  // gives a maximum of 2441, and after 1,024,000 bytes the bar shows
							  // 1000.
							  progressDialog.setMax( (int)(iTotalLen/lEachBufLen) );
							  progressDialog.setProgress( (int)(iLocalFileLen/lEachBufLen) );
							  byte [] array = new byte[1024];  //用来保存每次读的内容
							  int iReadCount = 0;          //每次的读的数字
							  //初始化写文件的对象
							  FileOutputStream fos = new FileOutputStream(ourFile, false );
							  Boolean bResumeDownLoad = (iLocalFileLen>0);
							  while ( true )
							  {
								// On cancel, both flags are cleared and both streams closed, and
								// the installer is never started.
								if ( bStopDownload )
								{
								  bStopDownload = false;
								  bIsDownLoading = false;
								  progressDialog.cancel();
								  fos.close();
								  inStream.close();
								  return;
								}
								int iByteOffset = 0;
								iReadCount = inStream.read(array);
								// read returns -1 at end of stream, which ends the loop with both
								// streams closed.
								if ( iReadCount <= 0 )
								{
								  inStream.close();
								  fos.close();
								  break;
								}
								if ( bResumeDownLoad )
								{
								  if ( iHaveReadLen > iLocalFileLen )
								  {
									bResumeDownLoad = false;
									iByteOffset = (int)(iLocalFileLen -(iHaveReadLen-lEachBufLen) );
									fos.write(array, iByteOffset, (int)(iHaveReadLen - iLocalFileLen ) );
								  }
								}
								else//没有本地重复数据，继续流程
								{
									fos.write(array, iByteOffset, iReadCount );
								}
								// iHaveReadLen counts every byte received and is compared with the
								// expected total after the loop.
								iHaveReadLen += iReadCount;
								progressDialog.setProgress( (int)(iHaveReadLen/lEachBufLen) );
							  }
						  }
						  //完成了本次下载，已下载的长度等于预计要下载的总长度，就算下载完了
						  if ( iHaveReadLen == iTotalLen )
						  {
							  // Only an exact byte count match launches the installer; a stream
							  // that ends early falls through to the failure message instead.
							  bIsDownLoading = false;
							  progressDialog.cancel();
							  Intent intent = new Intent();
							  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							  //程序安装程序 直接启动安装apk程序
							  intent.setAction(Intent.ACTION_VIEW);
							  //设置我们要执行的数据
							  intent.setDataAndType( Uri.fromFile( new File(file,strAppFileName) ), "application/vnd.android.package-archive" );
							  
							  mainActivity.startActivity(intent);
						  }
						  else
						  {
							  // Reached when the stream ended before or after the advertised
							  // length.
							  bIsDownLoading = false;
							  progressDialog.cancel();
							  CoutionDlgMsg.ShowCoutionDlg( "错误", "更新失败，请检查您的网络并重试", "确定" );
						  }
					  }
					  else  //SD卡不可用
					  {
						  bIsDownLoading = false;
						  progressDialog.cancel();
						  CoutionDlgMsg.ShowCoutionDlg( "错误", "SD卡无法使用，请确认SD卡可用后重试", "确定" );
					  }
				  }
			      catch ( Exception e)
			      {
			    	  // Any exception in the worker, including a 5 s connect or 10 s read timeout,
			    	  // clears the busy flag and shows a generic error.
			    	  e.printStackTrace();
			    	  bIsDownLoading = false;
			    	  progressDialog.cancel();
			    	  CoutionDlgMsg.ShowCoutionDlg( "错误", "更新出现异常，请稍后再试", "确定" );
			      }
			   }
		 };
		 // The stop flag is reset so that a cancel left over from an earlier run cannot abort this
		 // one at its first loop check.
		 bStopDownload = false;
		 bIsDownLoading = true;
		 threadDownload.start();
	  }
	}
	public static void InstallGame( final String strGameName 
 						,final Cocos2dxActivity mainActivityIn )
 	{
 		// A version code of 0 makes the address strGameName plus ".apk", and isCurGame 0 skips the
 		// installed-version check.
 		Download( strGameName, 0, 0, "安装游戏", mainActivityIn );
	}
   public static void DeleteGame( final String strGameName 
			,final Cocos2dxActivity mainActivityIn )
   {
	   // The "package:" URI with ACTION_DELETE asks the system to show its uninstall prompt for
	   // that package.
	   Uri packageURI = Uri.parse( "package:" + strGameName );
       System.out.println( "DeleteGame uri=" + packageURI );
       Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
       mainActivityIn.startActivity(uninstallIntent);
   }
   public static void GetAppVersion( final Context context , final String strGameName )
   {
	   // Clearing first means a lookup that throws, for example for a package that is not
	   // installed, leaves an empty string for GetAppVersionRt.
	   m_strAppversion = "";
	   try 
	   { 
           PackageManager pm = context.getPackageManager();
           System.out.println( "GetAppVersion:self apkName="+context.getPackageName()+",strGameName="+strGameName );
           PackageInfo pi = pm.getPackageInfo( strGameName, 0);
           m_strAppversion = pi.versionName;  
	   } catch (Exception e) { e.printStackTrace();} 
	   System.out.println("GetAppVersion:strGameName"+strGameName+ ",versionName="+m_strAppversion );
   }
   /**
    * Returns the value stored by the last GetAppVersion call, so GetAppVersion must run first.
    */
   public static String GetAppVersionRt()
   {
	   return m_strAppversion;
   }
	/**
     * * 静默安装（未实现） * @param file * @return 总是返回false
     */
    public static boolean slientInstall( File file ) 
    {
    	return false;
    }

    /**
     * * 执行命令，返回其错误输出和标准输出的内容。 * @param args 命令及参数 * @return 输出内容，出错时为已读取的结果
     */
	public static String exec( String[] args )
	{
		// result is only assigned after both streams are fully read, so if any step throws the
		// method returns an empty string.
		String result = "";  
		ProcessBuilder processBuilder = new ProcessBuilder(args); 
		Process process = null; 
		InputStream errIs = null; 
		InputStream inIs = null; 
		try 
		{  
			int read = -1;  
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			process = processBuilder.start(); 
			errIs = process.getErrorStream(); 
			inIs = process.getInputStream(); 
			// 标准输出在另一线程中读取，输出多于管道容量时命令也不会卡住
			final InputStream outIs = inIs;
			final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
			Thread threadOut = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						int outRead = -1;
						while ( ( outRead = outIs.read() ) != -1 )
						{  
							outBaos.write(outRead); 
						}
					}
					catch (IOException e)
					{  
						e.printStackTrace();
					}
				}
			};
			threadOut.start();
			// stderr is drained on the calling thread while the other thread drains stdout, so
			// neither pipe fills and blocks the process.
			while ( ( read = errIs.read() ) != -1 )
			{  
				baos.write(read);  
			}
			// The output is stderr, then a newline, then stdout: with no stderr and stdout "ok"
			// the result is "\nok".
			baos.write( '\n' ); 
			// join waits until stdout reaches end of stream before its bytes are appended.
			threadOut.join();
			outBaos.writeTo( baos );
			byte[] data = baos.toByteArray(); 
			// The bytes are decoded with the platform default charset.
			result = new String(data);  
		} 
		catch (IOException e)
		{  
			e.printStackTrace();
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		finally 
		{ 
			try
			{  
				if (errIs != null)
				{   
					errIs.close(); 
				}
				if ( inIs != null )
				{   
					inIs.close(); 
				}
			}
			catch (IOException e) 
			{  
				e.printStackTrace();
				}  
			// The process is destroyed after its streams close, whether or not the reads
			// succeeded.
			if (process != null) 
			{  
				process.destroy(); 
			}
		}
		return result;
	}
}
