/*
 * Holds the tenant id that Spring injects from the UMS_TENANT_ID property, with no default, and
 * returns it through get().
 */
package com.valdanix.jinyuan.equipment.service;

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
