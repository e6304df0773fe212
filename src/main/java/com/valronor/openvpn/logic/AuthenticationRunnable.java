/*
 * Runs one user authentication attempt on whatever thread executes it and reports the outcome by
 * broadcast intents and shared preferences. It first broadcasts a connecting status, then asks
 * FlowPackageManager to authenticate the phone number and handles the result in a callback. On
 * success it hands the returned FlowPackageAuth to the AuthCallBack to set up and start the VPN. A
 * connect timeout and any other state both clear StartVpnCore.mOpenProcess, store VPN status -2
 * and broadcast an error intent, but they send different error text, and only a timeout turns on
 * the plan B flag.
 */
package com.valronor.openvpn.logic;

import android.content.Context;
import android.content.Intent;

import com.valronor.flowpackage.FlowPackageManager;
import com.valronor.flowpackage.FlowPackageManager.FlowPackageListener;
import com.valronor.intf.IflowPackageAuth;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.openvpn.StartVpnCore;
import com.valronor.openvpn.tool.RecordTrack;
import com.valronor.openvpn.tool.ShareSP;

/**
 * 用户鉴权线程
 */
public class AuthenticationRunnable implements Runnable
{
    private Context mContext = null;
    private AuthCallBack mAuthCallBack = null;
    private String mPhoneNumber = null;
    private ShareSP mShareSP = null;
    private static int authRequestCount = 1;
    
    /**
     * The ShareSP is built from the same context, so the flags written in the callback land in the
     * app's shared "vpnConfigure" preferences.
     */
    public AuthenticationRunnable(Context context, String phoneNumber, AuthCallBack authCallBack)
    {
        this.mContext = context;
        this.mPhoneNumber = phoneNumber;
        this.mAuthCallBack = authCallBack;
        mShareSP = new ShareSP(mContext);
    }
    
    @Override
    public void run()
    {
        // Sent before the request starts, so listeners see the authentication stage while the
        // network call is pending.
        Intent vpn_status = new Intent();
        vpn_status.setAction("com.valronor.openvpn.VPN_STATUS.connecting");
        vpn_status.putExtra("status", "authentication");
        vpn_status.putExtra("detailstatus", "connecting");
        mContext.sendBroadcast(vpn_status);
        FlowPackageManager.request_Authentication(mContext, mPhoneNumber, new IflowPackageAuth()
        {
            
            @Override
            public void onResult(int state, FlowPackageAuth flowPackageAuth)
            {
                // Starts as true so that any state other than SUCCESS or CONNECT_TIMEOUT falls
                // through to the generic failure broadcast.
                boolean authFailed = true;
                // Cleared before the state is checked so that only a SUCCESS result leaves the
                // check-user flag true; a timeout leaves it false.
                mShareSP.saveCheckUserStatus(false);
                if (state == FlowPackageListener.SUCCESS)
                {
                    authFailed = false;
                    mShareSP.saveCheckUserStatus(true);
                    mAuthCallBack.setVpnAndRun(flowPackageAuth);
                }
                else if (state == FlowPackageListener.CONNECT_TIMEOUT)
                {
                    // A timeout is not treated as an authentication failure. It sends its own
                    // "server crowd" error, and clearing authFailed keeps a second error intent
                    // from going out.
                    authFailed = false;
                    mShareSP.savePlanBStatus(true);
                    StartVpnCore.mOpenProcess = false;
                    mShareSP.saveVpnStatus(-2);
                    Intent vpn_status = new Intent();
                    vpn_status.setAction("com.valronor.openvpn.VPN_STATUS.error");
                    vpn_status.putExtra("status", "server crowd ");
                    vpn_status.putExtra("detailstatus", "reply timeout,try again please");
                    RecordTrack.d("Server crowd reply time_out");
                    mContext.sendBroadcast(vpn_status);
                }
                
                // Reached for every state except SUCCESS and CONNECT_TIMEOUT. It performs the same
                // reset as the timeout path, but plan B is not switched on.
                if (authFailed)
                {
                    StartVpnCore.mOpenProcess = false;
                    mShareSP.saveVpnStatus(-2);
                    Intent vpn_status = new Intent();
                    vpn_status.setAction("com.valronor.openvpn.VPN_STATUS.error");
                    vpn_status.putExtra("status", "client authentication");
                    vpn_status.putExtra("detailstatus", "authentication fail");
                    RecordTrack.d("Authentication fail");
                    mContext.sendBroadcast(vpn_status);
                }
            }
        });
    }
    
}
