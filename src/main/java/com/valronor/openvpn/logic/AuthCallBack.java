/*
 * Called with the checked user's servers and settings once authentication succeeds.
 */
package com.valronor.openvpn.logic;

import com.valronor.mode.FlowPackageAuth;

/**
 * 鉴权成功后设置并启动VPN，由调用方传入
 */
public interface AuthCallBack
{
    void setVpnAndRun(FlowPackageAuth flowPackageAuth);
}
