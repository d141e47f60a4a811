// Stand-in for the UMS sign-in server (a sign-in service, not rebuilt): login by mobile number (DingTalk
// free login) and by user name (single sign-on). The user is looked up in the stub data file and the token
// handed back is that user's token there, so the CAS stand-in accepts it afterwards. Used by the oa service.
package com.valdanix.stubs.server.ums;

import com.valdanix.stubs.sdk.StubData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UmsLoginStubController {

    private final StubData data;

    public UmsLoginStubController(@Value("${stubs.data-file:classpath:stubs-data.json}") String dataFile) {
        this.data = new StubData(dataFile);
    }

    @PostMapping("/cloud/management/api/v101/login/loginByMobile")
    public Map<String, Object> loginByMobile(@RequestParam(value = "mobile", required = false) String mobile,
                                             @RequestParam(value = "scope", required = false) String scope) {
        return token(data.find("users", "phone", mobile), scope);
    }

    @PostMapping("/cas/loginByUsername")
    public Map<String, Object> loginByUsername(@RequestBody Map<String, Object> body) {
        return token(data.find("users", "userName", body.get("username")), "all");
    }

    private static Map<String, Object> token(Map<String, Object> user, String scope) {
        Map<String, Object> res = new LinkedHashMap<>();
        if (user == null) {
            res.put("result", 1);
            res.put("msg", "用户不存在");
            return res;
        }
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", StubData.str(user.get("token")));
        token.put("refresh_token", "refresh-" + StubData.str(user.get("token")));
        token.put("scope", scope);
        token.put("token_type", "bearer");
        token.put("expires_in", 7200);
        res.put("result", 0);
        res.put("data", token);
        return res;
    }
}
