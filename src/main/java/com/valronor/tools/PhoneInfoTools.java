/*
 * Gathers device and app information and builds simple UI drawables for the rest of the app.
 * Subscriber IDs come either from TelephonyManager or, per SIM slot, through reflection on the
 * hidden ServiceManager and IPhoneSubInfo interfaces, and both paths normalize them to 15
 * characters. Several getters each reload vpn.properties from assets and return one key, with
 * nothing cached between calls. Other helpers compute MD5 of files and strings, load images from a
 * fixed asset folder and create GradientDrawable backgrounds.
 */
package com.valronor.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PhoneInfoTools {
	
	/**
	 * Prefix for the asset names passed to getBitMapDrawable and getbaseDrawable.
	 */
	private static final String BASE_ASSETS = "unicom_flowpackage/";
	private static final int round = 10;//圆角半径,px为单位
	
	/**
	 * Casts the context to Activity, so callers must pass an Activity; the top edge of the
	 * window's visible frame is taken as the status bar height.
	 */
	public static int getStatusBarHeight(Context myContext){
		//获取状态栏高度
        Rect frame = new Rect();
        ((Activity)myContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
	}

	/**
	 * Lowercase hex digits, indexed by nibble value in getFileMD5.
	 */
	private static final char[] DIGITS = { '0', '1', '2', '3',
		    '4', '5', '6', '7', '8', '9', 'a',
		    'b', 'c', 'd', 'e', 'f' };
	 /**
	  * Memory-maps the whole file read-only, feeds it to MD5 and hex-encodes the 16-byte digest
	  * into 32 lowercase characters; any failure, such as a missing file, returns an empty string.
	  */
	 public static final String getFileMD5(String absPath) {     
	        String s = "";     
	        FileInputStream fis = null;
	        try {
	        	 File file = new File(absPath);   
	            MessageDigest mdTemp = MessageDigest.getInstance("MD5");     
	          fis = new FileInputStream(file);
	          FileChannel filechannel = fis.getChannel();
	          MappedByteBuffer mbb = filechannel.map(FileChannel.MapMode.READ_ONLY, 0,
	              file.length());
	          mdTemp.update(mbb);

	          byte[] md = mdTemp.digest();
	          int j = md.length;        
	          char str[] = new char[j * 2];        
	          int i=0 ;
	          for(int l=0;l<j;l++){
	        	  byte byte0 = md[l];
	        	  // The high nibble comes first: byte 0xA3 is -93, and >>> 4 then & 0xf leaves
	        	  // 0xA, so it becomes 'a' followed by '3'.
	        	  str[i++] = DIGITS[byte0 >>> 4 & 0xf];        
	        	 str[i++] = DIGITS[byte0 & 0xf];   
	          }        
	              fis.close();
	            return new String(str);        
	        } catch (Exception e) {
	        	try {
	        		if (fis != null)
	        			fis.close();
	        	} catch (IOException e1) {
	        	}
	            return s;        
	        }     

	    }  
	
	/**
	 * A missing entry becomes an empty string, but a failed package lookup or an app with no
	 * meta-data bundle makes this method throw.
	 */
	public static final Object getMetaInfo(Context context, String metaName) throws Exception {

		Object metaValue = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData.get(metaName);
		if (null == metaValue) {
			metaValue = "";
		}
		
		return metaValue;
	}
	
	/**
	 * Returns the meta-data value as text, or an empty string when the lookup throws.
	 */
	public static final String getPaySelected(Context myContext, String method){
		String s = "";
		
		try {
			s = getMetaInfo(myContext, method).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	 /**
	  * True only when the slot's subscriber ID contains 46001 or 46006 anywhere in it, not only at
	  * the start.
	  */
	 public static boolean isUnicomCard(int slotID) {
			
			String imsi = getSubscriberId2(slotID);
			if (TextUtils.isEmpty(imsi))
				return false;
			if (imsi.contains("46001") || imsi.contains("46006")) {
				return true;
			}
			return false;
		}
	 
	 /**
	  * Same substring test as the slot version, applied to an IMSI the caller already has.
	  */
	 public static boolean isUnicomCard(String imsi){
		 if (!(imsi.contains("46001") || imsi.contains("46006")) || TextUtils.isEmpty(imsi))
			return false;
		 return true;
		 
	 }
		
	
	 public static final boolean isNetAvailable(Context context) {
		 
		    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE); 
		    return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable());
		   }

	public static final String getIMEI(Context _Context) {

		TelephonyManager tm = (TelephonyManager) _Context.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId can return null, which is replaced by an empty string.
		String imei = tm.getDeviceId();
		if (null == imei) {
			imei = "";
		}

		return imei;
	}
	
	public static final String getUA(Context cx){
		
	    // Builds a throwaway WebView only to read its default user agent, so this must run on the
	    // UI thread.
	    WebView web = new WebView(cx);
	    
	    String userAgent = web.getSettings().getUserAgentString();
	    
	    return userAgent;
		
	}
	
	
	//横屏
	@SuppressWarnings("deprecation")
	public static boolean isLandspace(Context myContext){
		//横版，屏幕宽度大于高度，竖版反之
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)myContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// A square screen counts as landscape here and as portrait in isPorate, since both
		// comparisons include equality.
		return dm.widthPixels>=dm.heightPixels;
	}
	
	//竖屏
	@SuppressWarnings("deprecation")
	public static boolean isPorate (Context myContext){
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)myContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels<=dm.heightPixels;
	}
	
	//获取位图
	public static Bitmap getBitMapDrawable(Context myContext,String name){
		try {
			InputStream in = myContext.getAssets().open(BASE_ASSETS+name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {}
		return null;
		
	}
	
	//获取图片
		public static Drawable getbaseDrawable(Context myContext,String name){
			try {
				InputStream in = myContext.getAssets().open(BASE_ASSETS + name);
				try {
					return Drawable.createFromStream(in, name);
				} finally {
					in.close();
				}
			} catch (Exception e) {
			}
			return null;
		}
		
		//右边button,右下圆角的背景
		public static GradientDrawable getRightButtonView(int color){
			
			GradientDrawable gd=new GradientDrawable();
			// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
			// only the bottom-right corner is rounded, by 10 px.
			gd.setCornerRadii(new float[]{0, 0, 0, 0, round, round, 0, 0});
			gd.setColor(color);
			return gd;
		}
	//梯度渐变的水平线
	public static GradientDrawable getLineDrawable(){
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor("#cccccc"), Color.parseColor("#e4e4e4") });
		return gd;
		
	}
	//梯度渐变的垂直线
	public static GradientDrawable getLineDrawable2(){
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						Color.parseColor("#cccccc"), Color.parseColor("#e4e4e4") });
		return gd;
		
	}
	public static void toCornerTop(View view, float round) {
		// A radius of 0 means the default of 10.
		if (round == 0.0f) {
			round = 10;
		}
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(0x18, 0xa2, 0xff), Color.rgb(0x0, 0x7d, 0xe7) });
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Only the two top corners are rounded.
		gd.setCornerRadii(new float[] { round, round, round, round, 0, 0, 0, 0 });
		view.setBackgroundDrawable(gd);
	}
	
	//四个圆角
	public static GradientDrawable GetCorner(float round, int color){
		if (round == 0.0f) {
			round = 10;
		}
		GradientDrawable gd=new GradientDrawable();
		// The top corners get 2 px more than the bottom ones, e.g. round 0 becomes 10, giving 12
		// on top and 10 below.
		gd.setCornerRadii(new float[] { round+2, round+2, round+2, round+2, round, round, round, round});
		gd.setColor(color);
		return gd;
	}
	/**
	 * Hashes the string's default-charset bytes and returns 32 lowercase hex characters, or an
	 * empty string if MD5 is unavailable.
	 */
	public static String Md5(String plainText) {
	    try {
	        MessageDigest md;
	        md = MessageDigest.getInstance("MD5");
	        md.update(plainText.getBytes());
	        byte b[] = md.digest();

	        int i;

	        StringBuffer buf = new StringBuffer("");
	        for (int offset = 0; offset < b.length; offset++) {
	            i = b[offset];
	            // Bytes are signed, so adding 256 maps -128..-1 to 128..255, and values under 16
	            // get a leading zero: 5 becomes "05", -1 becomes "ff".
	            if (i < 0)
	                i += 256;
	            if (i < 16)
	                buf.append("0");
	            buf.append(Integer.toHexString(i));
	        }

	        return buf.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	/**
	 * Fifteen zeros is what getSubscriberId2 returns when reflection fails, so only that value
	 * moves on to slot 1 and then to TelephonyManager; a null from slot 0 becomes "", which ends
	 * the search with an empty result.
	 */
	public static String getImsiStr(Context mContext){
		String imsi = getSubscriberId2(0);	
		if(imsi == null ) imsi= "";
		if(imsi.equals("000000000000000")){
		    imsi = getSubscriberId2(1);
		    if(imsi == null ) imsi= "";
		    if(imsi.equals("000000000000000")){
		    	imsi = getIMSI(mContext);
		    }
		}
		return imsi;
	}
	
	
	public static final String getIMSI(Context _context) {

		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();

		if (null == imsi) {
			imsi = "";
		}

		// Truncates or pads with trailing zeros to exactly 15 characters, e.g. a 6-character value
		// gets nine zeros and an absent ID becomes fifteen zeros.
		if (imsi.length() > 15) {

			imsi = imsi.substring(0, 15);

		} else if (imsi.length() < 15) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 15 - imsi.length(); i++) {
				sb.append("0");
			}
			imsi = imsi + sb.toString();

		}

		if (null == imsi) {
			imsi = "";
		}

		return imsi;
	}
	
	/**
	 * Finds the subscriber-info binder through the hidden ServiceManager.getService. Slot 1 uses
	 * iphonesubinfo2 and then iphonesubinfo1; any other slot uses iphonesubinfo. Returns null when
	 * no service is found and fifteen zeros when any reflective step throws.
	 */
	public static String getSubscriberId2(int slotID) {
		String subscriberId = null;
		String serviceName = null;
		try{
		
			  Class c = Class.forName("android.os.ServiceManager");
			  Method m1 = c.getDeclaredMethod("getService", String.class);
			  m1.setAccessible(true);
			  if(slotID==1){
				  serviceName="iphonesubinfo2";
			  }else {
				  serviceName = "iphonesubinfo";
			  }
			  Object obj = m1.invoke(null, serviceName);
			  if(null == obj && slotID==1){
				  serviceName = "iphonesubinfo1";
				  obj = m1.invoke(null, serviceName);
			  }
			  if(null != obj){
				  Class c2 = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
				  Method m2 = c2.getDeclaredMethod("asInterface", IBinder.class);
				  m2.setAccessible(true);
				  obj = m2.invoke(null, obj);
				  Method m3 = obj.getClass().getMethod("getSubscriberId");
				  subscriberId = (String)m3.invoke(obj);
				  // Normalized to 15 characters in the same way as getIMSI.
				  if (subscriberId.length() > 15) {

						subscriberId = subscriberId.substring(0, 15);

					} else if (subscriberId.length() < 15) {

						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < 15 - subscriberId.length(); i++) {
							sb.append("0");
						}
						subscriberId += sb.toString();

					}
			  }
			  
		}catch(Exception ex){
			ex.printStackTrace();
			subscriberId = "000000000000000";
		}
		return subscriberId;
	}
	
	// 获取APP ID
	public static String getAPPID(Context context) {
		// Reloads vpn.properties on every call and returns null when the key is absent or the
		// asset cannot be read.
		String appID = null;

		try {
			Properties properties = new Properties();
			InputStream in = context.getAssets().open("vpn.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			appID = properties.getProperty("appID");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return appID;

	}

	public static String getSPID(Context context) {
		// The "0" default survives only an IOException; a readable file with no SPID key gives
		// null.
		String spID = "0";

		try {
			Properties properties = new Properties();
			InputStream in = context.getAssets().open("vpn.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			spID = properties.getProperty("SPID");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return spID;
	}
	public static String getNetWorkType(Context context){
		// Stays null when there is no active network or its type is neither Wi-Fi nor mobile.
		String netType = null;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if(info != null ){
			if(info.getType() == (ConnectivityManager.TYPE_WIFI)){
				netType = "WIFI";
			}else if(info.getType() == (ConnectivityManager.TYPE_MOBILE)){
				netType = "3/4G";
			}
		}
		return netType;
	}
	
	public static String getCpuType() {
		
		String abi;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The first entry of SUPPORTED_ABIS is the device's preferred ABI; releases before API
			// 21 offer only CPU_ABI.
			abi = getSupportedAbisLollipop()[0];
		} else {
			abi = Build.CPU_ABI;
		}

		return abi;
	}
	
	/**
	 * Helper which accesses {@link Build#SUPPORTED_ABIS}, added in API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static String[] getSupportedAbisLollipop() {
		return Build.SUPPORTED_ABIS;
	}
	
	
	//获取服务器IP
		public static List<String> getIPAddress(Context context) {
			String ipAddress = null;
			List<String> serverAdrs = new ArrayList<String>();

			try {
				Properties properties = new Properties();
				InputStream in = context.getAssets().open("vpn.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				ipAddress = properties.getProperty("VpnIPAddress");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// VpnIPAddress holds addresses separated by '|', so "a|b" gives a two-element list;
			// split takes a regex, which is why the bar is escaped.
			String[] ipAddressArray = ipAddress.split("\\|");
			for (int i = 0; i < ipAddressArray.length; i++) {
				serverAdrs.add(ipAddressArray[i]);
			}
			return serverAdrs;
		}

		
		public static String getVpnPw(Context context) {
			// Reads VpnPw from vpn.properties on each call; null when the key or the asset is
			// missing.
			String pw = null;

			try {
				Properties properties = new Properties();
				InputStream in = context.getAssets().open("vpn.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				pw = properties.getProperty("VpnPw");
			} catch (IOException e) {
				e.printStackTrace();
			}

			return pw;
		}

		//是否调用白名单黑名单接口
		public static String isWhiteBlackUsed(Context context) {
			// Returns the raw GetWhiteBlackUsed text, leaving callers to interpret it.
			String str = null;

			try {
				Properties properties = new Properties();
				InputStream in = context.getAssets().open("vpn.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				str = properties.getProperty("GetWhiteBlackUsed");
			} catch (IOException e) {
				e.printStackTrace();
			}

			return str;
		}
		
		//读取url配置文件
		public static String getUrl(Context context) {
			// Returns the url property from vpn.properties, or null when it is absent or the asset
			// cannot be read.
			String str = null;

			try {
				Properties properties = new Properties();
				InputStream in = context.getAssets().open("vpn.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				str = properties.getProperty("url");
			} catch (IOException e) {
				e.printStackTrace();
			}

			return str;
		}
}
