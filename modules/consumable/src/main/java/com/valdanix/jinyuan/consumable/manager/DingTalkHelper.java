/*
 * Holds the DingTalk application settings injected from configuration and fetches an access token
 * using the app key and secret. Lombok @Getter exposes all four settings to other beans.
 */
package com.valdanix.jinyuan.consumable.manager;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.taobao.api.ApiException;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * DingTalk application settings and its access token.
 */
@Getter
@Component
public class DingTalkHelper {

    @Value("${dingtalk.server-url}")
    private String serverUrl;

    @Value("${dingtalk.agent-id}")
    private String agentId;

    @Value("${dingtalk.app-key}")
    private String appKey;

    @Value("${dingtalk.app-secret}")
    private String appSecret;

    /**
     * Sends a new GET to serverUrl/gettoken on every call, without caching. A response that is not
     * a success becomes an ApiException carrying errmsg, so callers never receive a token from a
     * failed call.
     */
    public String getAccessToken() throws ApiException {
        OapiGettokenRequest request = new OapiGettokenRequest();
        request.setAppkey(appKey);
        request.setAppsecret(appSecret);
        request.setHttpMethod("GET");
        OapiGettokenResponse response = new DefaultDingTalkClient(serverUrl + "/gettoken").execute(request);
        if (!response.isSuccess()) {
            throw new ApiException(response.getErrmsg());
        }
        return response.getAccessToken();
    }
}
