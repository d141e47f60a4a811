/*
 * Writes values to devices through a platform HTTP endpoint made of a configured URL prefix plus
 * /device/cmd/send. writeOneValue and writeValue wrap key/value pairs in a PlatformDeviceCmd
 * tagged with MSG_CODE and pass it to sendCmd. sendCmd posts the command as JSON and reports the
 * outcome as a boolean. A network error, a null response body or an unsuccessful Result all come
 * back as false.
 */
package com.valdanix.jinyuan.equipment.manager;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSON;
import cn.hutool.json.JSONObject;

import com.valdanix.dto.Result;
import com.valdanix.jinyuan.equipment.dto.remotecontrol.PlatformDeviceCmd;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class PlatformRemoteControlHelper {
    private static final Logger log = LoggerFactory.getLogger(PlatformRemoteControlHelper.class);

    /**
     * The relative path is appended directly after this prefix, with no separator added.
     */
    @Value("${platform.remoteControl.urlPrefix}")
    private String platformUrlPrefix;

    private static String CONTROL_RELATIVE_PATH = "/device/cmd/send";
    public static final String MSG_CODE = "129";


    /**
     * Returns true only when the response body parses into a Result that Result.isSuccess accepts.
     */
    public boolean sendCmd(PlatformDeviceCmd cmd) {
        try {
            JSON requestBody = new JSONObject(cmd);
            log.info("sendCmd:" + requestBody);
            String url = platformUrlPrefix + CONTROL_RELATIVE_PATH;
            log.info("requestUrl:" + url);
            // The request times out after 10000 ms, and the response body is read as text.
            String responseBody = HttpRequest.post(url)
                    .header("Content-Type", "application/json")
                    .body(requestBody.toStringPretty()).timeout(10000).execute().body();
            if (responseBody == null) {
                return false;
            }
            log.info("send cmd result:" + responseBody);
            // The response JSON is mapped onto Result, so success is judged by that wrapper rather
            // than by the HTTP status.
            Result rs = new JSONObject(responseBody, true, true).toBean(Result.class, true);
            if (!Result.isSuccess(rs))
                return false;
            return true;
        } catch (Exception e) {
            log.error("send direct happened error,the cmd is {}", cmd);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: writeOneValue("d1", "k", "1") sends device d1 a command whose paramMap is {k: "1"}.
     */
    public boolean writeOneValue(String deviceId, String key, String value) {
        PlatformDeviceCmd cmd = new PlatformDeviceCmd();
        cmd.setDeviceId(deviceId);
        cmd.setMsgCode(MSG_CODE);
        Map<String, String> paramMap = new HashMap<>();
        cmd.setParamMap(paramMap);
        paramMap.put(key, value);
        return sendCmd(cmd);
    }

    public boolean writeValue(String deviceId, Map<String, String> paramMap) {
        // A null or empty map returns false without sending any request.
        if (CollectionUtils.isEmpty(paramMap)) return false;
        PlatformDeviceCmd cmd = new PlatformDeviceCmd();
        cmd.setDeviceId(deviceId);
        cmd.setMsgCode(MSG_CODE);
        cmd.setParamMap(paramMap);
        return sendCmd(cmd);
    }
}
