/*
 * Sends a DingTalk work notice as plain text: it fetches an access token with the app key and
 * secret, maps each phone number to a DingTalk user id, then posts one async send request for all
 * users it found. The endpoint base, credentials and agent id come from configuration; key and
 * secret default to empty and the agent id defaults to 0.
 */
package com.valdanix.jinyuan.flow.manager;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.flow.dto.NoticeTextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 钉钉工作通知：按手机号查钉钉用户，再向这些用户发文本消息。服务地址取配置 dingtalk.url
 */
@Slf4j
@Service
public class DingTalkService {

    @Value("${dingtalk.url}")
    private String url;

    @Value("${dingtalk.app-key:}")
    private String appKey;

    @Value("${dingtalk.app-secret:}")
    private String appSecret;

    @Value("${dingtalk.agent-id:0}")
    private Long agentId;

    /**
     * Returns the raw response body of the send call, or null when no phone matches a user or any
     * step throws; failures are only logged.
     */
    public String sendMessageToWorkNotice(NoticeTextDTO dto) {
        try {
            String token = JSON.parseObject(HttpUtil.get(url + "/gettoken?appkey=" + appKey + "&appsecret=" + appSecret))
                    .getString("access_token");
            List<String> userIds = new ArrayList<>();
            for (String phone : dto.getPhones()) {
                String userId = JSON.parseObject(HttpUtil.get(url + "/user/get_by_mobile?access_token=" + token + "&mobile=" + phone))
                        .getString("userid");
                // A phone with no match yields a blank or missing userid and is skipped, so it
                // does not stop the send to the others.
                if (StrUtil.isNotBlank(userId)) {
                    userIds.add(userId);
                }
            }
            // Sends nothing when no phone matched a user.
            if (userIds.isEmpty()) {
                return null;
            }
            JSONObject text = new JSONObject();
            text.put("content", dto.getMsg());
            JSONObject msg = new JSONObject();
            msg.put("msgtype", "text");
            msg.put("text", text);
            Map<String, Object> form = new HashMap<>();
            form.put("agent_id", agentId);
            // The API takes the users as one comma-separated string, e.g. users a and b give
            // "a,b".
            form.put("userid_list", String.join(",", userIds));
            form.put("to_all_user", false);
            // The message object is sent as serialized JSON text, not as a nested map.
            form.put("msg", msg.toJSONString());
            return HttpUtil.post(url + "/topapi/message/corpconversation/asyncsend_v2?access_token=" + token, form);
        } catch (Exception e) {
            log.error("工作台发送通知异常，异常信息为" + e.getMessage());
        }
        return null;
    }
}
