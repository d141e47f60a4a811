/*
 * Parameters a page needs to authorize JS API calls: the app and corporation ids, the signing
 * timestamp, the random string and the resulting signature.
 */
package com.valdanix.jinyuan.oa.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "jsapi鉴权参数")
public class JsApiConfigResult {
	@Schema(description = "微应用ID")
	private String agentId;
	@Schema(description = "企业ID")
	private String corpId;
	@Schema(description = "生成签名的时间戳")
	private long timeStamp;
	@Schema(description = "生成签名的随机串")
	private String nonceStr;
	@Schema(description = "签名")
	private String signature;
}
