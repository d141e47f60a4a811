/*
 * Acts as the fallback bean for the concentration config Feign client: instead of calling the
 * remote service, getAllConcentration returns the fallbackResult field inherited from
 * AbstractClientFallback.
 */
package com.valdanix.jinyuan.imbs.ui.fallback;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MedicateConcentrationConfFallback extends AbstractClientFallback
        implements IMedicateConcentrationConfigOpenFeign {


    @Override
    public RestResultDTO<Map<String, Map<String, Double>>> getAllConcentration() {
        return this.fallbackResult;
    }
}
