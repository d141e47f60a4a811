/*
 * Sends a plain-text work notification through the DingTalk open API to the staff whose phone
 * numbers a NoticeTextDTO carries. Each phone is first resolved to a user id by its own
 * get_by_mobile request. The ids are joined with commas, and one asyncsend_v2 call then carries
 * the text to those users. The server URL, agent id and access token all come from DingTalkHelper,
 * which is read again on every request.
 */
package com.valdanix.jinyuan.warning.manager;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiMessageCorpconversationAsyncsendV2Request;
import com.dingtalk.api.request.OapiUserGetByMobileRequest;
import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.dingtalk.api.response.OapiUserGetByMobileResponse;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.warning.dto.NoticeTextDTO;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DingTalkService {

    @Resource
    private DingTalkHelper dingTalkHelper;
    
    private final RestTemplateComponent restTemplateComponent;
    
    private final VortexUrlConfig vortexUrlConfig;

    public DingTalkService(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    /**
     * Returns the raw JSON body of the send response, or null when no phone resolves to a user or
     * when any step throws. A failed lookup for a single phone aborts the whole send, because its
     * exception escapes the lookup loop into the catch below. The body is not checked for an error
     * code, so a rejected send still returns a non-null string.
     */
    public String sendMessageToWorkNotice(NoticeTextDTO dto) {
        try {
            DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/topapi/message/corpconversation/asyncsend_v2");
            OapiMessageCorpconversationAsyncsendV2Request request = new OapiMessageCorpconversationAsyncsendV2Request();
            request.setAgentId(Long.valueOf(dingTalkHelper.getAgentId()));
            String userIds = getDingUserIdByPhones(dto.getPhones());
            // With no resolved user ids the method stops before it builds the message, so no
            // request goes out to an empty recipient list.
            if (!StrUtil.isNotBlank(userIds)) {
                return null;
            }
            request.setUseridList(userIds);
            request.setToAllUser(false);
            OapiMessageCorpconversationAsyncsendV2Request.Msg msg = new OapiMessageCorpconversationAsyncsendV2Request.Msg();
            msg.setMsgtype("text");
            msg.setText(new OapiMessageCorpconversationAsyncsendV2Request.Text());
            msg.getText().setContent(dto.getMsg());
            request.setMsg(msg);
            // The access token is passed with each execute call rather than kept on the client,
            // and the client is rebuilt on every send.
            OapiMessageCorpconversationAsyncsendV2Response rsp = client.execute(request, dingTalkHelper.getAccessToken());
            return rsp.getBody();
        } catch (Exception e) {
            log.error("工作台发送通知异常，异常信息为" + e.getMessage());
        }
        return null;
    }

    /**
     * 按手机号依次查询用户ID，以逗号拼接
     */
    private String getDingUserIdByPhones(List<String> phones) throws Exception{
        // Example: phones [p1, p2, p3] resolving to u1, null, u3 build "u1,u3,". Unresolved phones
        // are skipped, not left as empty slots.
        String uids = "";
        for (String phone : phones) {
            String userId = getDingUserIdByPhone(phone);
            if (StrUtil.isNotBlank(userId)) {
                uids += userId + ",";
            }
        }
        // Drops the trailing comma. The string is only non-blank when at least one phone was
        // resolved, so an empty list returns "".
        if (StrUtil.isNotBlank(uids)) {
            uids = uids.substring(0, uids.length() - 1);
        }
        return uids;
    }

    /**
     * 根据手机号查询企业内员工信息
     *
     * @param phone
     * @return userid
     */
    public String getDingUserIdByPhone(String phone) throws Exception {
        // One HTTP round trip per phone, so n phones make n lookups before the send starts.
        DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/user/get_by_mobile");
        OapiUserGetByMobileRequest req = new OapiUserGetByMobileRequest();
        req.setMobile(phone);
        req.setHttpMethod("GET");
        OapiUserGetByMobileResponse rsp = client.execute(req, dingTalkHelper.getAccessToken());
        // A body without a userid key, such as the reply for an unknown number, yields null, which
        // the joining loop skips.
        JSONObject jsonObject = JSONObject.parseObject(rsp.getBody());
        return jsonObject.getString("userid");
    }

}
