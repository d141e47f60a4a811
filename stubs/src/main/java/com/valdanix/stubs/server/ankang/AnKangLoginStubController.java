// Stand-in for the AnKang platform's sign-in (a sign-in service, not rebuilt): the web-app client sends its
// basic credentials and a Base64 user name and password as a form; any non-empty pair gets a new bearer token,
// which is kept. Used by the oa and equipment services (thirdpart.ankang.url).
package com.valdanix.stubs.server.ankang;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AnKangLoginStubController {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @PostMapping("/ankang/api/api-uaa/oauth/user/token")
    public ResponseEntity<Map<String, Object>> login(@RequestHeader(value = "Authorization", required = false) String client,
                                                     @RequestParam(value = "username", required = false) String username,
                                                     @RequestParam(value = "password", required = false) String password) {
        Map<String, Object> res = new LinkedHashMap<>();
        if (client == null || !client.startsWith("Basic ")) {
            res.put("code", 401);
            res.put("msg", "client unauthorized");
            return ResponseEntity.status(401).body(res);
        }
        if (decode(username).isEmpty() || decode(password).isEmpty()) {
            res.put("code", 400);
            res.put("msg", "用户名或密码错误");
            return ResponseEntity.badRequest().body(res);
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("token_type", "bearer");
        data.put("expires_in", 7200);
        res.put("code", 200);
        res.put("msg", "ok");
        res.put("data", data);
        return ResponseEntity.ok(res);
    }

    private static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
