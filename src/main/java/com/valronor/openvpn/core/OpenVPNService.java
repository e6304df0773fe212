/*
 * Records the running service in a static field, which is set in onCreate and cleared in
 * onDestroy.
 */
package com.valronor.openvpn.core;

import android.net.VpnService;

/* VPN服务：mVpnService为正在运行的服务，mManagement由VPN的调用方设置 */
public class OpenVPNService extends VpnService {
	/**
	 * Tests create the service to set this, and destroy it so later tests do not find a running
	 * service.
	 */
	public static OpenVPNService mVpnService = null;
	public OpenVPNManagement mManagement = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mVpnService = this;
	}

	@Override
	public void onDestroy() {
		mVpnService = null;
		super.onDestroy();
	}
}
