/*
 * Builds JSON event records for the VPN lifecycle (user check, flow info, balance, connect,
 * disconnect, close and exception) and sends them to a remote log server through a LogAgent.
 * getInstance lazily creates one shared instance. The constructor starts a disk-cached request
 * queue and passes it, with the fixed server URL, to the LogAgent. Each upload method fills a
 * JSONObject, and the three request-style events share their device and subscriber fields through
 * putRequest. When any put throws JSONException, the method logs it through RecordTrack and sends
 * nothing, except uploadException, which still sends. Every send runs on a new thread, and its
 * result is only logged.
 */
package com.valronor.openvpn.tool;

import android.content.Context;

import com.android.support.dispatch.RequestQueue;
import com.android.support.toolbox.BasicNetwork;
import com.android.support.toolbox.DiskBasedCache;
import com.android.support.toolbox.HttpClientStack;
import com.unicom.android.game.log.LogAgent;
import com.unicom.android.game.log.LogResultListener;
import com.valronor.constant.Constant;
import com.valronor.flowpackage.FlowPackageManager;
import com.valronor.mode.FLowPackageRemainInfoBean;
import com.valronor.mode.FLowPackageRemainInfoBeanSub;
import com.valronor.mode.FLowPackageRemainInfoFlowListData;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageAuthSub;
import com.valronor.tools.PhoneInfoTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**日志上报**/
public class LogAgentEvent
{
    private LogAgent mLogAgent = null;
    private Context mContext = null;
    
    /**
     * Holds the lazily created shared instance. The context from the first getInstance call is
     * kept, and later calls return this same object whatever context they pass.
     */
    private static LogAgentEvent mLogAgentEvent = null;
    public static LogAgentEvent getInstance(Context context)
    {
        if (mLogAgentEvent == null)
        {
            mLogAgentEvent = new LogAgentEvent(context);
        }
        return mLogAgentEvent;
    }
    /**
     * The constructor is public, so code can also create separate instances, each with its own
     * started request queue and LogAgent.
     */
    public LogAgentEvent(Context context)
    {
        this.mContext = context;
        init();
    }

    private void init()
    {
        // The cache lives in the "vpnlog" cache directory from SDUtil, with a capacity argument of
        // 1024.
        DiskBasedCache cache = new DiskBasedCache(SDUtil.getCacheDir(mContext, "vpnlog"), 1024);
        RequestQueue mLogQueue = new RequestQueue(cache, new BasicNetwork(new HttpClientStack(mContext)), 1);
        // The queue is started before it is handed to LogAgent, so events can be dispatched as
        // soon as the first onEvent call arrives.
        mLogQueue.start();
        
        mLogAgent = new LogAgent(mContext, LOG_URL, mLogQueue);
    }
    
    private final static String LOG_URL = "http://log.vpnvendor.example:8061/logserver/flowvpn";
    /**
     * The event name constants are the first argument to LogAgent.onEvent and label each record on
     * the server side.
     */
    private final static String EVENT_CHK_USER = "chkuser";//checkUser
    private final static String EVENT_GET_USER_FLOW_INFO = "getuserflowinfo";//getUserFlowInfo
    private final static String EVENT_GET_USER_FLOW_BALANCE = "getUserFlowBalance";//getUserFlowBalance
    private final static String EVENT_CONNECT_VPN = "connectvpn";//vpn连接
    private final static String EVENT_DISCONNECT_VPN = "disconnectvpn";//vpn断开
    private final static String EVENT_CLOSE_VPN = "closevpn";//vpn关闭
    private final static String EVENT_GET_UPDATE = "update"; //获取版本号
    private final static String EVENT_EXCEPTION = "exception"; //异常日志
    
    /**
     * The field constants hold the literal JSON keys written into payloads. Their mixed casing
     * (flowUp versus flowdown) is kept exactly, because changing a value renames the field that
     * gets sent.
     */
    private final static String TIME = "resTime";// 请求返回时间
    private final static String NETTYPE = "networkType";// 用户网络类型
    private final static String VERSION = "version"; //版本号
    private final static String CPID = "cpid";// SP编号
    private final static String APPID = "appid";// 应用的唯一标记
    private final static String PHONE = "phoneNumber";// 手机号
    private final static String IMSI = "imsi";// 手机卡的唯一标识
    private final static String IMEI = "imei";//手机设备的唯一标识
    private final static String SMS = "smsAuth";//短信验证信息
    private final static String MD5 = "md5";// MD5数字签名验证
    private final static String RESCODE = "rescode";//接口返回码
    private final static String RESMSG = "resmsg";//接口返回码描述
    private final static String LIST = "list";//流量包list
    private final static String VPNADDRESS = "vpnIp";//vpn地址
    private final static String VPNUSER = "vpnId";//vpn用户名
    private final static String VPNPWD = "vpnPwd";//vpn密码
    private final static String FLOWUP = "flowUp";//上行流量
    private final static String FLOWDOWN = "flowdown";//下行流量
    private final static String CONNECTTIME = "connectTime";//连接时长
    //chk_user
    public void uploadChkUser(final String time, final String phoneNumber, final String md5 ,final FlowPackageAuth m_UserPackageAuth) {
        // The payload is the common request fields plus the auth reply's rescode and resmsg, each
        // written as "" when the bean or the value is null. Example: a reply with two sub entries
        // yields a "list" of two objects, each with vpnIp, vpnId and an empty vpnPwd.
        JSONObject jsonData = new JSONObject();
        try
        {
            putRequest(jsonData, time, phoneNumber, md5);
            // 回复无法解析时bean为null
            jsonData.put(RESCODE, (m_UserPackageAuth==null || m_UserPackageAuth.getRescode()==null)?"":m_UserPackageAuth.getRescode());
            jsonData.put(RESMSG, (m_UserPackageAuth==null || m_UserPackageAuth.getResmsg()==null)?"":m_UserPackageAuth.getResmsg());

            // When the bean or its sub list is null, the "list" key is left out entirely rather
            // than sent as an empty array.
            if (m_UserPackageAuth != null && m_UserPackageAuth.getFlowPackageAuthSub() != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (FlowPackageAuthSub m_UserPackageAuthSub : m_UserPackageAuth.getFlowPackageAuthSub())
                {
                    JSONObject j = new JSONObject();
                    j.put(VPNADDRESS, m_UserPackageAuthSub.getIP()==null?"":m_UserPackageAuthSub.getIP());
                    j.put(VPNUSER, m_UserPackageAuthSub.getID()==null?"":m_UserPackageAuthSub.getID());
                    // vpn密码不上报给日志服务器
                    j.put(VPNPWD, "");
                    jsonArray.put(j);
                }
                
                jsonData.put(LIST, jsonArray);
            }

        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadChkUser " + e);
            return;
        }
        uploadOnce(EVENT_CHK_USER, jsonData);
    }



    /**查用户、套餐、余额请求的公共字段**/
    private void putRequest(JSONObject jsonData, final String time, final String phoneNumber, final String md5) throws JSONException
    {
        // time and md5 are stored as given. With org.json, putting a null value removes the key,
        // so a null time, phone number or md5 leaves that field out of the payload. The network
        // type is the one field whose null value is turned into "". smsAuth is always sent as "".
        jsonData.put(TIME, time);
        String netType = PhoneInfoTools.getNetWorkType(mContext);
        jsonData.put(NETTYPE,  netType==null?"":netType);
        jsonData.put(VERSION, Constant.SDK_VERSION);
        jsonData.put(CPID, PhoneInfoTools.getSPID(mContext));
        jsonData.put(APPID, PhoneInfoTools.getAPPID(mContext));
        jsonData.put(PHONE, phoneNumber);
        jsonData.put(IMSI, PhoneInfoTools.getIMSI(mContext));
        jsonData.put(IMEI, PhoneInfoTools.getIMEI(mContext));
        jsonData.put(SMS, "");
        jsonData.put(MD5, md5);
    }

    //get_user_flow_info
    public void uploadGetUserFlowInfo(final String time, final String phoneNumber, final String md5, final String resCode, final String resMsg, final JSONArray jsonArray) {
        // The caller's JSONArray is attached as is. A null array leaves "list" out of the payload,
        // and null rescode or resmsg values are sent as "".
        JSONObject jsonData = new JSONObject();
        try
        {
            putRequest(jsonData, time, phoneNumber, md5);
            jsonData.put(RESCODE, resCode==null?"":resCode);
            jsonData.put(RESMSG, resMsg==null?"":resMsg);
            jsonData.put(LIST, jsonArray);
        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadGetUserFlowInfo " + e);
            return;
        }
        uploadOnce(EVENT_GET_USER_FLOW_INFO, jsonData);
    }
    
    //get_user_flow_balance
    public void uploadgetUserFlowBalance(final String time, final String phoneNumber, final String md5, final FLowPackageRemainInfoBean mUserPackageListBean) {
        // Fills the common request fields and the balance reply's rescode and resmsg, each written
        // as "" when null.
        JSONObject jsonData = new JSONObject();
        try
        {
            putRequest(jsonData, time, phoneNumber, md5);
            // 回复无法解析时bean为null
            jsonData.put(RESCODE, (mUserPackageListBean==null || mUserPackageListBean.getRescode()==null)?"":mUserPackageListBean.getRescode());
            jsonData.put(RESMSG, (mUserPackageListBean==null || mUserPackageListBean.getResmsg()==null)?"":mUserPackageListBean.getResmsg());

            // The first element of "list" is the sub bean's own JSON object, followed by one
            // object per flow-list entry. Example: a sub with three flow entries gives a list of
            // four objects. With no sub, "list" is omitted.
            FLowPackageRemainInfoBeanSub sub = mUserPackageListBean==null?null:mUserPackageListBean.getfLowPackageRemainInfoBeanSub();
            if (sub != null)
            {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(sub.fLowPackageRemainInfoBeanSub2JsonObject());
                if (sub.getfLowPackageRemainInfoFlowList() != null)
                {
                    for (FLowPackageRemainInfoFlowListData data : sub.getfLowPackageRemainInfoFlowList())
                    {
                        jsonArray.put(data.fLowPackageRemainInfoFlowListData2JsonObject());
                    }
                }
                jsonData.put(LIST, jsonArray);
            }
        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadgetUserFlowBalance " + e);
            return;
        }
        uploadOnce(EVENT_GET_USER_FLOW_BALANCE, jsonData);
    }
    
    //connect_vpn
    public void uploadConnectVpn(final String ip, final String user) {
        JSONObject jsonData = new JSONObject();
        try
        {
            // Connect, disconnect and close events carry no phone, IMSI or IMEI fields. Their
            // timestamp comes from FlowPackageManager.getFlowPackageTime rather than from the
            // caller.
            jsonData.put(TIME, FlowPackageManager.getFlowPackageTime());
            String netType = PhoneInfoTools.getNetWorkType(mContext);
            jsonData.put(NETTYPE,  netType==null?"":netType);
            jsonData.put(VERSION, Constant.SDK_VERSION);
            jsonData.put(CPID, PhoneInfoTools.getSPID(mContext));
            jsonData.put(APPID, PhoneInfoTools.getAPPID(mContext));
            jsonData.put(VPNADDRESS, ip);
            jsonData.put(VPNUSER, user);
            
        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadConnectVpn " + e);
            return;
        }
        uploadOnce(EVENT_CONNECT_VPN, jsonData);
    }

    //disconnect_vpn
    public void uploadDisconnectVpn(final String ip, final String user, final String networkType, final long up, final long down, final long connectTime) {
        JSONObject jsonData = new JSONObject();
        try
        {
            jsonData.put(TIME, FlowPackageManager.getFlowPackageTime());
            // Unlike the other events, the network type here is supplied by the caller and stored
            // without the null-to-"" conversion, so a null value drops the key.
            jsonData.put(NETTYPE,  networkType);
            jsonData.put(VERSION, Constant.SDK_VERSION);
            jsonData.put(CPID, PhoneInfoTools.getSPID(mContext));
            jsonData.put(APPID, PhoneInfoTools.getAPPID(mContext));
            jsonData.put(VPNADDRESS, ip);
            jsonData.put(VPNUSER, user);
            // The counters are sent as decimal strings. For example, up = 1536 is sent as "1536",
            // and connectTime is sent the same way.
            jsonData.put(FLOWUP, String.valueOf(up));
            jsonData.put(FLOWDOWN, String.valueOf(down));
            jsonData.put(CONNECTTIME, String.valueOf(connectTime));
            
        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadDisconnectVpn " + e);
            return;
        }
        uploadOnce(EVENT_DISCONNECT_VPN, jsonData);
    }
    
    //close_vpn
    public void uploadCloseVpn(final String ip, final String user) {
        JSONObject jsonData = new JSONObject();
        try
        {
            // Carries the same fields as the connect event and differs only in the event name.
            jsonData.put(TIME, FlowPackageManager.getFlowPackageTime());
            String netType = PhoneInfoTools.getNetWorkType(mContext);
            jsonData.put(NETTYPE,  netType==null?"":netType);
            jsonData.put(VERSION, Constant.SDK_VERSION);
            jsonData.put(CPID, PhoneInfoTools.getSPID(mContext));
            jsonData.put(APPID, PhoneInfoTools.getAPPID(mContext));
            jsonData.put(VPNADDRESS, ip);
            jsonData.put(VPNUSER, user);
            
        }
        catch (JSONException e)
        {
            RecordTrack.d("uploadCloseVpn " + e);
            return;
        }
        uploadOnce(EVENT_CLOSE_VPN, jsonData);
    }
    
    public void uploadUpdate()
    {
    }
    
    public void uploadException(final String exception)
    {
        // The payload is a single "exception" key holding the whole text. If put throws, the stack
        // trace is printed and the object, possibly empty, is still sent, unlike the other upload
        // methods.
        JSONObject jsonData = new JSONObject();
        try
        {
            jsonData.put(EVENT_EXCEPTION, exception);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Logs only the character length of the JSON text, not its content.
                RecordTrack.d("uploadOnce " + EVENT_EXCEPTION + " size:"+jsonData.toString().length());
                
                mLogAgent.onEvent(EVENT_EXCEPTION, jsonData, new LogResultListener()
                {
                    @Override
                    public void onLogResult(boolean result)
                    {
                        RecordTrack.d("uploadOnce " + EVENT_EXCEPTION + " onLogResult="+result);
                    }
                });
            }
        }).start();
    }
    
    private void uploadOnce(final String eventName, final JSONObject data)
    {
        // Each call starts a new thread, so events sent in quick succession are not ordered
        // relative to each other. The success flag from the LogAgent callback is only written to
        // RecordTrack.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 数据含手机号、imei等敏感信息，只记录事件名
                RecordTrack.d("uploadOnce " + eventName);
                mLogAgent.onEvent(eventName, data, new LogResultListener()
                {
                    @Override
                    public void onLogResult(boolean result)
                    {
                        RecordTrack.d("onLogResult=" + result);
                    }
                });
            }
        }).start();
    }
    
    public void uploadAll() {
    }

}
