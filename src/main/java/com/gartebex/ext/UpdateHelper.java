/*
 * Downloads an APK from a given URL while showing progress in a dialog and in an ongoing
 * status-bar notification, then passes the saved file to NotifyManager and exits the app. Update
 * looks up layout and view ids by reflection on the running package's R classes, builds the dialog
 * and the notification, and starts downloadApkThread. The thread writes the file to external
 * storage and posts DOWNLOAD messages to mHandler, which reads the shared progress and infoStr
 * fields to refresh both views. The static cancelUpdate flag, set by the dialog's negative button,
 * is polled by the thread and the handler to stop work; most failures cancel the notification and
 * open the URL through DeviceHelper instead.
 */
package com.gartebex.ext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.gartebex.ba.BattleAlert;
import com.gartebex.ext.notify.MyIntentService;
import com.gartebex.ext.notify.NotifyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class UpdateHelper {
	
	/**
	 * Written by the UI thread on cancel and polled by the download thread; volatile makes each
	 * write visible across threads. It is static, so the constructor and Update reset it for every
	 * instance.
	 */
	public static volatile boolean cancelUpdate = false;
	/**
	 * Message code posted by the download thread and matched in mHandler.
	 */
	private static final int DOWNLOAD = 1;
	/**
	 * Whole percent from 0 to 100, written by the download thread and read by mHandler.
	 */
	private int progress = 0;
	
	/**
	 * Resource ids stay 0 until Update fills them by reflection, which happens before the views or
	 * the notification use them.
	 */
	private int id_app_download_notification = 0;
	private int id_softupdate_progress = 0;
	private int id_update_progress = 0;
	private int id_downloadInfoContent = 0;
	private int id_update_notification_progresstext = 0;
	private int id_update_notification_progressbar = 0;
	
	private Context mContext = null;
	private String url = "";
	/**
	 * Progress text built by the download thread and shown in the dialog by mHandler.
	 */
	private String infoStr;
	private ProgressBar mProgress = null;
	private TextView DownloadInfo = null;
	private Dialog mDownloadDialog = null;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private RemoteViews mRemoteViews = null;
	
	public UpdateHelper(Context context, String url){
		mContext = context;
		this.url = url;
		cancelUpdate = false;
	}
	
	/**
	 * Shows the progress dialog and notification, then starts the download; if any resource lookup
	 * fails, the app exits before anything is shown.
	 */
	public void Update(){
		cancelUpdate = false;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		try{
			// Each name below must exist in the generated R classes of the running package;
			// getField throws on a missing name, and the catch then exits.
			String pkgName = BattleAlert.getInstance().getApplicationInfo().packageName;
			
			//通知栏的txt + bar
			Class<?> cls = Class.forName(pkgName + ".R$layout");
			Field layoutField = cls.getField("softupdate_progress");
			// The R fields are static, so the object passed to getInt is ignored.
			id_softupdate_progress = layoutField.getInt(cls);
			
			layoutField = cls.getField("app_download_notification");
			id_app_download_notification = layoutField.getInt(cls);
			
			cls = Class.forName(pkgName + ".R$id");
			Field field_id = cls.getField("update_progress");
			id_update_progress = field_id.getInt(cls);
			
			field_id = cls.getField("downloadInfoContent");
			id_downloadInfoContent = field_id.getInt(cls);
			
			field_id = cls.getField("update_notification_progresstext");
			id_update_notification_progresstext = field_id.getInt(cls);
			
			field_id = cls.getField("update_notification_progressbar");
			id_update_notification_progressbar = field_id.getInt(cls);
		} catch(Exception e){
			Log.e("debug","Error:"+e.getMessage());
			DeviceHelper.exitApp();
			return;
		}
		
		// Inflated without a parent; the dialog supplies the container through setView.
		View v = inflater.inflate(id_softupdate_progress, null);
		mProgress = v.findViewById(id_update_progress);
		DownloadInfo = v.findViewById(id_downloadInfoContent);
		
		builder.setView(v);
		builder.setPositiveButton("后台更新", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Leaves the download running and only sends the app to the background, so the
				// notification keeps showing progress.
				DeviceHelper.backToHome();
			}});
		builder.setNegativeButton("取消更新",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Set before the notification is removed, so the thread and the handler stop
				// posting to it; the thread checks the flag at the top of each read.
				cancelUpdate = true;
				
				NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
				// Every use of this id refers to the single download notification posted below.
				notificationManager.cancel(20140403);
				
				cancelUpdate = true;
				DeviceHelper.exitApp();
			}});
		
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		int smallicon = mContext.getApplicationInfo().icon;
		long when = System.currentTimeMillis();
		
		mNotification = new Notification(smallicon,null,when);
		// The ongoing and no-clear flags keep the user from swiping the notification away during
		// the download.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		mNotification.number = 0;
		
		Intent intent = new Intent();
    	intent.putExtra("msg", "downloadAPK");
    	intent.setClassName(mContext, MyIntentService.class.getName());

    	// Tapping the notification starts MyIntentService with msg=downloadAPK;
    	// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
    	// request code.
    	PendingIntent contentIntent = PendingIntent.getService(mContext,
    			20140403, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	
    	mNotification.contentIntent = contentIntent;
    	mRemoteViews = new RemoteViews(mContext.getPackageName(), id_app_download_notification);
		// Starts at 1% until the first handler update replaces it.
		mRemoteViews.setTextViewText(id_update_notification_progresstext, "更新进度: 1%");
		mRemoteViews.setProgressBar(id_update_notification_progressbar, 100, 1, false);
		mNotification.contentView = mRemoteViews;
		mNotificationManager.notify(20140403, mNotification);
		
		// The download runs off the UI thread, and every view change comes back through mHandler.
		new downloadApkThread().start();
	}
	
	/**
	 * Created when the helper is constructed, so it binds to that thread's Looper and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case DOWNLOAD:
				// Once the update is cancelled, queued messages are dropped, so the notification
				// removed by the cancel button is not posted again.
				if(cancelUpdate == true) return;
				try{
					//更新状态栏上的下载进度
					if(mRemoteViews != null){
						// Posting again with the same id redraws the existing notification with
						// the updated RemoteViews.
						mRemoteViews.setTextViewText(id_update_notification_progresstext, "更新进度: " + progress + "%");
						mRemoteViews.setProgressBar(id_update_notification_progressbar, 100, progress, false);
						mNotificationManager.notify(20140403, mNotification);
					}
				}catch(Exception e){}
					
				// Kept in a separate try so that a failed notification update does not skip the
				// dialog update.
				try{
					//更新进度条
					mProgress.setProgress(progress);
					DownloadInfo.setText(infoStr);
				}catch(Exception e){}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loops over whole download attempts, retrying only after timeout or host-lookup errors; every
	 * other outcome returns.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			while(true){
				Log.d("debug","try.Download.Thread");
				HttpURLConnection conn = null;
				// Without mounted external storage the file can't be written, so the update falls
				// back to opening the URL.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						URL url = new URL(UpdateHelper.this.url);
						conn = (HttpURLConnection) url.openConnection();
						
						if(conn == null){
							mNotificationManager.cancel(20140403);
							DeviceHelper.openUrl(UpdateHelper.this.url);
							return;
						}
						
						// setFollowRedirects is static and applies to later HttpURLConnections in
						// the process; the instance call covers this connection.
						HttpURLConnection.setFollowRedirects(true);
						// A one-minute read timeout raises an exception whose message drives the
						// retry check in the catch.
						conn.setReadTimeout(1000 * 60);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.setInstanceFollowRedirects(true);
						conn.connect();
						
						// getContentLength gives -1 when the length is unknown; that case, zero,
						// or any status other than 200 abandons the in-app download, since
						// progress needs a total.
						int totallen = conn.getContentLength();
						
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || totallen <= 0){
							mNotificationManager.cancel(20140403);
							DeviceHelper.openUrl(UpdateHelper.this.url);
							conn.disconnect();
							return;
						}
						
						is = conn.getInputStream();
						File fileDir = new File(Environment.getExternalStorageDirectory(),"download");
						
						if (!fileDir.exists()){
							fileDir.mkdir();
						}
						
						File file = new File(fileDir, "BattleAlert.apk");
						if(file.exists()){
							file.deleteOnExit();
						}
						
						// FileOutputStream truncates an existing file, so an earlier download is
						// overwritten.
						fos = new FileOutputStream(file);
						
						int count = 0;
						int downloadSize = 0;
						int lastProgress = 0;
						byte[] buffer = new byte[1024 * 4];
						
						while (true) {
							// Checked before each read, so a cancel takes effect within one read.
							if(cancelUpdate){
								// 取消下载: 关闭连接并移除通知
								fos.close();
								is.close();
								conn.disconnect();
								mNotificationManager.cancel(20140403);
								return;
							}
							
							count = is.read(buffer);
							downloadSize += count;
							// read returns -1 at end of stream, which ends the loop.
							if(count <= 0) break;
							
							if(cancelUpdate) continue;
							
							fos.write(buffer, 0, count);
							
							// Float division keeps the fraction, e.g. 1,048,576 of 4,194,304 bytes
							// gives 0.25 * 100 = 25.
							progress = (int) (((float) downloadSize / totallen) * 100);
							
							// Sizes are in units of 2^20 bytes, e.g. 4,194,304 / 1,048,576 = 4.00;
							// the English locale keeps the decimal point a dot.
							double bytesPerMb = Math.pow(2,20);
							double totalMb = totallen / bytesPerMb;
							double downloadedMb = (double) downloadSize / bytesPerMb;
							
							String totallenStr = String.format(Locale.ENGLISH, "%.2f ", totalMb);
							String downloadSizeStr = String.format(Locale.ENGLISH, "%.2f ", downloadedMb);
							
							// For example: "25%, 1.00 MB / 4.00 MB".
							infoStr = progress + "%, " + downloadSizeStr + "MB / " + totallenStr + "MB";
							// Posts only when the whole percent grows, so at most about 100
							// messages reach the handler whatever the file size.
							if(!cancelUpdate && progress > lastProgress){
								Log.d("debug",infoStr);
								lastProgress = progress;
								mHandler.sendEmptyMessage(DOWNLOAD);
							}
						}
						fos.close();
						is.close();
						
						Log.d("debug","Download.finish");
						mDownloadDialog.dismiss();
						
						// Asks NotifyManager for an install notification carrying the saved file's
						// path; the notification is then removed and the app exits.
						NotifyManager.sendNotify(BattleAlert.getInstance(), 1, "install", "apk", file.toString(), 1);
						conn.disconnect();
						
						mNotificationManager.cancel(20140403);
						DeviceHelper.exitApp();
						return;
						
					} catch (Exception e) {
						
						// The exception may arrive mid-transfer, so the streams and the connection
						// are closed here, and close failures are ignored.
						try{
							if(fos != null) fos.close();
							if(is != null) is.close();
							if(conn != null) conn.disconnect();
						} catch(Exception ex){
							// if close failed , just leave it
						}
						
						String errInfo = e.getMessage();
						// Only timeout and unresolved-host messages count as transient: the outer
						// loop retries, unless the user has already cancelled, in which case the
						// dialog is closed and the check at the loop end returns.
						if(errInfo != null && (errInfo.indexOf("Connection timed out") >= 0 || errInfo.indexOf("No address associated with hostname") >= 0))
						{
							if(cancelUpdate == true){
								Log.d("debug","DownloadDialog.dismiss");
								mDownloadDialog.dismiss();
							}
						}
						else
						{
							// Any other error gives up on the in-app download and opens the URL
							// instead.
							mNotificationManager.cancel(20140403);
							Log.d("debug","Error:"+e.getMessage());
							DeviceHelper.openUrl(UpdateHelper.this.url);
							return ;
						}
					}
				}else{
					mNotificationManager.cancel(20140403);
					DeviceHelper.openUrl(UpdateHelper.this.url);
					return ;
				}
				
				// Reached only after a transient error; stops retrying once the update is
				// cancelled.
				if(cancelUpdate == true) return;
			}
		}
	}
}
