/*
 * Balance reply: the shared rescode, resmsg and total from FlowPackageBeanBase plus one data
 * object.
 */
package com.valronor.mode;

/**
 * 
 * @ClassName: FLowPackageRemainInfoBean
 * @Description: 流量余额响应实体类
 *
 */
public class FLowPackageRemainInfoBean extends FlowPackageBeanBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Tests show this is null when the reply lacks a required field or its rescode is an error.
	 */
	private FLowPackageRemainInfoBeanSub fLowPackageRemainInfoBeanSub;

	public FLowPackageRemainInfoBeanSub getfLowPackageRemainInfoBeanSub()
	{
		return fLowPackageRemainInfoBeanSub;
	}

	public void setfLowPackageRemainInfoBeanSub(FLowPackageRemainInfoBeanSub fLowPackageRemainInfoBeanSub)
	{
		this.fLowPackageRemainInfoBeanSub = fLowPackageRemainInfoBeanSub;
	}
}
