/*
 * Holds one entry of a balance reply's flowList, with seven string fields that have setters only.
 * The only way to read an entry back is fLowPackageRemainInfoFlowListData2JsonObject, which writes
 * every field under the same key constants the parser reads. The parser test compares this output
 * as a string against its own fixture, so the key names and the order of the puts are both part of
 * the expected form.
 */
package com.valronor.mode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FLowPackageRemainInfoFlowListData
 * @Description: 流量余额flowList字段实体类
 *
 */
public class FLowPackageRemainInfoFlowListData
{
	/**
	 * The key names FlowPackageParser reads.
	 */
	public static final String FREE_ALL = "freeAll";
	public static final String FREE_EXCEED = "freeExceed";
	public static final String FREE_NAME = "freeName";
	public static final String FREE_OVERPLUS = "freeOverplus";
	public static final String FREE_TYPE = "freeType";
	public static final String FREE_USED = "freeUsed";
	public static final String PRODUCT_NAME = "productName";

	/**
	 * No getters exist; callers see these values only through the JSON form below.
	 */
	private String freeAll;
	private String freeExceed;
	private String freeName;
	private String freeOverplus;
	private String freeType;
	private String freeUsed;
	private String productName;

	public void setFreeAll(String freeAll)
	{
		this.freeAll = freeAll;
	}
	public void setFreeExceed(String freeExceed)
	{
		this.freeExceed = freeExceed;
	}
	public void setFreeName(String freeName)
	{
		this.freeName = freeName;
	}
	public void setFreeOverplus(String freeOverplus)
	{
		this.freeOverplus = freeOverplus;
	}
	public void setFreeType(String freeType)
	{
		this.freeType = freeType;
	}
	public void setFreeUsed(String freeUsed)
	{
		this.freeUsed = freeUsed;
	}
	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	/**
	 * 
	 * @Title: fLowPackageRemainInfoFlowListData2JsonObject
	 * @Description: 转换为json格式
	 * @return JSONObject 返回类型，转换失败时为null
	 */
	public JSONObject fLowPackageRemainInfoFlowListData2JsonObject()
	{
		JSONObject jsonObject = null;

		try
		{
			jsonObject = new JSONObject();
			// Keys go in the same order as the parser test's FREE fixture, and JSONObject keeps
			// insertion order, so the toString comparison in that test depends on this order.
			jsonObject.put(FREE_ALL, freeAll);
			jsonObject.put(FREE_EXCEED, freeExceed);
			jsonObject.put(FREE_NAME, freeName);
			jsonObject.put(FREE_OVERPLUS, freeOverplus);
			jsonObject.put(FREE_TYPE, freeType);
			jsonObject.put(FREE_USED, freeUsed);
			// A field that was never set is left out, because put with a null value drops the key.
			jsonObject.put(PRODUCT_NAME, productName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}
}
