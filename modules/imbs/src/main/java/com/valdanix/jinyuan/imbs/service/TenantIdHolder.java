/*
 * Supplies one tenant id, read from the UMS_TENANT_ID property, to any caller through get.
 */
package com.valdanix.jinyuan.imbs.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TenantIdHolder {

    /***
     * 配置中的租户id。
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /***
     * 获得当前租户id
     */
    public String get() {
        // The value is injected once into this singleton bean, so every caller receives the same
        // id.
        return this.tenantId;
    }

}
