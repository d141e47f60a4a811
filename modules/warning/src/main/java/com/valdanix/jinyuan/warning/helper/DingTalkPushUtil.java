package com.valdanix.jinyuan.warning.helper;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.request.OapiRobotSendRequest;
import com.dingtalk.api.response.OapiRobotSendResponse;
import com.taobao.api.ApiException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Posts text messages to a DingTalk group through its robot webhook (dingtalk.robot-url).
 */
@Slf4j
@Component
public class DingTalkPushUtil {

    @Value("${dingtalk.robot-url}")
    private String robotUrl;

    /**
     * Whether DingTalk accepted the message; a failed call is logged and gives false.
     */
    public boolean pushText(String content) {
        OapiRobotSendRequest request = new OapiRobotSendRequest();
        // The message type must match the part that is filled in, so "text" goes with setText.
        request.setMsgtype("text");
        OapiRobotSendRequest.Text text = new OapiRobotSendRequest.Text();
        text.setContent(content);
        request.setText(text);
        try {
            // A new client is built on every call. Only ApiException is caught, so runtime
            // exceptions reach the caller.
            OapiRobotSendResponse response = new DefaultDingTalkClient(robotUrl).execute(request);
            // The body is logged whether or not the push succeeded.
            log.info("钉钉机器人推送结果：{}", response.getBody());
            return response.isSuccess();
        } catch (ApiException e) {
            log.error("钉钉机器人推送失败：{}", e.getMessage());
            return false;
        }
    }
}
