/*
 * Holds the data object of a balance reply, with total, remaining and used flow as strings plus
 * the list of per-item entries. Only the three totals go into the JSON that
 * fLowPackageRemainInfoBeanSub2JsonObject builds; the list is converted entry by entry through its
 * own class.
 */
package com.valronor.mode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FLowPackageRemainInfoBeanSub
 * @Description: 流量余额data字段实体类
 *
 */
public class FLowPackageRemainInfoBeanSub
{
	/**
	 * The key names FlowPackageParser reads.
	 */
	public static final String FLOW_ALL = "flowAll";
	/**
	 * The key names are shared by the parser and the JSON output, so a rename changes both the
	 * read and the written form.
	 */
	public static final String FLOW_OVERPLUS = "flowOverplus";
	public static final String FLOW_USED = "flowUsed";

	private String flowAll; // 总流量
	private String flowOverplus; // 剩余流量
	private String flowUsed; // 已用流量
	/**
	 * Left out of fLowPackageRemainInfoBeanSub2JsonObject, so the parser test removes flowList
	 * before comparing.
	 */
	private List<FLowPackageRemainInfoFlowListData> fLowPackageRemainInfoFlowList;

	public void setFlowAll(String flowAll)
	{
		this.flowAll = flowAll;
	}
	public void setFlowOverplus(String flowOverplus)
	{
		this.flowOverplus = flowOverplus;
	}
	public void setFlowUsed(String flowUsed)
	{
		this.flowUsed = flowUsed;
	}
	public List<FLowPackageRemainInfoFlowListData> getfLowPackageRemainInfoFlowList()
	{
		return fLowPackageRemainInfoFlowList;
	}
	public void setfLowPackageRemainInfoFlowList(List<FLowPackageRemainInfoFlowListData> fLowPackageRemainInfoFlowList)
	{
		this.fLowPackageRemainInfoFlowList = fLowPackageRemainInfoFlowList;
	}

	/**
	 * 
	 * @Title: fLowPackageRemainInfoBeanSub2JsonObject
	 * @Description: 转换为json格式
	 * @return JSONObject 返回类型，转换失败时为null
	 */
	public JSONObject fLowPackageRemainInfoBeanSub2JsonObject()
	{
		JSONObject jsonObject = null;

		try
		{
			jsonObject = new JSONObject();
			// Android's JSONObject.put removes the key when the value is null, so fields that were
			// never set are missing from the result instead of being written as null.
			jsonObject.put(FLOW_ALL, flowAll);
			jsonObject.put(FLOW_OVERPLUS, flowOverplus);
			jsonObject.put(FLOW_USED, flowUsed);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}
}
