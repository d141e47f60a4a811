/*
 * Sends DingTalk work-notice text messages to people identified by phone number. Each phone is
 * first resolved to a DingTalk user ID through get_by_mobile, the IDs are joined with commas, and
 * one asyncsend_v2 call delivers the text to those users. Every remote call asks DingTalkHelper
 * for a new access token, so one notice to n phones makes roughly 2n+2 HTTP requests.
 */
package com.valdanix.jinyuan.medicament.manager;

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
import com.valdanix.jinyuan.medicament.dto.NoticeTextDTO;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DingTalkService {

    private static final Logger log = LoggerFactory.getLogger(DingTalkService.class);

    /**
     * Provides the server URL, the agent ID and fresh access tokens for every call below.
     */
    @Resource
    private DingTalkHelper dingTalkHelper;

    private final RestTemplateComponent restTemplateComponent;

    private  final  VortexUrlConfig vortexUrlConfig;

    public DingTalkService(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    /**
     *  发消息到钉钉工作通知
     * @param dto
     */
    public void sendMessageToWorkNotice(NoticeTextDTO dto) {
        try {
            DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/topapi/message/corpconversation/asyncsend_v2");
            OapiMessageCorpconversationAsyncsendV2Request request = new OapiMessageCorpconversationAsyncsendV2Request();
            // The agent ID setting must be numeric; otherwise Long.valueOf throws, and the catch
            // below absorbs it.
            request.setAgentId(Long.valueOf(dingTalkHelper.getAgentId()));
            // This one step makes a lookup call per phone. A null phone list, or any lookup
            // failure, aborts the whole notice.
            String userIds = this.getDingUserIdByPhones(dto.getPhones());
            // When no phone resolves to a user, nothing is sent and the caller gets no signal.
            if(StrUtil.isNotBlank(userIds)){
                request.setUseridList(userIds);
                // Targets only the resolved users, never the whole organisation.
                request.setToAllUser(false);
                //必须：消息类型：text
                OapiMessageCorpconversationAsyncsendV2Request.Msg msg = new OapiMessageCorpconversationAsyncsendV2Request.Msg();
                msg.setMsgtype("text");
                msg.setText(new OapiMessageCorpconversationAsyncsendV2Request.Text());
                msg.getText().setContent(dto.getMsg());
                request.setMsg(msg);
                OapiMessageCorpconversationAsyncsendV2Response rsp = client.execute(request, dingTalkHelper.getAccessToken());
                // Prints the raw response body to standard output; it does not go to the logger.
                System.out.println(rsp.getBody());
            }
        }catch (Exception e){
            log.error("通知异常");
        }
    }

    /**
     * Joins the non-blank resolved IDs with commas. For example, phones [p1, p2, p3] where p2 is
     * unknown give "u1,u3", and an empty list gives "".
     */
    private String getDingUserIdByPhones(List<String> phones) throws Exception{
        String uids = "";
        for(String phone : phones){
            String userId = getDingUserIdByPhone(phone);
            if(StrUtil.isNotBlank(userId)){
                uids += userId+",";
            }
        }
        if(StrUtil.isNotBlank(uids)){
            // Drops the trailing comma left by the loop; this is skipped when nothing resolved.
            uids = uids.substring(0,uids.length()-1);
        }
        return uids;
    }

    /**
     * 手机号查获用户userid
     * @param phone
     * @return
     * @throws Exception
     */
    public String getDingUserIdByPhone(String phone) throws Exception{
        // Takes "userid" from the raw JSON body. An unknown number yields null because that key is
        // absent.
        DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/user/get_by_mobile");
        OapiUserGetByMobileRequest req = new OapiUserGetByMobileRequest();
        req.setMobile(phone);
        req.setHttpMethod("GET");
        OapiUserGetByMobileResponse rsp = client.execute(req, dingTalkHelper.getAccessToken());
        JSONObject jsonObject = JSONObject.parseObject(rsp.getBody());
        return jsonObject.getString("userid");
    }
}
