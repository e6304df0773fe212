/*
 * Talks to the flow-package HTTP service through three requests: chkUser.do, getUserFlowInfo.do
 * and getUserFlowBalance.do. Each one builds the same signed header and device body, posts it
 * through AsyncMultimode, reads the reply stream into a string, parses it with FlowPackageParser
 * and reports a FlowPackageListener code to a callback. The two-argument overloads wrap that
 * callback so the result is broadcast as JSON inside the app. Static state links the calls:
 * contextTool, saved by every request, feeds the public base URL. url_inside, set from a
 * successful chkUser reply, is the base the later two requests use while the VPN is up.
 */
package com.valronor.flowpackage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valronor.constant.Constant;
import com.valronor.intf.IflowPackageAuth;
import com.valronor.intf.IflowPackageInf;
import com.valronor.log.Logger;
import com.valronor.mode.FLowPackageRemainInfoBean;
import com.valronor.mode.FLowPackageRemainInfoBeanSub;
import com.valronor.mode.FLowPackageRemainInfoFlowListData;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageBean;
import com.valronor.mode.FlowPackageBeanSub;
import com.valronor.net.AsyncMultimode;
import com.valronor.net.HttpNet;
import com.valronor.net.Parameters;
import com.valronor.openvpn.core.OpenVPNService;
import com.valronor.openvpn.tool.LogAgentEvent;
import com.valronor.openvpn.tool.RecordTrack;
import com.valronor.openvpn.tool.ShareSP;
import com.valronor.tools.FlowpackageUtils;
import com.valronor.tools.PhoneInfoTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class FlowPackageManager {

	/**
	 * Set by every request method before it builds a URL. getURL reads it, so requestingUrl and
	 * the other public-base builders need a request call to have run first.
	 */
	private static Context contextTool;

	private final static String url_inside_model = "http://%s/wf-service/vpn/";
	// 可用系统属性com.valronor.ping改为其他地址
	private final static String url_ping = System.getProperty("com.valronor.ping", "www.baidu.com");

	private final static String TAG = FlowPackageManager.class.getSimpleName();

	public static final String DEFAULT_TIME = "2015-01-01 00:00:00";

	/**
	 * Null until request_Authentication receives a non-empty server list. It is overwritten on
	 * each such success and read only by requestingUrlInside.
	 */
	private static String url_inside = null;

	/**
	 * Result codes passed as the first argument of IflowPackageAuth and IflowPackageInf callbacks,
	 * and broadcast under EXTRA_FLOW_RESULT.
	 */
	public interface FlowPackageListener {
		int SUCCESS = 0;
		int FAILED = 1;
		int CONNECT_TIMEOUT = 2;
		int DB_EXCEPTION = 3;
		int SERVER_LIST_NULL = 4;
		int SERVER_CONNECTION_FAILED = 5;

		void onResult(int resultCode);
	}

	// 查用户
	public static void request_Authentication(Context mContext,
			String phoneNumber, final IflowPackageAuth listener) {
		// Must be stored before requestingUrl below, which reads it through getURL.
		contextTool = mContext;

		// reqTime is reused for the sign, the header and the LogAgentEvent upload, so all three
		// carry the same ten-digit stamp.
		final String reqTime = getFlowPackageTime();
		final String channel = getSpid(mContext);

		final String imei = PhoneInfoTools.getIMEI(mContext);
		final String imsi = PhoneInfoTools.getIMSI(mContext);

		final String appId = PhoneInfoTools.getAPPID(mContext);
		// The sign is built from reqTime, channel, SERVER_VERSION and appId, the same values
		// placed in the header just below.
		final String sign = getTimestemp(channel, reqTime, appId);

		Parameters _header = new Parameters();
		_header.clear();
		_header.add("reqTime", reqTime);
		_header.add("channel", channel);
		_header.add("version", Constant.SERVER_VERSION);
		_header.add("sign", sign);
		_header.add("appid", appId);

		Parameters parameters = new Parameters();
		parameters.clear();
		// imei and imsi are sent only when PhoneInfoTools returns them; phone and coreVersion are
		// always sent.
		if (imei != null)
			parameters.add("imei", imei);
		if (imsi != null)
			parameters.add("imsi", imsi);
		parameters.add("phone", phoneNumber);
		parameters.add("coreVersion", Constant.SDK_VERSION);

		Logger.d(TAG, "phone : " + phoneNumber);

		// The request goes out only for a phone value of exactly 24 characters. Any other length
		// returns without calling the listener, so a caller waiting on a result gets none, and a
		// null phoneNumber throws here.
		if (phoneNumber.length() != 24) {
			Logger.e(TAG, "phoneNumber为空，直接返回，不调用chkUser.do");
			return;
		}

		AsyncMultimode m_AsyncMultimode = new AsyncMultimode(new HttpNet());
		m_AsyncMultimode.request(requestingUrl("chkUser.do"), "POST", _header,
				parameters, new AsyncMultimode.RequestListener() {
					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						// A SocketTimeoutException maps to CONNECT_TIMEOUT; every other exception
						// maps to FAILED.
						if (ex instanceof SocketTimeoutException)
							listener.onResult(FlowPackageListener.CONNECT_TIMEOUT,
											null);
						else {
							listener.onResult(FlowPackageListener.FAILED, null);

							Log.d("response", "check user response on error");
						}
					}

					@Override
					public void onComplete(InputStream response) {
						// A null stream maps to SERVER_CONNECTION_FAILED, while an empty body maps
						// to FAILED.
						if (response != null) {
							String tmp = FlowpackageUtils
									.parseInputStream2String(response);
							Log.d("response", "check user response" + tmp);

							if (!tmp.equals("")) {
								FlowPackageAuth m_UserPackageAuth = FlowPackageParser
										.parseFlowPackageAuthSub(tmp);
								// A parse failure or a reply without a server list is FAILED,
								// except that rescode 9998 maps to DB_EXCEPTION.
								if ((m_UserPackageAuth == null)
										|| (m_UserPackageAuth
												.getFlowPackageAuthSub() == null)) {
									if (m_UserPackageAuth != null
											&& "9998".equals(m_UserPackageAuth
													.getRescode()))
										listener.onResult(
												FlowPackageListener.DB_EXCEPTION,
												null);
									else
										listener.onResult(
												FlowPackageListener.FAILED,
												null);
								} else {
									m_UserPackageAuth.print();

									Log.d("authRequestCount", "flow list"
											+ m_UserPackageAuth
													.getFlowPackageAuthSub());
									if (m_UserPackageAuth
											.getFlowPackageAuthSub().size() != 0) {
										// The listener is called before url_inside is updated, so
										// code run inside onResult still sees the previous inside
										// base, which is null on the first success.
										listener.onResult(
												FlowPackageListener.SUCCESS,
												m_UserPackageAuth);
										url_inside = String
												.format(url_inside_model,
														m_UserPackageAuth
																.getFlowPackageAuthSub()
																.get(0)
																.getIP2());
									} else
										listener.onResult(
												FlowPackageListener.SERVER_LIST_NULL,
												null);
								}
								// The upload runs for every non-empty body, whatever the parse
								// outcome, so it may receive a null m_UserPackageAuth.
								LogAgentEvent logAgentEvent = LogAgentEvent
										.getInstance(mContext);

								logAgentEvent.uploadChkUser(reqTime,
										phoneNumber, sign,
										m_UserPackageAuth);

							} else {
								listener.onResult(FlowPackageListener.FAILED,
										null);
							}
						} else {
							Log.d("response", "check user response FAILED");
							listener.onResult(
									FlowPackageListener.SERVER_CONNECTION_FAILED,
									null);
						}
					}
				});
	}

	// 包种类
	public static void request_getSub(final Context mContext, String phoneNumber) {
		// Wraps the callback so its result becomes a FlOW_ORDER broadcast, limited to this app's
		// own package by setPackage.
		request_getSub(mContext, phoneNumber,
				new IflowPackageInf<FlowPackageBean>() {

					@Override
					public void onResult(int resultCode, boolean isSubs,
							FlowPackageBean m_UserPackageListBean) {
						Intent in = new Intent();
						JSONArray jsonArray = new JSONArray();

						// The JSON array gets entries only for SUCCESS with isSubs true. On any
						// other result, receivers get "[]" and must check EXTRA_FLOW_RESULT.
						if (resultCode == FlowPackageListener.SUCCESS) {
							if (isSubs) {
								int num = (m_UserPackageListBean
										.getFlowPackageBeanSub() != null) ? m_UserPackageListBean
										.getFlowPackageBeanSub().size()
										: 0 + 1;
								if (num > 0)
									for (FlowPackageBeanSub fpb : m_UserPackageListBean
											.getFlowPackageBeanSub()) {
										// Each FlowPackageBeanSub becomes one array element, in
										// list order.
										jsonArray.put(fpb
												.flowPackageBeanSub2JsonObject());
									}
							}
						}
						String jsonStr = jsonArray.toString();
						in.setAction(Constant.VPN_BROADCAST_STATUS.FlOW_ORDER);
						in.setPackage(mContext.getPackageName());
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT,
								resultCode);
						// The type is "FPBSub" here and "FPRIFD" in the balance broadcast, which
						// tells receivers which JSON shape the detail holds.
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_TYPE,
								"FPBSub");
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL,
								jsonStr);
						mContext.sendBroadcast(in);

					}
				});
	}

	// 获取用户的流量套餐 如果个人接口为其分配了流量套餐，则返回流量套餐的信息
	public static void request_getSub(
			Context mContext,
			String phoneNumber,
			final IflowPackageInf<FlowPackageBean> listener) {

		contextTool = mContext;

		final String reqTime = getFlowPackageTime();
		final String channel = getSpid(mContext);

		final String imei = PhoneInfoTools.getIMEI(mContext);
		final String imsi = PhoneInfoTools.getIMSI(mContext);

		final String appId = PhoneInfoTools.getAPPID(mContext);
		final String sign = getTimestemp(channel, reqTime, appId);

		Parameters _header = new Parameters();
		_header.clear();
		_header.add("reqTime", reqTime);
		_header.add("channel", channel);
		_header.add("version", Constant.SERVER_VERSION);
		_header.add("sign", sign);
		_header.add("appid", appId);

		Parameters parameters = new Parameters();
		parameters.clear();
		if (imei != null)
			parameters.add("imei", imei);
		if (imsi != null)
			parameters.add("imsi", imsi);
		parameters.add("phone", phoneNumber);
		parameters.add("coreVersion", Constant.SDK_VERSION);

		AsyncMultimode m_AsyncMultimode = new AsyncMultimode(new HttpNet());

		boolean insideFlag = false;
		ShareSP m_ShareSP = new ShareSP(mContext);
		// The in-VPN base is chosen only when the service instance and its management object
		// exist, isConnectVpn is true and the stored VPN status is 2. Otherwise the public base
		// from getURL is used. The inside branch relies on url_inside having been set by an
		// earlier successful request_Authentication.
		if ((OpenVPNService.mVpnService != null)
				&& (OpenVPNService.mVpnService.mManagement != null)
				&& (OpenVPNService.mVpnService.mManagement.isConnectVpn() == true)
				&& (m_ShareSP.getVpnStatus() == 2))
			insideFlag = true;

		String urlRemote = null;
		if (insideFlag == true)
			urlRemote = requestingUrlInside("getUserFlowInfo.do");
		else
			urlRemote = requestingUrl("getUserFlowInfo.do");

		m_AsyncMultimode.request(urlRemote, "POST", _header, parameters,
				new AsyncMultimode.RequestListener() {

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						listener.onResult(FlowPackageListener.FAILED, false,
								null);
					}

					@Override
					public void onComplete(InputStream response) {
						if (response != null) {
							String tmp = FlowpackageUtils
									.parseInputStream2String(response);
							if (!tmp.equals("")) {
								FlowPackageBean m_UserPackageListBean = FlowPackageParser
										.parseFlowPackageBeanSub(tmp);
								// isSubs reports whether the parsed bean carries a sub list. A
								// null list is still SUCCESS, with isSubs false.
								if (m_UserPackageListBean == null)
									listener.onResult(
											FlowPackageListener.FAILED, false,
											null);
								else {
									m_UserPackageListBean.print();
									if (m_UserPackageListBean
											.getFlowPackageBeanSub() != null)
										listener.onResult(
												FlowPackageListener.SUCCESS,
												true, m_UserPackageListBean);
									else
										listener.onResult(
												FlowPackageListener.SUCCESS,
												false, m_UserPackageListBean);
								}
								// Unlike chkUser, the upload is skipped here when parsing fails.
								// It also sends the sub data parsed a second time from tmp.
								if (m_UserPackageListBean != null) {
									LogAgentEvent logAgentEvent = LogAgentEvent
											.getInstance(mContext);
									logAgentEvent.uploadGetUserFlowInfo(reqTime,
											phoneNumber, sign,
											m_UserPackageListBean.getRescode(),
											m_UserPackageListBean.getResmsg(),
											FlowPackageParser
													.getFlowPackageBeanSubData(tmp));
								}

							} else {
								listener.onResult(FlowPackageListener.FAILED,
										false, null);
							}
						} else {
							listener.onResult(FlowPackageListener.FAILED,
									false, null);
						}
					}
				});
	}

	// 查询流量余额信息
	public static void request_FollwingInfo(final Context mContext,
			String phoneNumber) {
		// Follows the same pattern as the broadcasting request_getSub overload, but sends a
		// FlOW_INFO broadcast with type "FPRIFD".
		request_FollwingInfo(mContext, phoneNumber,
				new IflowPackageInf<FLowPackageRemainInfoBean>() {

					@Override
					public void onResult(
							int resultCode,
							boolean isSubs,
							FLowPackageRemainInfoBean fLowPackageRemainInfoBean) {
						Intent in = new Intent();

						JSONArray jsonArray = new JSONArray();
						if (resultCode == FlowPackageListener.SUCCESS)

						{
							// On SUCCESS with a sub object, element 0 is the sub's own summary,
							// followed by one element per flow-list entry. For example, two
							// flow-list entries give a three-element array.
							int num = ((isSubs) ? fLowPackageRemainInfoBean
									.getfLowPackageRemainInfoBeanSub()
									.getfLowPackageRemainInfoFlowList().size()
									: 0) + 1;
							if (num > 0) {
								FLowPackageRemainInfoBeanSub fpb = fLowPackageRemainInfoBean
										.getfLowPackageRemainInfoBeanSub();
								if (fpb != null) {
									jsonArray
											.put(fpb
													.fLowPackageRemainInfoBeanSub2JsonObject());
									for (FLowPackageRemainInfoFlowListData finfoData : fpb
											.getfLowPackageRemainInfoFlowList()) {
										jsonArray
												.put(finfoData
														.fLowPackageRemainInfoFlowListData2JsonObject());
									}
								}

							}
						}

						String jsonStr = jsonArray.toString();
						in.setAction(Constant.VPN_BROADCAST_STATUS.FlOW_INFO);
						in.setPackage(mContext.getPackageName());
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT,
								resultCode);
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_TYPE,
								"FPRIFD");
						in.putExtra(
								Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL,
								jsonStr);
						mContext.sendBroadcast(in);

					}
				});
	}

	// 获取用户当前流量套餐剩余各部分的流量信息(本地流量，国内)
	public static void request_FollwingInfo(
			Context mContext,
			String phoneNumber,
			final IflowPackageInf<FLowPackageRemainInfoBean> listener) {
		contextTool = mContext;

		// Header, body and sign are built as in the other requests; only the endpoint
		// getUserFlowBalance.do differs.
		String channel = getSpid(mContext);
		String reqTime = getFlowPackageTime();
		String imei = PhoneInfoTools.getIMEI(mContext);
		String imsi = PhoneInfoTools.getIMSI(mContext);
		String appId = PhoneInfoTools.getAPPID(mContext);
		final String sign = getTimestemp(channel, reqTime, appId);

		Parameters _header = new Parameters();
		_header.clear();
		_header.add("reqTime", reqTime);
		_header.add("channel", channel);
		_header.add("version", Constant.SERVER_VERSION);
		_header.add("sign", sign);
		_header.add("appid", appId);

		Parameters parameters = new Parameters();
		parameters.clear();
		if (imei != null)
			parameters.add("imei", imei);
		if (imsi != null)
			parameters.add("imsi", imsi);
		parameters.add("phone", phoneNumber);
		parameters.add("coreVersion", Constant.SDK_VERSION);

		AsyncMultimode m_AsyncMultimode = new AsyncMultimode(new HttpNet());

		String urlRemote = null;
		boolean insideFlag = false;
		ShareSP m_ShareSP = new ShareSP(mContext);
		// Inside or public base is chosen by the same four conditions as in request_getSub.
		if ((OpenVPNService.mVpnService != null)
				&& (OpenVPNService.mVpnService.mManagement != null)
				&& (OpenVPNService.mVpnService.mManagement.isConnectVpn() == true)
				&& (m_ShareSP.getVpnStatus() == 2))
			insideFlag = true;

		if (insideFlag == true)
			urlRemote = requestingUrlInside("getUserFlowBalance.do");
		else
			urlRemote = requestingUrl("getUserFlowBalance.do");

		m_AsyncMultimode.request(urlRemote, "POST", _header, parameters,
				new AsyncMultimode.RequestListener() {

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						listener.onResult(FlowPackageListener.FAILED, false,
								null);
					}

					@Override
					public void onComplete(InputStream response) {
						if (response != null) {
							String tmp = FlowpackageUtils
									.parseInputStream2String(response);
							if (!tmp.equals("")) {
								FLowPackageRemainInfoBean m_RemainInfoBean = FlowPackageParser
										.parseFlowPackageRemainInfoBean(tmp);
								if (m_RemainInfoBean == null)
									listener.onResult(
											FlowPackageListener.FAILED, false,
											null);
								else {
									m_RemainInfoBean.print();
									// isSubs is true when the balance bean has a sub object; a
									// bean without one is still SUCCESS.
									if (m_RemainInfoBean
											.getfLowPackageRemainInfoBeanSub() != null) {
										listener.onResult(
												FlowPackageListener.SUCCESS,
												true, m_RemainInfoBean);
									} else {
										listener.onResult(
												FlowPackageListener.SUCCESS,
												false, m_RemainInfoBean);
									}
								}

								// This runs for every non-empty body, so m_RemainInfoBean may be
								// null here.
								LogAgentEvent logAgentEvent = LogAgentEvent
										.getInstance(mContext);

								logAgentEvent
										.uploadgetUserFlowBalance(reqTime,
												phoneNumber, sign,
												m_RemainInfoBean);

							} else {
								listener.onResult(FlowPackageListener.FAILED,
										false, null);
							}
						} else {
							listener.onResult(FlowPackageListener.FAILED,
									false, null);
						}
					}
				});
	}

	/**
	 * Pings url_ping, not url_inside, once through an external ping process and blocks the calling
	 * thread until that process exits. Only exit status 0 returns true; IO or interrupt failures
	 * return false, and every outcome is logged through RecordTrack.
	 */
	public static boolean pingInsideUrl() {

		String mPingIpAddrResult = null;

		boolean returnFlag = false;

		try {
			// -c 1：只 ping 一次
			Process p = Runtime.getRuntime().exec("ping -c 1 " + url_ping);

			int status = p.waitFor();

			if (status == 0) {
				mPingIpAddrResult = "Pass";
				returnFlag = true;
			} else
				mPingIpAddrResult = "Fail: IP addr not reachable";
		} catch (IOException e) {
			mPingIpAddrResult = "Fail: IOException";
		} catch (InterruptedException e) {
			mPingIpAddrResult = "Fail: InterruptedException";
		}

		RecordTrack.d("pingInsideUrl=" + mPingIpAddrResult);

		return returnFlag;
	}

	/**
	 * Gives ten digits with no year: month, day, hour, minute and second, in the device's default
	 * time zone.
	 */
	public static String getFlowPackageTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
		Date d = new Date();
		return simpleDateFormat.format(d);
	}

	private static String getSpid(Context mContext) {
		return PhoneInfoTools.getSPID(mContext);
	}

	/**
	 * Depends on contextTool, which the request methods set.
	 */
	private static String getURL() {
		return PhoneInfoTools.getUrl(contextTool);
	}

	public static String getSpSec() {
		return "YOUR_SP_SECRET";
	}

	/**
	 * No separator is added, so the base from getURL must end with a slash: for example, base +
	 * "user/" + "chkUser.do".
	 */
	public static String requestingUrl(String module) {
		return getURL() + "user/" + module;
	}

	public static String requestingUrlInside(String module) {
		return url_inside + "user/" + module;
	}

	/**
	 * Uses the same base as requestingUrl, under client/ instead of user/.
	 */
	public static String requestingUpdateUrl(String module) {
		return getURL() + "client/" + module;
	}

	/**
	 * Uses the same base as requestingUrl, under sys/ instead of user/.
	 */
	public static String requestingBWDefaultListUrl(String module) {
		return getURL() + "sys/" + module;
	}

	// 签名：MD5(reqTime + channel + version + appId)
	public static String getTimestemp(String channel, String reqtime,
			String appId) {
		// The arguments arrive as channel, reqtime, appId but are joined reqtime first, and
		// swapping them changes the hash. Each request sends this value as the sign header
		// alongside the same inputs.
		return PhoneInfoTools.Md5(reqtime + channel + Constant.SERVER_VERSION + appId);
	}
}
