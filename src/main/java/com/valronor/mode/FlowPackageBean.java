/*
 * Packages reply: the common fields plus the list of packages.
 */
package com.valronor.mode;

import java.util.List;

/**
 * 
 * @ClassName: FlowPackageBean
 * @Description: 套餐信息响应实体类
 *
 */
public class FlowPackageBean extends FlowPackageBeanBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * The parser sets this to null when any entry is incomplete or rescode is not 0000.
	 */
	private List<FlowPackageBeanSub> flowPackageBeanSubs;

	public List<FlowPackageBeanSub> getFlowPackageBeanSub()
	{
		return flowPackageBeanSubs;
	}

	public void setFlowPackageBeanSub(List<FlowPackageBeanSub> flowPackageBeanSubs)
	{
		this.flowPackageBeanSubs = flowPackageBeanSubs;
	}
}
