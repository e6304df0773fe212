/*
 * Holds one VPN server from the user-check reply: account, password, outside address and inside
 * address.
 */
package com.valronor.mode;

import java.io.Serializable;

/**
 * 
 * @ClassName: FlowPackageAuthSub
 * @Description: VPN服务器信息
 *
 */
public class FlowPackageAuthSub implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String ID; // vpnId
	/**
	 * The user-check test expects this to be blanked in the logged chkuser event.
	 */
	private String PWD; // vpnPwd
	private String IP; // vpnIp
	private String IP2; // vpnIp2，内网地址

	public String getID()
	{
		return ID;
	}
	public void setID(String ID)
	{
		this.ID = ID;
	}
	public String getPWD()
	{
		return PWD;
	}
	public void setPWD(String PWD)
	{
		this.PWD = PWD;
	}
	public String getIP()
	{
		return IP;
	}
	public void setIP(String IP)
	{
		this.IP = IP;
	}
	public String getIP2()
	{
		return IP2;
	}
	public void setIP2(String IP2)
	{
		this.IP2 = IP2;
	}
}
