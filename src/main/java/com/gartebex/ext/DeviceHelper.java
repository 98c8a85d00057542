/*
 * Static helpers the game calls for device and app services. They read device, locale, network and
 * version details, and keep small values in the activity's preferences. They also post messages
 * and dialogs through the BattleAlert activity and restart or exit the process. Nearly every
 * method takes its context from BattleAlert.getInstance(), so that activity must exist. Most
 * failures are caught and logged, and a default value is returned instead.
 */
package com.gartebex.ext;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.gartebex.ba.BattleAlert;
import com.gartebex.ext.notify.NotifyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

public class DeviceHelper {
	
	/**
	 * Lazily loaded cache of the application's manifest meta-data, filled on the first getMetaData
	 * call and reused afterwards.
	 */
	private static Bundle metaData = null;

	/**
	 * Implemented in native code; showAlertDialog's buttons call it with the dialog code and
	 * "POSITIVE" or "NEGATIVE".
	 */
	public static native void AlertDialogEventAsync(String code, String result);
	
/**
 * Implemented in native code; takes an event name and its data.
 */
public static native void onAndroidCallback(String event, String data);
    
	/**
	 * Finishes each activity the process tracks that is paused or stopped, by reading the private
	 * activity map of android.app.ActivityThread through reflection. Any exception, such as a
	 * missing hidden field, silently ends the loop, so later activities stay open.
	 */
	public static void closeActivities() {
	    try{
	        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
	        Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]);
	        Object activityThread = currentActivityThread.invoke(activityThreadClass, new Object[0]);
	        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
	        activitiesField.setAccessible(true);
	        Map<IBinder, Object> mActivities = (Map<IBinder, Object>) activitiesField.get(activityThread);
	        for (Map.Entry<IBinder, Object> entry : mActivities.entrySet()) {
	            Object value = entry.getValue();
	            Class<?> activityRecordClass = null;
	            // The record class is looked up by simple name for each entry, matching either
	            // ActivityRecord or ActivityClientRecord.
	            Class<?>[] classes = activityThreadClass.getDeclaredClasses();
	            for (Class<?> cls : classes) {
	                if (cls.getSimpleName().equals("ActivityRecord")|| cls.getSimpleName().equals("ActivityClientRecord")) {
	                    activityRecordClass = cls;
	                    break;
	                }
	            }
	            Field pausedField = activityRecordClass.getDeclaredField("paused");
	            pausedField.setAccessible(true);
	            boolean paused = ((Boolean) pausedField.get(value)).booleanValue();
	            Field stoppedField = activityRecordClass.getDeclaredField("stopped");
	            stoppedField.setAccessible(true);
	            boolean stopped = ((Boolean) stoppedField.get(value)).booleanValue();
	            // Only background activities are finished; a running foreground activity is left
	            // alone.
	            if (paused || stopped ) {
	                Field activityField = activityRecordClass.getDeclaredField("activity");
	                activityField.setAccessible(true);
	                Activity activity = (Activity)activityField.get(value);
	                Log.d("debug","finish:"+activity.toString());
	                activity.finish();
	            }
	        }
	    }catch(Exception ex){
	    }
	}
	
	/**
	 * Finishes background activities, relaunches the app's launcher activity in a fresh task, then
	 * kills the current process.
	 */
	public static void restart() {
		closeActivities();
	    Context c = BattleAlert.getInstance();
	    if (c != null) {
	    	Intent mStartActivity = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		    // Defaults to Honeycomb, so the new-task path is taken if reading the SDK level fails.
		    int currentApiVersion = Build.VERSION_CODES.HONEYCOMB;
		    try {
		    	currentApiVersion = Build.VERSION.SDK_INT;
		    } catch (Exception ex) {}
		    if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
		    	// CLEAR_TASK with NEW_TASK starts the launcher activity in a new task with the old
		    	// activities removed; startActivity must come before killProcess, since the kill
		    	// ends this code.
		    	mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		        c.startActivity(mStartActivity);
		        android.os.Process.killProcess(android.os.Process.myPid());
		    } else {
		        ActivityManager mgr = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		        // Older platforms restart the package through ActivityManager instead.
		        mgr.restartPackage(c.getPackageName());
		    }
		    Log.d("debug","----------------reload-----------------");
	    }
	}

	public static void sendNotify(int id, String title, String info, String attachImgPath, int delayTime) {
		// Cancels any pending notification with the same id first, so sending again replaces it
		// rather than adding another.
		NotifyManager.cancleNotify(BattleAlert.getInstance(), id);
		NotifyManager.sendNotify(BattleAlert.getInstance(), id, title, info, attachImgPath, delayTime);
	}
	
	public static void cancleNotify(int id) {
		NotifyManager.cancleNotify(BattleAlert.getInstance(), id);
	}
	
	public static void sendMessage(int msg) {
		BattleAlert.sendMessage(msg);
	}
	
	public static void sendMessage(int msg, String param1) {
		// Each sendMessage overload stores its strings as msg1 to msgN, with count holding N (one
		// here), before posting to BattleAlert.
		Bundle data = new Bundle();
		data.putInt("count", 1);
		data.putString("msg1", param1);
		BattleAlert.sendMessage(msg, data);
	}
	
	public static void sendMessage(int msg, String param1, String param2) {
		Bundle data = new Bundle();
		data.putInt("count", 2);
		data.putString("msg1", param1);
		data.putString("msg2", param2);
		BattleAlert.sendMessage(msg, data);
	}
	
	public static void sendMessage(int msg, String param1, String param2, String param3) {
		Bundle data = new Bundle();
		data.putInt("count", 3);
		data.putString("msg1", param1);
		data.putString("msg2", param2);
		data.putString("msg3", param3);
		BattleAlert.sendMessage(msg, data);
	}
	
	public static void sendMessage(int msg, String param1, String param2, String param3, String param4) {
		Bundle data = new Bundle();
		data.putInt("count", 4);
		data.putString("msg1", param1);
		data.putString("msg2", param2);
		data.putString("msg3", param3);
		data.putString("msg4", param4);
		BattleAlert.sendMessage(msg, data);
	}
	
	public static void openUrl(String url) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		BattleAlert.getInstance().startActivity(intent);
	}
	
	public static void backToHome() {
		// Launching the home screen sends the app to the background without finishing it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BattleAlert.getInstance().startActivity(intent);
	}
	
	public static String getCountry() {
		String country = Locale.getDefault().getCountry();
		BattleAlert.log("getCountry is "+ country);
		return country;
	}
	
	public static String getLanguage() {
		String lang = Locale.getDefault().getLanguage();
    	// Chinese is split by region: zh with country CN gives "zh-CN", any other country such as
    	// HK gives "zh-TW", and other languages return the bare code, such as "en".
    	if (lang.equals("zh")) {
    		lang =  lang + "-" + Locale.getDefault().getCountry();
    		if (!lang.equals("zh-CN")) {
    			lang = "zh-TW";
    		}
    	}
		BattleAlert.log("getLanguage is "+ lang);
		return lang;
	}
	
	/**
	 * Builds an id from ANDROID_ID. It falls back to the Wi-Fi MAC address when ANDROID_ID is
	 * empty, and to the cached value when it is one of the listed placeholder values. A usable
	 * ANDROID_ID is saved under "deviceID" for later fallbacks. The result always ends in "uuid":
	 * "abc" becomes "abcuuid", and an exception before any id is read yields just "uuid".
	 */
	public static String getDeviceId() {
		String deviceId = "";
		try {
			Context context = BattleAlert.getInstance().getApplicationContext();
			deviceId = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
			if (deviceId == null || deviceId.length() == 0) {
				context = BattleAlert.getInstance().getApplicationContext();
				//获取mac地址
				final WifiManager wifiManager    =   (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				// The MAC address is used only while Wi-Fi is enabled; otherwise the empty or null
				// ANDROID_ID value is kept.
				if(wifiManager.isWifiEnabled()){
					deviceId = wifiManager.getConnectionInfo().getMacAddress();
					BattleAlert.log("getMacAddress is "+ deviceId);
				}
			} else {
				BattleAlert.log("getDeviceId is "+ deviceId);
				if (deviceId.equals("111111111111111") || deviceId.equals("000000000000000") || deviceId.equals("0") || deviceId.equals("1")) {
					String cachedDeviceId = getValue("deviceID");
					// getValue returns an empty string when nothing is cached, so the placeholder
					// is kept in that case.
					if (cachedDeviceId != null && cachedDeviceId.length() > 0) {
						deviceId = cachedDeviceId;
						BattleAlert.log("getDeviceId(from cache) is "+ cachedDeviceId);
					}
				} else {
					//保存deviceId
					setValue("deviceID", deviceId);
				}
			}
		} catch(Exception e) {
			BattleAlert.log("getDeviceId is fail, "+ e.getMessage());
		}
		//默认添加uuid
		deviceId = deviceId + "uuid";
		return deviceId;
	}
	
	public static String getPhoneNumber() {
		Context context = BattleAlert.getInstance();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string only when both phone permissions are denied; either one alone is
        // enough to query the line number.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getLine1Number();
	}
	
	public static String getDeviceBrand() {
		String brand = android.os.Build.BRAND;
		BattleAlert.log("getDeviceBrand is "+ brand);
		return brand;
	}
	
	public static String getDeviceName() {
		String deviceName = Build.MODEL;
		BattleAlert.log("getDeviceName is "+ deviceName);
		return deviceName;
	}
	
	public static String getDeviceVersion() {
		String version = android.os.Build.VERSION.RELEASE;
		BattleAlert.log("getDeviceVersion is "+ version);
		return version;
	}
	
	public static String getOperatorName() {
		Context context = BattleAlert.getInstance();
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		String operator = null;
		// The identity comparison matches because getNetworkType returns the same interned "wifi"
		// literal. On Wi-Fi the registered network operator name is used, otherwise the SIM
		// operator name.
		if (getNetworkType() == "wifi") {
			operator = telephonyManager.getNetworkOperatorName();
		} else {
			operator = telephonyManager.getSimOperatorName();
		}
		return operator;
	}
	
	/**
	 * Maps the active connection to "none", "wifi", a mobile generation from "2g" to "5g", or
	 * "unknown" for unlisted mobile subtypes and other connection types.
	 */
	public static String getNetworkType() {
	    ConnectivityManager con=(ConnectivityManager)BattleAlert.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con == null) {
			return "none";
		} else {
        	NetworkInfo activeNetworkInfo = con.getActiveNetworkInfo();
			// A missing, unavailable or not-connecting network counts as "none".
			if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnectedOrConnecting()) {
				return "none";
			} else {
	            int networkType = activeNetworkInfo.getType();  
	            if (networkType == ConnectivityManager.TYPE_WIFI) {  
	                return "wifi";
	            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
	            	int subType = activeNetworkInfo.getSubtype();
	            	switch(subType) {
	                case TelephonyManager.NETWORK_TYPE_1xRTT: return "2g";
	                case TelephonyManager.NETWORK_TYPE_CDMA: return "2g";
	                case TelephonyManager.NETWORK_TYPE_EDGE: return "2g";
	                case TelephonyManager.NETWORK_TYPE_EHRPD: return "3g";
	                case TelephonyManager.NETWORK_TYPE_EVDO_0: return "3g";
	                case TelephonyManager.NETWORK_TYPE_EVDO_A: return "3g";
	                case TelephonyManager.NETWORK_TYPE_EVDO_B: return "3g";
	                case TelephonyManager.NETWORK_TYPE_GPRS: return "2g";
	                case TelephonyManager.NETWORK_TYPE_HSDPA: return "3g";
	                case TelephonyManager.NETWORK_TYPE_HSPA: return "3g";
	                case TelephonyManager.NETWORK_TYPE_HSPAP: return "3g";
	                case TelephonyManager.NETWORK_TYPE_HSUPA: return "3g";
	                case TelephonyManager.NETWORK_TYPE_IDEN: return "2g";
	                case TelephonyManager.NETWORK_TYPE_LTE: return "4g";
	                case TelephonyManager.NETWORK_TYPE_UMTS: return "3g";
		            case TelephonyManager.NETWORK_TYPE_NR: return "5g";
		            default: return "unknown";
	            	}
	            }
	        }
	    }
        // connected through neither wifi nor mobile
        return "unknown";
	}
	
	/**
	 * Returns 1 when connected and 0 otherwise. It first checks for any active network, then scans
	 * all networks for one that is connected or connecting. Only when that scan finds none does it
	 * post message 11 and return 0. A missing ConnectivityManager or an empty network list also
	 * returns 1.
	 */
	public static int isConnectingToInternet() {
		int connected = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) BattleAlert.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
        	// 方法1：
        	connected = (connectivityManager.getActiveNetworkInfo() != null) ? 1 : 0;
        	if (connected != 0) {
        		return connected;
        	}
        	// 方法2：
	        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
	        if (info != null && info.length > 0) {
	        	boolean isConnecting = false;
	        	for (int i = 0; i < info.length; i++) {
	        		if (info[i].isConnectedOrConnecting()) {
	        			isConnecting = true;
	        			break;
	        		}
	        	}
	        	if (!isConnecting) {
	        		Log.d("debug","is Not Connected To Internet");
	        		BattleAlert.sendMessage(11);
	        		return 0;
	        	}
	        }
        }
        return 1;
	}
	
	/**
	 * Posts message 1000 to BattleAlert with the title, URL and flags under msg, url and flag,
	 * leaving the dialog to be built from that message.
	 */
	public static void showWebDialog(String title, String link, String flags) {
		Bundle data = new Bundle();
		data.putInt("count", 2);
		data.putString("msg", title);
		data.putString("url", link);
		data.putString("flag", flags);
		BattleAlert.sendMessage(1000, data);
	}
	
	/**
	 * Builds and shows the WebDialog directly and does nothing for an empty link; the title, or
	 * "Loading..." when it is empty, goes into WebDialog's static loading text before the dialog
	 * is constructed.
	 */
	public static void showDialog(String title, String link, String flags) {
		try {
			if (link != null && link.length() > 0) {
				WebDialog.loading = (title != null && title.length() > 0) ? title : "Loading...";
				new WebDialog(BattleAlert.getInstance(), link, flags).show();
			}
 		} catch (Exception e) {
			BattleAlert.log("showWebDialog is fail, "+ e.getMessage());
		}
	}
	
	/**
	 * 创建快捷方式
	 */
	public static void createShortCut() {
		// Broadcasts the launcher's install-shortcut intent with the app name, the icon and a main
		// intent that opens this activity; "duplicate" set to false asks for no second copy. Any
		// failure is ignored.
		BattleAlert context = BattleAlert.getInstance();
		try {
			// 创建快捷方式的Intent      
			Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式的标题      
			String shortCutTitle = BattleAlert.getAppName();
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutTitle);
			// 快捷方式的图标      
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, BattleAlert.getAppIcon());
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// 下面的代码实现了点击快捷方式后的操作（比较重要）      
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			// 要启动的Activity      
			ComponentName comp = new ComponentName(context, context.getName());
			mainIntent.setComponent(comp);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
			shortcutintent.putExtra("duplicate", false);
			// 发送广播。OK      
			context.sendBroadcast(shortcutintent);
		}
		catch(Exception e){}
	}
	
	/**
	 * Finishes background activities and the main activity, then kills the process; errors while
	 * finishing are swallowed so the kill always runs, and System.exit follows it.
	 */
	public static void exitApp() {
	    try {
	    	closeActivities();
	        BattleAlert.getInstance().finish();
	    } catch(Exception e) {}
	    android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(0);
	}
	
	public static String getMetaData(String key) {
		try {
		 // The meta-data bundle is read once and kept in the static field.
		 if (metaData == null) {
			 	BattleAlert context = BattleAlert.getInstance();
			 	metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData; 
		 }
		 String data = metaData.getString(key);  
		 // getString returns null for integer values, so the key is read again as an int: 42
		 // becomes "42", while 0 counts as absent and gives null.
		 if (data == null) {
			 int iData = metaData.getInt(key, 0);
			 if (iData != 0) {
				 data = String.valueOf(iData);
			 }
		 }
		 return data;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes to the BattleAlert activity's own private preferences, so the instance must be an
	 * Activity; apply saves asynchronously.
	 */
	public static void setValue(String key, String value) {
		Context context = BattleAlert.getInstance();
		SharedPreferences sp = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = sp.edit();
        speditor.putString(key, value);
        speditor.apply();
	}
	
	public static String getValue(String key) {
		Context context = BattleAlert.getInstance();
		SharedPreferences sp = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
		// Returns an empty string for a missing key.
		return sp.getString(key, "");
	}
	
	public static boolean isWifiEnabled() {
		try {
			Context context = BattleAlert.getInstance().getApplicationContext();
			final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			BattleAlert.log("[java Device] wifi" + wifiManager.isWifiEnabled());
 			return wifiManager.isWifiEnabled();
		} catch(Exception e) {
			BattleAlert.log("isWifiEnabled is fail, "+ e.getMessage());
		}
		// Any failure reports Wi-Fi as disabled.
		return false;
	}
	
	public static String getVersionName() {
		String versionName = "";
		try {
			String packageName = BattleAlert.getInstance().getPackageName();
			versionName = BattleAlert.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
			BattleAlert.log("getVersionName:"+ versionName);
		} catch (Exception ex) {
			BattleAlert.log("getVersionName is fail, "+ ex.getMessage());
		}
		// Stays empty when the package lookup fails.
		return versionName;
	}
	
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			String packageName = BattleAlert.getInstance().getPackageName();
			versionCode = BattleAlert.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
			BattleAlert.log("getVersionCode:"+ versionCode);
		} catch (Exception ex) {
			BattleAlert.log("getVersionCode is fail, "+ ex.getMessage());
		}
		// Stays 0 when the package lookup fails.
		return versionCode;
	}
	
	/**
	 * Shows an alert that cannot be cancelled, whose buttons report back to native code with
	 * strDlgCode. A message containing "###" is split into title and body: "Update###New data"
	 * gives the title "Update" and the body "New data". Without "###", the whole message becomes
	 * the title.
	 */
	public static void showAlertDialog(String message, String btn0Title, String btn1Title, final String strDlgCode) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(BattleAlert.getInstance());
	    	AlertDialog alertDialog = builder.create();
		    alertDialog.setIcon(BattleAlert.getAppIcon());
		    alertDialog.setCanceledOnTouchOutside(false);
		    alertDialog.setCancelable(false);
		    int pos = message.indexOf("###");
		    if (pos >= 0) {
		    	String title = message.substring(0, pos);
		    	String msg = message.substring(pos + 3);
		    	alertDialog.setTitle(title);
		    	alertDialog.setMessage(msg);
		    } else {
		    	alertDialog.setTitle(message);
		    }
		    // Each button is added only when its title is non-empty.
		    if (btn0Title != null && btn0Title.length() > 0) {
			    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn0Title, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    		BattleAlert.log(strDlgCode +",OK");
			    		// The APP_EXIT code exits the app instead of calling back to native code.
			    		if (strDlgCode.equals("APP_EXIT")) {
			    			exitApp();
			    		} else {
			    			AlertDialogEventAsync(strDlgCode, "POSITIVE");
			    		}
			    	}
			    });
		    }
		    if (btn1Title != null && btn1Title.length() > 0) {
			    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btn1Title, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    		BattleAlert.log(strDlgCode +",Cancel");
			    		AlertDialogEventAsync(strDlgCode, "NEGATIVE");
			        }
			    });
		    }
		 	alertDialog.show();
		} catch (Exception ex) {
			BattleAlert.log("showAlertDialog is fail, "+ ex.getMessage());
		}
	}
	
}
