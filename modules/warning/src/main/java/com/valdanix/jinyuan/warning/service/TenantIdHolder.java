/*
 * Gives callers the tenant ID that Spring injects from the UMS_TENANT_ID property.
 */
package com.valdanix.jinyuan.warning.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TenantIdHolder {

    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    public String get() {
        return tenantId;
    }
}
