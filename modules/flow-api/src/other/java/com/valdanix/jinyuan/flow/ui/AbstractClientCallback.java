/*
 * Holds one failure result, built once when the class loads and shared by every fallback subclass.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

/**
 * 公共的回调处理
 * 主要回调给接口调用方的信息可以结合实际情况返回
 */
public abstract class AbstractClientCallback {

	public static final RestResultDTO callbackResult;
	static {
		callbackResult = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));
	}
}
