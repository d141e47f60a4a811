/*
 * Sends plain-text DingTalk work notices on behalf of the configured agent.
 * sendMessageToWorkNotice first turns each phone number into a DingTalk user id, with one
 * get_by_mobile call per phone. It joins those ids with commas and posts a single asyncsend_v2
 * request addressed only to those users. The server URL, agent id and access token are read from
 * DingTalkHelper on every call. Any exception during lookup or sending is logged and returned as
 * null, so null means either that no one was found or that a call failed.
 */
package com.valdanix.jinyuan.equipment.manager;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiMessageCorpconversationAsyncsendV2Request;
import com.dingtalk.api.request.OapiUserGetByMobileRequest;
import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.dingtalk.api.response.OapiUserGetByMobileResponse;
import com.valdanix.jinyuan.equipment.dto.NoticeTextDTO;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DingTalkService {
    private static final Logger log = LoggerFactory.getLogger(DingTalkService.class);

    @Resource
    private DingTalkHelper dingTalkHelper;

    /**
     * Returns the raw body of the send response, or null when no phone resolved to a user or when
     * anything threw.
     */
    public String sendMessageToWorkNotice(NoticeTextDTO dto) {
        DingTalkClient client;
        try {
            client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/topapi/message/corpconversation/asyncsend_v2");
            OapiMessageCorpconversationAsyncsendV2Request request = new OapiMessageCorpconversationAsyncsendV2Request();
            // A non-numeric agent id makes Long.valueOf throw, which ends in the catch block and a
            // null result.
            request.setAgentId(Long.valueOf(dingTalkHelper.getAgentId()));
            String userIds = getDingUserIdByPhones(dto.getPhones());
            // A blank id list means no phone resolved to a user, so no send request is made.
            if (!StrUtil.isNotBlank(userIds)) {
                return null;
            }
            request.setUseridList(userIds);
            // Only the users in the id list receive the notice; it is not sent to the whole
            // organisation.
            request.setToAllUser(false);
            OapiMessageCorpconversationAsyncsendV2Request.Msg msg = new OapiMessageCorpconversationAsyncsendV2Request.Msg();
            msg.setMsgtype("text");
            msg.setText(new OapiMessageCorpconversationAsyncsendV2Request.Text());
            msg.getText().setContent(dto.getMsg());
            request.setMsg(msg);
            OapiMessageCorpconversationAsyncsendV2Response rsp = client.execute(request, dingTalkHelper.getAccessToken());
            return rsp.getBody();
        } catch (Exception e) {
            log.error("工作台发送通知异常，异常信息为" + e.getMessage());
            return null;
        }
    }

    /**
     * Example: for phones [a, b, c] where b resolves to a blank id, the result is "u1,u3" once the
     * trailing comma is cut. An exception from any single lookup propagates and stops the loop.
     */
    private String getDingUserIdByPhones(List<String> phones) throws Exception {
        String uids = "";
        for (String phone : phones) {
            String userId = getDingUserIdByPhone(phone);
            if (StrUtil.isNotBlank(userId)) {
                uids += userId + ",";
            }
        }
        if (StrUtil.isNotBlank(uids)) {
            uids = uids.substring(0, uids.length() - 1);
        }
        return uids;
    }

    /**
     * 根据手机号获取钉钉userId
     *
     * @param phone
     * @return
     * @throws Exception
     */
    public String getDingUserIdByPhone(String phone) throws Exception {
        DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/user/get_by_mobile");
        OapiUserGetByMobileRequest req = new OapiUserGetByMobileRequest();
        req.setMobile(phone);
        req.setHttpMethod("GET");
        OapiUserGetByMobileResponse rsp = client.execute(req, dingTalkHelper.getAccessToken());
        JSONObject jsonObject = JSONObject.parseObject(rsp.getBody());
        // When the response has no "userid" field this returns null, and getDingUserIdByPhones
        // skips the phone as blank.
        return jsonObject.getString("userid");
    }
}
