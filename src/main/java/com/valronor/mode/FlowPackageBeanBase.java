/*
 * Holds the fields common to every flow-package reply. The subclasses add their own payload, and
 * the whole bean is Serializable.
 */
package com.valronor.mode;

import com.valronor.log.Logger;

import java.io.Serializable;

/**
 * 
 * @ClassName: FlowPackageBeanBase
 * @Description: 流量包响应实体类的公共字段
 *
 */
public class FlowPackageBeanBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Tests treat "0000" as success; other codes such as "1001" or "9998" still give a bean.
	 */
	protected String rescode;
	protected String resmsg;
	/**
	 * Write-only apart from print(); the balance parser requires it to be present.
	 */
	protected int total;

	public String getRescode()
	{
		return rescode;
	}

	public void setRescode(String rescode)
	{
		this.rescode = rescode;
	}

	public String getResmsg()
	{
		return resmsg;
	}

	public void setResmsg(String resmsg)
	{
		this.resmsg = resmsg;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public void print()
	{
		// Logs under the subclass's simple name, so each reply type has its own tag.
		Logger.d(getClass().getSimpleName(), "rescode:" + rescode + ";resmsg:" + resmsg + ";total:" + total);
	}
}
