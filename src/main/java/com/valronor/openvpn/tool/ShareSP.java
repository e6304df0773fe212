/*
 * Wraps a private SharedPreferences file named "vpnConfigure" with typed getters and setters for
 * VPN state. The stored values cover connection status, traffic counters, the .so download flag, a
 * per-day connect count, timestamps, the plan B and check-user flags, the phone number and default
 * black/white list strings. Each save method opens its own editor and calls commit(), which writes
 * synchronously and returns whether the write succeeded. Getters return 0, false or "" when a key
 * is absent. No values are cached, so several ShareSP objects on the same context see each other's
 * writes.
 */
package com.valronor.openvpn.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 参数存储器
 *
 */
public class ShareSP
{
    private Context mContext = null;
    private SharedPreferences mPreferences = null;
    
    private static final String VPN_STATUS = "vpnStatus";
    private static final String VPN_MONTHS_WIFI_FLOW = "vpnMonthsWifiFlow";
    private static final String VPN_MONTHS_GPRS_FLOW = "vpnMonthsGprsFlow";
    private static final String VPN_ONCE_WIFI_FLOW = "vpnOnceWifiFlow";
    private static final String VPN_ONCE_GPRS_FLOW = "vpnOnceGprsFlow";
    private static final String VPN_DOWNLOAD_SO_OVER = "vpnDownloadSoOver";
    private static final String VPN_DAY_CONNECT_COUNT = "vpnConnectCount";
    private static final String VPN_CONNECT_TIME_START = "vpnConnectStart";
    private static final String VPN_UPLOAD_EXCEPTION_TIME = "vpnUploadExceptionLogTime";
    private static final String VPN_ACTIVATE_PLANB = "vpnPlanB";
    private static final String VPN_IS_CHECK_USER_SUCCESS = "vpnCheckUserSucess";
    private static final String VPN_PHONE_NUM = "vpnPhoneNum";
    private static final String VPN_BWL_DEFAULT_BLACK = "black_default";
    private static final String VPN_BWL_DEFAULT_WHITE = "white_default";
    
    private static final String CONFIGURE = "vpnConfigure";

    /**
     * Held only in memory and never written to preferences. Each new ShareSP therefore starts with
     * false, whatever another instance set.
     */
    public boolean downloadFlag = false;
    public boolean isDownloadFlag()
    {
        return downloadFlag;
    }

    public void setDownloadFlag(boolean downloadFlag)
    {
        this.downloadFlag = downloadFlag;
    }
    public ShareSP(Context context)
    {
        this.mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        this.mPreferences = mContext.getSharedPreferences(CONFIGURE, Context.MODE_PRIVATE);
    }
    
    /**保存VPN状态**/
    public boolean saveVpnStatus(int status)
    {
        Editor editor = mPreferences.edit();
        editor.putInt(VPN_STATUS, status);
        return editor.commit();
    }
    
    /**获取VPN状态**/
    public int getVpnStatus()
    {
        // Returns 0 when nothing has been saved. The authentication failure and timeout paths
        // store -2.
        return mPreferences.getInt(VPN_STATUS, 0);
    }
    
    /**保存或累加VPN wifi月流量**/
    public boolean saveMonthsVpnWifiFlow(long flowKB)
    {
        // Adds to the stored total instead of replacing it. Example: a stored 500 plus a flowKB of
        // 200 stores 700. A negative flowKB lowers the total, and nothing here resets it.
        long flowTotalKB = getMonthsVpnWifiFlow();
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_MONTHS_WIFI_FLOW, flowTotalKB + flowKB);
        return editor.commit();
    }
    /**获取VPN wifi月流量**/
    public long getMonthsVpnWifiFlow()
    {
        return mPreferences.getLong(VPN_MONTHS_WIFI_FLOW, 0);
    }
    
    /**保存或累加VPN GPRS月流量**/
    public boolean saveMonthsVpnGPRSFlow(long flowKB)
    {
        long flowTotalKB = getMonthsVpnGPRSFlow();
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_MONTHS_GPRS_FLOW, flowTotalKB + flowKB);
        return editor.commit();
    }
    /**获取VPN GPRS月流量**/
    public long getMonthsVpnGPRSFlow()
    {
        return mPreferences.getLong(VPN_MONTHS_GPRS_FLOW, 0);
    }
    
    /**保存单次VPN wifi流量**/
    public boolean saveOnceVpnWifiFlow(long flowKB)
    {
        // Overwrites the stored value, unlike the monthly counters, which accumulate.
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_ONCE_WIFI_FLOW, flowKB);
        return editor.commit();
    }
    /**获取单次VPN wifi流量**/
    public long getOnceVpnWifiFlow()
    {
        return mPreferences.getLong(VPN_ONCE_WIFI_FLOW, 0);
    }
    /**保存单次VPN GPRS流量**/
    public boolean saveOnceVpnGPRSFlow(long flowKB)
    {
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_ONCE_GPRS_FLOW, flowKB);
        return editor.commit();
    }
    /**获取单次VPN GPRS流量**/
    public long getOnceVpnGPRSFlow()
    {
        return mPreferences.getLong(VPN_ONCE_GPRS_FLOW, 0);
    }
    
    /**保存VPN so文件已下载完成**/
    public boolean saveVpnDownloadSo()
    {
        Editor editor = mPreferences.edit();
        // Only ever sets the flag to true; nothing in this class clears it.
        editor.putBoolean(VPN_DOWNLOAD_SO_OVER, true);
        return editor.commit();
    }
    /**获取VPN so文件是否已下载完成**/
    public boolean getVpnDownloadSo()
    {
        return mPreferences.getBoolean(VPN_DOWNLOAD_SO_OVER, false);
    }
    
    /**保存VPN今日连接次数**/
    public int saveVpnConnectCount()
    {
        // The key is "vpnConnectCount" with today's yyyy-MM-dd date appended, in the default time
        // zone. Each calendar day therefore gets its own counter that starts from 0, and earlier
        // days' keys stay in the file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
        int connectCount = getVpnConnectCount();
        String saveTime = sdf.format(new Date() );
        Editor editor = mPreferences.edit();
        // Example: if 2 is stored for today, this stores 3 and returns 3. The commit result is
        // ignored, so the returned count can be higher than what was persisted.
        editor.putInt(VPN_DAY_CONNECT_COUNT+saveTime, connectCount+1);
        editor.commit();
        return connectCount+1;
    }
    
    /**获取VPN今日连接次数**/
    public int getVpnConnectCount()
    {
        // Must format the date exactly as saveVpnConnectCount does, or the two methods would read
        // and write different keys.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
        String saveTime = sdf.format(new Date() );
        return mPreferences.getInt(VPN_DAY_CONNECT_COUNT+saveTime, 0);
    }
    /**保存vpn连接成功时间戳**/
    public boolean saveConnectStartTime(long time)
    {
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_CONNECT_TIME_START, time);
        return editor.commit();
    }
    /**获取vpn连接成功时间戳**/
    public long getConnectStartTime()
    {
        return mPreferences.getLong(VPN_CONNECT_TIME_START, 0);
    }
    /**保存上报异常日志 上报时间戳**/
    public boolean saveUploadExceptionLogTime(long time)
    {
        Editor editor = mPreferences.edit();
        editor.putLong(VPN_UPLOAD_EXCEPTION_TIME, time);
        return editor.commit();
    }
    /**获取上报异常日志 上报时间戳**/
    public long getUploadExceptionLogTime()
    {
        // Returns 0 when no upload has ever happened, which makes RecordTrack start buffering on
        // its first check.
        return mPreferences.getLong(VPN_UPLOAD_EXCEPTION_TIME, 0);
    }
    
    /**是否需要启用planB方案*/
    public boolean savePlanBStatus(boolean needActivate)
    {
        Editor editor = mPreferences.edit();
        editor.putBoolean(VPN_ACTIVATE_PLANB, needActivate );
        return editor.commit();
    }
    public boolean getPlanBStatus()
    {
        // Defaults to false. Only the authentication timeout path in this code sets it to true.
        return mPreferences.getBoolean(VPN_ACTIVATE_PLANB, false );
    }
    
    /**记录用户鉴权是否成功*/
    public boolean saveCheckUserStatus(boolean checked)
    {
        Editor editor = mPreferences.edit();
        editor.putBoolean(VPN_IS_CHECK_USER_SUCCESS, checked );
        return editor.commit();
    }
    /**获取用户鉴权是否成功*/
    public boolean getCheckUserStatus()
    {
        return mPreferences.getBoolean(VPN_IS_CHECK_USER_SUCCESS, false );
    }
    
    /**记录手机号码*/
    public boolean savePhoneNum(String phoneNum)
    {
        Editor editor = mPreferences.edit();
        editor.putString(VPN_PHONE_NUM, phoneNum);
        return editor.commit();
    }
    /**获取手机号码*/
    public String getPhoneNum()
    {
        // Returns "" rather than null when no number has been saved.
        return mPreferences.getString(VPN_PHONE_NUM, "" );
    }
    
    /**保存bwl黑名单默认值 */
    public boolean saveBWLBlackDefault(String blackDefault)
    {
        Editor editor = mPreferences.edit();
        editor.putString(VPN_BWL_DEFAULT_BLACK, blackDefault );
        return editor.commit();
    }
    
    public String getBWLBlackDefault()
    {
        return mPreferences.getString(VPN_BWL_DEFAULT_BLACK, "" );
    }
    /**保存bwl白名单默认值 */
    public boolean saveBWLWhiteDefault(String whiteDefault)
    {
        Editor editor = mPreferences.edit();
        editor.putString(VPN_BWL_DEFAULT_WHITE, whiteDefault );
        return editor.commit();
    }
    
    public String getBWLWhiteDefault()
    {
        return mPreferences.getString(VPN_BWL_DEFAULT_WHITE, "" );
    }

}
