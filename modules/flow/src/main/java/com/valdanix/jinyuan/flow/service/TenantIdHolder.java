/*
 * Exposes the tenant id from the UMS_TENANT_ID property as a Spring bean, injected once when the
 * bean is created.
 */
package com.valdanix.jinyuan.flow.service;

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
