/*
 * Holds a VPN authorization response: the server list and five connection settings filled by
 * FlowPackageParser, plus the inherited rescode, resmsg and total shown in logs.
 */
package com.valronor.mode;

import com.valronor.log.Logger;

import java.util.List;

/**
 * 
 * @ClassName: FlowPackageAuth
 * @Description: 流量包响应实体类
 *
 */
public class FlowPackageAuth extends FlowPackageBeanBase
{
	private static final long serialVersionUID = 1L;
	private List<FlowPackageAuthSub> flowPackageAuthSubs;
	

	/**
	 * JSON keys the parser reads from the "data" object; changing one changes which field is read.
	 */
	public static final String LIST = "svrList";
	
	public static final String CONNECT_RETRY_MAX = "connectRetryMax";
	public static final String CONNECT_RETRY_INTERVAL = "connectRetryInterval";
	public static final String WIFI_CLOSE = "wifiClose";
	public static final String AUTO_CLOSE_TIME = "autoCloseTime";
	public static final String AUTO_CLOSE_FLOW = "autoCloseFlow";
	
	/**
	 * Written directly by FlowPackageParser as strings, and left null when rescode was not OK.
	 */
	public String mConnectRetryMax = null ;
	public String mConnectRetryInterval = null ;
	public String mWifiClose = null ;
	public String mAutoCloseTime = null ;
	public String mAutoCloseFlow = null ;
	
	public List<FlowPackageAuthSub> getFlowPackageAuthSub()
	{
		return flowPackageAuthSubs;
	}

	public void setFlowPackageAuthSub(List<FlowPackageAuthSub> flowPackageAuthSubs)
	{
		this.flowPackageAuthSubs = flowPackageAuthSubs;
	}
	
	/**
	 * 
	 * @Functio: print
	 */
	public void print()
	{
		try
		{
			// Logs the same text that toString builds; parseFlowPackageAuthSub does not set total,
			// so it shows whatever value it inherits.
			Logger.d("FlowPackageBean", "rescode:" + rescode + ";resmsg:" + resmsg + ";total:" + total);
		}
		catch (Exception e)
		{
			Logger.d("FlowPackageAuth", "rescode:" + rescode + ";resmsg:" + resmsg + ";total:" + total);
		}
	}
	
	/**
	 * 
	 * @Functio: toString
	 */
	@Override
	public String toString()
	{
		return "rescode:" + rescode + ";resmsg:" + resmsg + ";total:" + total;
	}
}
