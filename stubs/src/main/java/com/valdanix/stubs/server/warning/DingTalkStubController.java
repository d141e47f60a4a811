// Stand-in for the DingTalk open platform (access token, user by mobile, work notices) and for a DingTalk
// group robot webhook. Users are those of the stub data file (their phone numbers); messages sent are kept
// and listed under /dingtalk/messages. Answers are JSON text, whatever the Accept header (the SDK asks for
// text/xml,text/javascript). Used by the warning service; the oa service also signs in through it (JS-API
// ticket, user by free-login code, user detail), reads departments and their users (numbered from the stub data)
// and reads clock-in records that /dingtalk/attendance/punch stored.
package com.valdanix.stubs.server.warning;

import com.alibaba.fastjson.JSON;
import com.valdanix.stubs.sdk.StubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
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
    public String getToken(@RequestParam(value = "appkey", required = false) String appKey,
                           @RequestParam(value = "appsecret", required = false) String appSecret) {
        // Any non-null key and secret get a token here, unlike DingTalk, which rejects a key and
        // secret that do not belong to a registered app.
        if (appKey == null || appSecret == null) {
            return JSON.toJSONString(error(40089, "不合法的corpid或corpsecret"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens stay valid for as long as the stub runs, although 7200 seconds is reported;
        // DingTalk access tokens stop working once their validity ends.
        tokens.add(token);
        Map<String, Object> res = error(0, "ok");
        res.put("access_token", token);
        res.put("expires_in", 7200);
        return JSON.toJSONString(res);
    }

    /** The id of the stub-data user with this phone number. */
    @RequestMapping("/user/get_by_mobile")
    public String getByMobile(@RequestParam(value = "access_token", required = false) String token,
                              @RequestParam(value = "mobile", required = false) String mobile) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        Map<String, Object> user = data.find("users", "phone", mobile);
        if (user == null) {
            return JSON.toJSONString(error(60121, "找不到该用户"));
        }
        Map<String, Object> res = error(0, "ok");
        res.put("userid", StubData.str(user.get("id")));
        return JSON.toJSONString(res);
    }

    @RequestMapping("/topapi/message/corpconversation/asyncsend_v2")
    public String sendWorkNotice(@RequestParam(value = "access_token", required = false) String token,
                                 @RequestParam Map<String, String> query,
                                 @RequestBody(required = false) String body) {
        // the SDK sends this call's fields as a JSON body; form parameters are taken as well
        Map<String, String> params = new HashMap<>(query);
        if (body != null && body.trim().startsWith("{")) {
            JSON.parseObject(body).forEach((k, v) -> params.put(k, v == null ? null : v.toString()));
        }
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        // agent_id is not checked here, and userid_list is required. DingTalk requires agent_id
        // and also accepts dept_id_list or to_all_user in place of a user list.
        if (params.get("userid_list") == null || params.get("msg") == null) {
            return JSON.toJSONString(error(40035, "缺少参数 userid_list 或 msg"));
        }
        long id = taskId.incrementAndGet();
        keep("workNotice", params.get("userid_list"), params.get("msg"));
        Map<String, Object> res = error(0, "ok");
        res.put("task_id", id);
        res.put("request_id", UUID.randomUUID().toString());
        return JSON.toJSONString(res);
    }

    @RequestMapping("/robot/send")
    public String robotSend(@RequestParam(value = "access_token", required = false) String token,
                            @RequestBody(required = false) String body, @RequestParam Map<String, String> params) {
        // Any non-empty token is accepted, and no signature or keyword check is made. A DingTalk
        // robot webhook accepts only the token of an existing robot and applies that robot's
        // security settings.
        if (token == null || token.isEmpty()) {
            return JSON.toJSONString(error(300001, "token is not exist"));
        }
        keep("robot:" + token, null, body != null && !body.isEmpty() ? body : params.get("text"));
        return JSON.toJSONString(error(0, "ok"));
    }

    // ---- sign-in, JS-API, departments, users and attendance (used by the oa service) ----

    private final Map<String, List<Map<String, Object>>> punches = new ConcurrentHashMap<>();

    @GetMapping("/get_jsapi_ticket")
    public String jsapiTicket(@RequestParam(value = "access_token", required = false) String token) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        Map<String, Object> res = error(0, "ok");
        res.put("ticket", UUID.randomUUID().toString().replace("-", ""));
        res.put("expires_in", 7200);
        return JSON.toJSONString(res);
    }

    /** The free-login code of the DingTalk client is, here, the id of a stub-data user. */
    @GetMapping("/user/getuserinfo")
    public String userInfo(@RequestParam(value = "access_token", required = false) String token,
                           @RequestParam(value = "code", required = false) String code) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        // The code is not used up and can be sent again, unlike DingTalk's temporary free-login
        // code, which works only once and for a short time.
        Map<String, Object> user = data.find("users", "id", code);
        if (user == null) {
            return JSON.toJSONString(error(40078, "不存在的临时授权码"));
        }
        Map<String, Object> res = error(0, "ok");
        res.put("userid", StubData.str(user.get("id")));
        return JSON.toJSONString(res);
    }

    @GetMapping("/user/get")
    public String user(@RequestParam(value = "access_token", required = false) String token,
                       @RequestParam(value = "userid", required = false) String userId) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        Map<String, Object> user = data.find("users", "id", userId);
        if (user == null) {
            return JSON.toJSONString(error(60121, "找不到该用户"));
        }
        // Only userid, name and mobile are returned; DingTalk's user detail carries many more
        // fields, such as the user's department list.
        Map<String, Object> res = error(0, "ok");
        res.put("userid", StubData.str(user.get("id")));
        res.put("name", StubData.str(user.get("staffName")));
        res.put("mobile", StubData.str(user.get("phone")));
        return JSON.toJSONString(res);
    }

    /** Sub-departments: the stub-data departments, numbered 2, 3, ... in file order; 1 is the root. */
    @RequestMapping("/topapi/v2/department/listsub")
    public String departments(@RequestParam(value = "access_token", required = false) String token,
                              @RequestParam Map<String, String> query, @RequestBody(required = false) String body) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        long parent = Long.parseLong(params(query, body).getOrDefault("dept_id", "1"));
        List<Map<String, Object>> orgs = data.list("deptOrgs");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> org : orgs) {
            if (deptNo(orgs, StubData.str(org.get("parentId"))) == parent) {
                Map<String, Object> dept = new LinkedHashMap<>();
                dept.put("dept_id", deptNo(orgs, StubData.str(org.get("id"))));
                dept.put("name", org.get("name"));
                dept.put("parent_id", parent);
                result.add(dept);
            }
        }
        Map<String, Object> res = error(0, "ok");
        res.put("result", result);
        return JSON.toJSONString(res);
    }

    /** Users of a department: the stub-data users whose organisation is that department. */
    @RequestMapping("/topapi/v2/user/list")
    public String departmentUsers(@RequestParam(value = "access_token", required = false) String token,
                                  @RequestParam Map<String, String> query, @RequestBody(required = false) String body) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        Map<String, String> params = params(query, body);
        if (params.get("dept_id") == null) {
            return JSON.toJSONString(error(40035, "缺少参数 dept_id"));
        }
        long dept = Long.parseLong(params.get("dept_id"));
        List<Map<String, Object>> orgs = data.list("deptOrgs");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : data.list("users")) {
            if (deptNo(orgs, StubData.str(user.get("orgId"))) == dept) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userid", StubData.str(user.get("id")));
                u.put("name", user.get("staffName"));
                u.put("mobile", user.get("phone"));
                u.put("dept_id_list", List.of(dept));
                list.add(u);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        // cursor and size are ignored, so every matching user comes in one answer. DingTalk pages
        // this list and reports has_more with a next cursor.
        result.put("has_more", false);
        result.put("list", list);
        Map<String, Object> res = error(0, "ok");
        res.put("result", result);
        return JSON.toJSONString(res);
    }

    /** Records a clock-in of a user, as the DingTalk client would: time "yyyy-MM-dd HH:mm:ss", result e.g. Normal, Late. */
    @PostMapping("/attendance/punch")
    public Map<String, Object> punch(@RequestParam("userid") String userId, @RequestParam("time") String time,
                                     @RequestParam(value = "result", defaultValue = "Normal") String result,
                                     @RequestParam(value = "checkType", defaultValue = "OnDuty") String checkType) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", userId);
        record.put("checkType", checkType);
        record.put("timeResult", result);
        record.put("time", time);
        punches.computeIfAbsent(userId, k -> new ArrayList<>()).add(record);
        return error(0, "ok");
    }

    /** Clock-in records of the users between workDateFrom and workDateTo, from the punches recorded. */
    @RequestMapping("/attendance/list")
    public String attendance(@RequestParam(value = "access_token", required = false) String token,
                             @RequestParam Map<String, String> query, @RequestBody(required = false) String body) {
        if (!tokens.contains(token)) {
            return JSON.toJSONString(error(40014, "不合法的access_token"));
        }
        Map<String, String> params = params(query, body);
        String from = params.get("workDateFrom");
        String to = params.get("workDateTo");
        if (params.get("userIdList") == null || from == null || to == null) {
            return JSON.toJSONString(error(40035, "缺少参数 userIdList、workDateFrom 或 workDateTo"));
        }
        List<Map<String, Object>> records = new ArrayList<>();
        for (String userId : JSON.parseArray(params.get("userIdList"), String.class)) {
            for (Map<String, Object> punch : punches.getOrDefault(userId, List.of())) {
                String time = StubData.str(punch.get("time"));
                if (time.compareTo(from) >= 0 && time.compareTo(to) < 0) {
                    Map<String, Object> record = new LinkedHashMap<>(punch);
                    record.remove("time");
                    records.add(record);
                }
            }
        }
        Map<String, Object> res = error(0, "ok");
        // Paging parameters are ignored, so every matching record comes at once. DingTalk pages
        // clock-in results by offset and limit.
        res.put("hasMore", false);
        res.put("recordresult", records);
        return JSON.toJSONString(res);
    }

    /** Query, form and JSON-body fields of a call, together. */
    private static Map<String, String> params(Map<String, String> query, String body) {
        Map<String, String> params = new HashMap<>(query);
        if (body != null && body.trim().startsWith("{")) {
            JSON.parseObject(body).forEach((k, v) -> params.put(k, v == null ? null : v.toString()));
        }
        return params;
    }

    /** DingTalk number of a stub-data department: 1 for the root ("-1"), else 2, 3, ... in file order. */
    private static long deptNo(List<Map<String, Object>> orgs, String orgId) {
        for (int i = 0; i < orgs.size(); i++) {
            if (StubData.str(orgs.get(i).get("id")).equals(orgId)) {
                return i + 2;
            }
        }
        return 1;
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
