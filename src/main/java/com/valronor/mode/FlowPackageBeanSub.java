/*
 * One package offer with five string fields. The constants name the JSON keys that
 * FlowPackageParser reads and flowPackageBeanSub2JsonObject writes, so the parser and the writer
 * use the same names.
 */
package com.valronor.mode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FlowPackageBeanSub
 * @Description: 流量包实体类data字段实体类
 *
 */
public class FlowPackageBeanSub
{
	/**
	 * Changing a key affects both reading in FlowPackageParser and writing in
	 * flowPackageBeanSub2JsonObject.
	 */
	public static final String PID = "pid";
	public static final String NAME = "pname";
	public static final String PRICE = "price";
	public static final String TRAFFIC = "traffic";
	public static final String CTYPE = "cType";
	
	/**
	 * All values are kept as the strings received; price and traffic are not parsed as numbers.
	 */
	private String pid; // 资费ID
	private String name; // 资费名称
	private String price; // 价格
	private String traffic; // 流量数
	private String cType; // 流量类型
	
	
	public String getPid()
	{
		return pid;
	}
	public void setPid(String pid)
	{
		this.pid = pid;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getPrice()
	{
		return price;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public String getTraffic()
	{
		return traffic;
	}
	public void setTraffic(String traffic)
	{
		this.traffic = traffic;
	}
	
	public String getcType()
	{
	    return cType;
	}
	
	public void setcType(String cType)
	{
	    this.cType=cType;
	}
	
	/**
	 * 
	 * @Title: flowPackageBeanSub2JsonObject
	 * @Description: 转换为json格式
	 * @return JSONObject 返回类型，转换失败时为null
	 */
	public JSONObject  flowPackageBeanSub2JsonObject()
	{
		// org.json removes a key when put is given null, so unset fields are omitted from the
		// result rather than written as null.
		JSONObject jsonObject = null;
		
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put(PID, this.getPid());
			jsonObject.put(NAME, this.getName());
			jsonObject.put(PRICE, this.getPrice());
			jsonObject.put(TRAFFIC, this.getTraffic());
			jsonObject.put(CTYPE, this.getcType());
		}
		catch (JSONException e)
		{
			// The result is null only when a put throws; on success all five keys are attempted in
			// order.
			e.printStackTrace();
			jsonObject = null;
		}
		
		return jsonObject;
	}
}
