/*
 * Holds the tenant id injected from the UMS_TENANT_ID property; statsTaskSum uses it to scope
 * business types and mining areas.
 */
package com.valdanix.jinyuan.patrol.service;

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
