/*
 * Sends device write commands to the platform's remote-control endpoint. The write helpers build a
 * PlatformDeviceCmd with the write message code and a parameter map. sendCmd posts that command as
 * pretty-printed JSON to the configured prefix plus the fixed relative path, then reports whether
 * the platform answered with a successful Result.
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
  @Value("${platform.remoteControl.urlPrefix}")
  private String platformUrlPrefix;

  private static String CONTROL_RELATIVE_PATH = "/device/cmd/send";

  // 平台下发写值指令的msgCode是129
  public static final String MSG_CODE = "129";


  /**
   * 发送平台指令
   *
   * @param cmd 平台指令
   * @return boolean true-请求平台成功
   */
  public boolean sendCmd(PlatformDeviceCmd cmd) {
    JSON requestBody = new JSONObject(cmd);
    log.info("sendCmd:" + requestBody);
    String url = platformUrlPrefix + CONTROL_RELATIVE_PATH;
    log.info("requestUrl:"+url);
    String responseBody = HttpRequest.post(url)
        .header("Content-Type", "application/json")
        .body(requestBody.toStringPretty())
        .timeout(10000)
        .execute()
        .body();
    if (responseBody != null) {
      log.info("send cmd result:" + responseBody);
      Result rs = new JSONObject(responseBody, true, true).toBean(Result.class, true);
      if (Result.isSuccess(rs)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 只写入单个值
   *
   * @param deviceId
   * @param key
   * @param value
   * @return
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

  /**
   * 写入多个值
   *
   * @param deviceId
   * @param paramMap
   * @return
   */
  public boolean writeValue(String deviceId, Map<String, String> paramMap) {
    if (CollectionUtils.isEmpty(paramMap)) {
      return false;
    }

    PlatformDeviceCmd cmd = new PlatformDeviceCmd();
    cmd.setDeviceId(deviceId);
    cmd.setMsgCode(MSG_CODE);
    cmd.setParamMap(paramMap);
    return sendCmd(cmd);
  }
}
