// Stand-in for the AR broadcast platform: receives warning messages to broadcast and lists those received.
// Used by the warning service.
package com.valdanix.stubs.server.warning;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ArStubController {

    private static final String PATH = "/ycxz-api/system-api/sys/socketTest/sendMessagePush";

    private final List<JSONObject> messages = new ArrayList<>();

    /** Stores the messages of a tenant; a call without the tenant-id header is refused. */
    @PostMapping(PATH)
    public ResponseEntity<Map<String, Object>> push(@RequestHeader(value = "tenant-id", required = false) String tenantId,
                                                    @RequestBody List<JSONObject> body) {
        Map<String, Object> res = new LinkedHashMap<>();
        if (tenantId == null) {
            res.put("code", 401);
            res.put("message", "tenant-id header is required");
            return ResponseEntity.status(401).body(res);
        }
        synchronized (messages) {
            body.forEach(m -> m.put("tenantId", tenantId));
            messages.addAll(body);
            res.put("code", 200);
            res.put("message", "success");
            res.put("data", messages.size());
        }
        return ResponseEntity.ok(res);
    }

    @GetMapping(PATH)
    public List<JSONObject> received() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
