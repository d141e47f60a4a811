/*
 * Binds settings under the "ar.config" prefix, with defaults, and builds the AR message-push URL
 * from the scheme, the address and a fixed path; with the defaults this gives an https URL on the
 * local address.
 */
package com.valdanix.jinyuan.warning.scheduler;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties("ar.config")
@Component
public class ArConfig {

  String address = "127.0.0.1";

  String scheme = "https";

  String tenantIdName = "tenant-id";

  String tenantIdValue = "001";

  public String buildUploadMessageUrl() {
    return String.format("%s://%s/ycxz-api/system-api/sys/socketTest/sendMessagePush", scheme, address);
  }
}
