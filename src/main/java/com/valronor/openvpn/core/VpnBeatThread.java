/*
 * Runs a background heartbeat that pings an inner URL once a minute and keeps the latest result
 * for pingResult(). quit() clears the volatile flag, so the loop ends after its current sleep. An
 * interrupt is only logged and the loop goes on.
 */
package com.valronor.openvpn.core;

import android.content.Context;

import com.valronor.flowpackage.FlowPackageManager;
import com.valronor.openvpn.tool.RecordTrack;

/* vpn心跳 */
public class VpnBeatThread extends Thread {
	private volatile boolean isLoop = true;
	private int INTERVAL_TIME = 1*60*1000;
	private OpenVPNManagement mManagement;
	private Context mContext;
	/**
	 * Starts true, so pingResult() reports success before the first ping finishes.
	 */
	private boolean mPingSuccess = true;
	
	public VpnBeatThread(Context context, OpenVPNManagement managementCommand){
		mManagement = managementCommand;
		mContext = context;
	}
	
	@Override
	public void run() {
		while (isLoop) {
			boolean pingResult = FlowPackageManager.pingInsideUrl();
			RecordTrack.d("vpn ping inside url:"+pingResult);
			mPingSuccess = pingResult;
			try {
                sleep(INTERVAL_TIME);
            } catch (InterruptedException e) {
            	 RecordTrack.e("VpnBeatThread sleep error:"+e);
            }
		}
	}
	
	public void quit(){
		isLoop = false;
	}

	public boolean pingResult(){
		return mPingSuccess;
	}
}
