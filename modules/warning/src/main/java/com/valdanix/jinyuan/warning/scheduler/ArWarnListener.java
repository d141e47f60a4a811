/*
 * After the publishing transaction commits, turns each ArWarnMessageEvent into a one-element list
 * of ArWarnMessage and POSTs it as JSON to the URL built by ArConfig, with the configured tenant
 * header. The sender is the fixed system user and the recipient is a fixed placeholder text. The
 * response body is only logged and never checked, while exceptions from RestTemplate propagate out
 * of the listener. Events published outside a transaction are not handled, because
 * fallbackExecution is left off.
 */
package com.valdanix.jinyuan.warning.scheduler;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.warning.dto.ar.ArResponse;
import com.valdanix.jinyuan.warning.dto.ar.ArWarnMessage;
import com.valdanix.jinyuan.warning.dto.ar.ArWarnMessageEvent;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Component
public class ArWarnListener {

  private static final String SYSTEM = "系统";

  @Resource(name = "unSslRestTemplate")
  RestTemplate unSslRestTemplate;

  @Resource ArConfig arConfig;

  @TransactionalEventListener
  public void handleArWarnMessageEvent(ArWarnMessageEvent event) {
    List<ArWarnMessage> messages =
        Lists.newArrayList(
            ArWarnMessage.builder()
                .message(event.getMessage())
                .warningLocation(event.getWarningLocation())
                .warningTime(event.getWarningTime())
                .userId(SYSTEM)
                .recipient("暂无")
                .build());

    upload(messages);
  }

  private void upload(List<ArWarnMessage> messages) {

    String warnUploadUrl = arConfig.buildUploadMessageUrl();

    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    // Both the header name and its value come from ArConfig, "tenant-id" and "001" by default.
    headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
    HttpEntity<List<ArWarnMessage>> httpEntity = new HttpEntity<>(messages, headers);

    // The raw ArResponse class is passed, so the body's content is untyped; a null body is logged
    // as it is.
    ArResponse<?> response =
        unSslRestTemplate
            .exchange(warnUploadUrl, HttpMethod.POST, httpEntity, ArResponse.class)
            .getBody();

    log.info(
        "warn message upload to ar, response:{}, messages:{}", response, JSON.toJSONString(messages));
  }
}
