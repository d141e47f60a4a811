// Stand-in for the platform remote-control server that forwards write commands to the plant's devices.
// No device is commanded: each accepted command is kept in memory and listed back. Used by the equipment
// service (setting platform.remoteControl.urlPrefix). Answers carry rc (0 ok) and success.
package com.valdanix.stubs.server.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/platform/device/cmd")
public class RemoteControlStubController {

    private final List<JSONObject> commands = new ArrayList<>();

    /** Accepts a command {deviceId, msgCode, paramMap}; one without a device or values is refused. */
    @PostMapping("/send")
    public synchronized Map<String, Object> send(@RequestBody JSONObject cmd) {
        Map<String, Object> result = new HashMap<>();
        JSONObject params = cmd.getJSONObject("paramMap");
        boolean ok = cmd.getString("deviceId") != null && params != null && !params.isEmpty();
        if (ok) {
            cmd.put("receiveTime", System.currentTimeMillis());
            commands.add(cmd);
        }
        result.put("rc", ok ? 0 : 1);
        result.put("success", ok);
        result.put("err", ok ? null : "deviceId and paramMap are required");
        return result;
    }

    /** The commands received for a device, oldest first. */
    @GetMapping("/list")
    public synchronized List<JSONObject> list(@RequestParam String deviceId) {
        return commands.stream().filter(c -> deviceId.equals(c.getString("deviceId"))).toList();
    }
}
