/*
 * Fallback bean for IConfigurationDiagramFeignClient: queryEquByConfigId ignores its ID and
 * returns the shared failure response instead of a list.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConfigurationDiagramFallCallback extends AbstractClientCallback implements IConfigurationDiagramFeignClient {

    @Override
    public RestResponse<List<String>> queryEquByConfigId(Long configurationDiagramId) {
        return callbackResult;
    }

}
