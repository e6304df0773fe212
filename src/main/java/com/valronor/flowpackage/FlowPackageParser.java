/*
 * Turns server JSON responses for VPN servers, package offers and remaining data into bean
 * objects. Each public parse method reads "rescode" and "resmsg", copies them onto a fresh bean,
 * and descends into "data" through a private helper only when rescode equals STATUS_OK. Public
 * methods return null when a JSONException escapes. Private helpers catch every exception and
 * return null instead, so a broken inner section leaves a bean whose sub-list or sub-object is
 * null while rescode and resmsg stay set. The methods are static and share no state beyond the
 * status constants.
 */
package com.valronor.flowpackage;

import com.valronor.mode.FLowPackageRemainInfoBean;
import com.valronor.mode.FLowPackageRemainInfoBeanSub;
import com.valronor.mode.FLowPackageRemainInfoFlowListData;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageAuthSub;
import com.valronor.mode.FlowPackageBean;
import com.valronor.mode.FlowPackageBeanSub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FlowPackageParser
 * @Description: 解析流量包返回的json数据
 *
 */
public class FlowPackageParser
{
	/**
	 * Codes that can arrive in "rescode"; only STATUS_OK is compared in this class, and other
	 * codes pass through to the bean unchanged.
	 */
	public static final String STATUS_SYS_EXCEPTION = "9999";
	public static final String STATUS_DB_EXCEPTION = "9998";
	public static final String STATUS_OK = "0000";
	
	/**
	 * 
	 * @Title: parseFlowPackageAuthSub
	 * @Description: 解析请求VPN信息
	 * @param jsonString
	 * @return FlowPackageAuth 返回类型，解析失败时为null
	 */
	public static FlowPackageAuth parseFlowPackageAuthSub(String jsonString)
	{
		// The bean is created before parsing so the setters can fill it step by step; it is
		// replaced by null if parsing fails.
		FlowPackageAuth flowPackageAuth = new FlowPackageAuth();
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString throws JSONException when the key is absent, so a response without rescode
			// yields null rather than a bean with no code.
			String rescode = jsonObject.getString("rescode");

			flowPackageAuth.setRescode(rescode);
			flowPackageAuth.setResmsg(jsonObject.getString("resmsg"));

			// Example: {"rescode":"9999","resmsg":"busy"} skips "data" and gives a bean with
			// rescode 9999, resmsg busy and a null server list.
			if (rescode.equals(STATUS_OK))
			{
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
				// The five settings are all required once rescode is OK; a missing key throws here
				// and discards the whole bean, not just that setting.
				flowPackageAuth.mAutoCloseFlow = jsonObjectData.getString(FlowPackageAuth.AUTO_CLOSE_FLOW);
				flowPackageAuth.mAutoCloseTime = jsonObjectData.getString(FlowPackageAuth.AUTO_CLOSE_TIME);
				flowPackageAuth.mWifiClose = jsonObjectData.getString(FlowPackageAuth.WIFI_CLOSE);
				flowPackageAuth.mConnectRetryInterval = jsonObjectData.getString(FlowPackageAuth.CONNECT_RETRY_INTERVAL);
				flowPackageAuth.mConnectRetryMax = jsonObjectData.getString(FlowPackageAuth.CONNECT_RETRY_MAX);
				
				// A missing "svrList" aborts in this outer try and nulls the bean, but a malformed
				// entry inside it is caught by the helper, which only nulls the list.
				JSONArray jsonArrayData = jsonObjectData.getJSONArray(FlowPackageAuth.LIST);
				flowPackageAuth.setFlowPackageAuthSub(json2FlowPackageAuthSub(jsonArrayData));
			}
			else
			{
				flowPackageAuth.setFlowPackageAuthSub(null);
			}
		}
		catch (JSONException e)
		{
			// Only JSONException is caught here; any other exception reaches the caller.
			flowPackageAuth = null;
			e.printStackTrace();
		}

		return flowPackageAuth;
	}	

	/**
	 * 
	 * @Title: json2FlowPackageAuthSub
	 * @Description: 从json格式提取数据到实体类
	 * @param jsonArrayData
	 * @return List<FlowPackageAuthSub> 返回类型，解析失败时为null
	 */
	private static List<FlowPackageAuthSub> json2FlowPackageAuthSub(JSONArray jsonArrayData)
	{
		List<FlowPackageAuthSub> flowPackageAuthSubList = null;
		
		try
		{
			// The list is pre-sized to the array length and entries keep the array order.
			int size = jsonArrayData.length();
			JSONObject jsonObjectData = null;
			flowPackageAuthSubList = new ArrayList<FlowPackageAuthSub>(size);	
			
			for(int i = 0; i < size; i++)
			{
				jsonObjectData = jsonArrayData.getJSONObject(i);
				
				FlowPackageAuthSub flowPackageAuthSub = new FlowPackageAuthSub();
				
				// All four keys are required per entry; if the second of two servers lacks
				// "vpnIp2", the result is null, not a one-element list.
				flowPackageAuthSub.setID(jsonObjectData.getString("vpnId"));
				flowPackageAuthSub.setPWD(jsonObjectData.getString("vpnPwd"));
				flowPackageAuthSub.setIP(jsonObjectData.getString("vpnIp"));
				flowPackageAuthSub.setIP2(jsonObjectData.getString("vpnIp2"));

				flowPackageAuthSubList.add(flowPackageAuthSub);
			}
		}
		catch (Exception e)
		{
			flowPackageAuthSubList = null;
		}
		
		return flowPackageAuthSubList;
	}
	
	
	/**
	 * 
	 * @Title: parseFlowPackageBeanSub
	 * @Description: 解析json中的套餐信息
	 * @param jsonString
	 * @return FlowPackageBean 返回类型，解析失败时为null
	 */
	public static FlowPackageBean parseFlowPackageBeanSub(String jsonString)
	{
		// Unlike the VPN parser, a non-OK rescode leaves the offer list unset rather than
		// explicitly setting it to null.
		FlowPackageBean flowPackageBean = new FlowPackageBean();
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			String rescode = jsonObject.getString("rescode");

			flowPackageBean.setRescode(rescode);
			flowPackageBean.setResmsg(jsonObject.getString("resmsg"));

			if (rescode.equals(STATUS_OK))
			{
				// Here "data" is the offer array itself, not an object wrapping one.
				JSONArray jsonArrayData = jsonObject.getJSONArray("data");
				flowPackageBean.setFlowPackageBeanSub(json2FlowPackageBeanSub(jsonArrayData));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			flowPackageBean = null;
		}

		return flowPackageBean;
	}	
	
	/**
	 * 
	 * @Title: getFlowPackageBeanSubData
	 * @Description: 获取流量包json里面的data字段信息
	 * @param jsonString
	 * @return JSONArray 返回类型
	 */
	public static JSONArray getFlowPackageBeanSubData(String jsonString)
	{
	    // Returns the raw offer array without building beans; both a non-OK rescode and a JSON
	    // failure give null.
	    JSONArray jsonData = null;
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			String rescode = jsonObject.getString("rescode");

			if(rescode.equals(STATUS_OK))
			{
			     jsonData = jsonObject.getJSONArray("data");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonData;
	}		
	
	
	/**
	 * 
	 * @Title: json2FlowPackageBeanSub
	 * @Description: 从json格式提取数据到实体类
	 * @param jsonArrayData
	 * @return List<FlowPackageBeanSub> 返回类型，解析失败时为null
	 */
	private static List<FlowPackageBeanSub> json2FlowPackageBeanSub(JSONArray jsonArrayData)
	{
		List<FlowPackageBeanSub> flowPackageBeanSubList = null;
		
		try
		{
			// An empty "data" array yields an empty list, not null.
			flowPackageBeanSubList = new ArrayList<FlowPackageBeanSub>();
			
			int size = jsonArrayData.length();
			for(int i = 0; i < size; i++)
			{
				JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
				
				FlowPackageBeanSub flowPackageBeanSub = new FlowPackageBeanSub();
				
				// Keys come from the FlowPackageBeanSub constants, the same ones
				// flowPackageBeanSub2JsonObject writes, so an offer written there can be read back
				// here.
				flowPackageBeanSub.setPid(jsonObjectData.getString(FlowPackageBeanSub.PID));
				flowPackageBeanSub.setName(jsonObjectData.getString(FlowPackageBeanSub.NAME));
				flowPackageBeanSub.setPrice(jsonObjectData.getString(FlowPackageBeanSub.PRICE));
				flowPackageBeanSub.setTraffic(jsonObjectData.getString(FlowPackageBeanSub.TRAFFIC));
				flowPackageBeanSub.setcType(jsonObjectData.getString(FlowPackageBeanSub.CTYPE));
				
				flowPackageBeanSubList.add(flowPackageBeanSub);
			}
		}
		catch (Exception e)
		{
			flowPackageBeanSubList = null;
		}
		
		return flowPackageBeanSubList;
	}

	/**
	 * Parses the remaining-data response, where "data" is an object holding overall figures plus a
	 * list of per-item allowances.
	 */
	public static FLowPackageRemainInfoBean parseFlowPackageRemainInfoBean(String jsonString)
	{
		FLowPackageRemainInfoBean fLowPackageRemainInfoBean = new FLowPackageRemainInfoBean();
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			String rescode = jsonObject.getString("rescode");

			fLowPackageRemainInfoBean.setRescode(rescode);
			fLowPackageRemainInfoBean.setResmsg(jsonObject.getString("resmsg"));
			// "total" is read before the status check, so a response lacking it yields null even
			// when rescode reports an error.
			fLowPackageRemainInfoBean.setTotal(jsonObject.getInt("total"));
			if (rescode.equals(STATUS_OK))
			{
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
				fLowPackageRemainInfoBean.setfLowPackageRemainInfoBeanSub(json2FLowPackageRemainInfoBeanSub(jsonObjectData));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			fLowPackageRemainInfoBean = null;
		}

		return fLowPackageRemainInfoBean;
	}	

	/**
	 * A missing flowAll, flowOverplus, flowList or flowUsed makes this return null, while a bad
	 * flowList entry only nulls the inner list because getFlowPackageListInfo catches its own
	 * errors.
	 */
	private static FLowPackageRemainInfoBeanSub json2FLowPackageRemainInfoBeanSub(JSONObject  jsonObjectData)
	{
		FLowPackageRemainInfoBeanSub fLowPackageRemainInfoBeanSub = null;
		
		try
		{			
			fLowPackageRemainInfoBeanSub = new FLowPackageRemainInfoBeanSub();
			fLowPackageRemainInfoBeanSub.setFlowAll(jsonObjectData.getString("flowAll"));
			fLowPackageRemainInfoBeanSub.setFlowOverplus(jsonObjectData.getString("flowOverplus"));
			// flowUsed is read after the list, so if it is missing the partly filled sub-object is
			// dropped as well.
			JSONArray jsonArrayData = jsonObjectData.getJSONArray("flowList");
			fLowPackageRemainInfoBeanSub.setfLowPackageRemainInfoFlowList(getFlowPackageListInfo(jsonArrayData));
			fLowPackageRemainInfoBeanSub.setFlowUsed(jsonObjectData.getString("flowUsed"));
		}
		catch (Exception e)
		{
			fLowPackageRemainInfoBeanSub = null;
		}
		
		return fLowPackageRemainInfoBeanSub;
	}

	/**
	 * Each entry needs all seven keys; one failing entry drops the whole list, and an empty array
	 * gives an empty list.
	 */
	private static List<FLowPackageRemainInfoFlowListData> getFlowPackageListInfo(JSONArray jsonArray)
	{
		List<FLowPackageRemainInfoFlowListData> flowPackageList = null;
		
		try
		{
			flowPackageList = new ArrayList<FLowPackageRemainInfoFlowListData>();
			FLowPackageRemainInfoFlowListData flowListData;
			int size = jsonArray.length();
			for(int i = 0; i < size; i++ )
			{
				flowListData = new FLowPackageRemainInfoFlowListData();
				JSONObject jsonObjectData = jsonArray.getJSONObject(i);
				
				flowListData.setFreeAll(jsonObjectData.getString("freeAll"));
				flowListData.setFreeExceed(jsonObjectData.getString("freeExceed"));
				flowListData.setFreeName(jsonObjectData.getString("freeName"));
				flowListData.setFreeOverplus(jsonObjectData.getString("freeOverplus"));
				flowListData.setFreeType(jsonObjectData.getString("freeType"));
				flowListData.setFreeUsed(jsonObjectData.getString("freeUsed"));
				flowListData.setProductName(jsonObjectData.getString("productName"));
				
				flowPackageList.add(flowListData);
			}
		}
		catch (Exception e)
		{
			flowPackageList = null;
		}
		
		return flowPackageList;
	}
	
	
}
