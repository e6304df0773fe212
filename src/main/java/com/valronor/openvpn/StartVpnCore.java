package com.valronor.openvpn;

/**
 * VPN启动流程
 */
public class StartVpnCore
{
    /**是否正在开启VPN**/
    public static boolean mOpenProcess = false;
}
