/*
 * Callback for the user check: a result code and the parsed servers and settings.
 */
package com.valronor.intf;

import com.valronor.mode.FlowPackageAuth;

/** 查用户结果回调，由调用方传入 */
public interface IflowPackageAuth {
	void onResult(int resultCode, FlowPackageAuth flowPackageAuth);
}
