/*
 * Reports whether the VPN tunnel is connected; tests stub it to return true.
 */
package com.valronor.openvpn.core;

/* VPN管理通道，由VPN的调用方交给OpenVPNService和VpnBeatThread */
public interface OpenVPNManagement {
	boolean isConnectVpn();
}
