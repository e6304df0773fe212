/*
 * Callback for packages or balance: code, whether a list came, and the bean.
 */
package com.valronor.intf;

/** 套餐及流量余额结果回调，由调用方传入 */
public interface IflowPackageInf<T> {
	void onResult(int resultCode, boolean isSubs, T bean);
}
