// Stand-in for the DingTalk open platform (access token, user by mobile, work notices) and for a DingTalk
// group robot webhook. Users are those of the stub data file (their phone numbers); messages sent are kept
// and listed under /dingtalk/messages. Used by the warning service.
package com.valdanix.stubs.server.warning;

import com.valdanix.stubs.sdk.StubData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dingtalk")
public class DingTalkStubController {

    private final StubData data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final AtomicLong taskId = new AtomicLong();

    public DingTalkStubController(@Value("${stubs.data-file:classpath:stubs-data.json}") String dataFile) {
        this.data = new StubData(dataFile);
    }

    @GetMapping("/gettoken")
    public Map<String, Object> getToken(@RequestParam(value = "appkey", required = false) String appKey,
                                        @RequestParam(value = "appsecret", required = false) String appSecret) {
        if (appKey == null || appSecret == null) {
            return error(40089, "不合法的corpid或corpsecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> res = error(0, "ok");
        res.put("access_token", token);
        res.put("expires_in", 7200);
        return res;
    }

    /** The id of the stub-data user with this phone number. */
    @RequestMapping("/user/get_by_mobile")
    public Map<String, Object> getByMobile(@RequestParam(value = "access_token", required = false) String token,
                                           @RequestParam(value = "mobile", required = false) String mobile) {
        if (!tokens.contains(token)) {
            return error(40014, "不合法的access_token");
        }
        Map<String, Object> user = data.find("users", "phone", mobile);
        if (user == null) {
            return error(60121, "找不到该用户");
        }
        Map<String, Object> res = error(0, "ok");
        res.put("userid", StubData.str(user.get("id")));
        return res;
    }

    @RequestMapping("/topapi/message/corpconversation/asyncsend_v2")
    public Map<String, Object> sendWorkNotice(@RequestParam(value = "access_token", required = false) String token,
                                              @RequestParam Map<String, String> params) {
        if (!tokens.contains(token)) {
            return error(40014, "不合法的access_token");
        }
        if (params.get("userid_list") == null || params.get("msg") == null) {
            return error(40035, "缺少参数 userid_list 或 msg");
        }
        long id = taskId.incrementAndGet();
        keep("workNotice", params.get("userid_list"), params.get("msg"));
        Map<String, Object> res = error(0, "ok");
        res.put("task_id", id);
        res.put("request_id", UUID.randomUUID().toString());
        return res;
    }

    @RequestMapping("/robot/send")
    public Map<String, Object> robotSend(@RequestParam(value = "access_token", required = false) String token,
                                         @RequestBody(required = false) String body, @RequestParam Map<String, String> params) {
        if (token == null || token.isEmpty()) {
            return error(300001, "token is not exist");
        }
        keep("robot:" + token, null, body != null && !body.isEmpty() ? body : params.get("text"));
        return error(0, "ok");
    }

    @GetMapping("/messages")
    public List<Map<String, Object>> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private void keep(String channel, String users, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("channel", channel);
        message.put("users", users);
        message.put("content", content);
        synchronized (messages) {
            messages.add(message);
        }
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("errcode", code);
        res.put("errmsg", msg);
        return res;
    }
}
