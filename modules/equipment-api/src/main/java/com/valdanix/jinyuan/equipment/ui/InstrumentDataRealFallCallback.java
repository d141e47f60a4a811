/*
 * Implements IInstrumentRealDataFeignClient as a Spring component whose queryRealDataByCode
 * ignores the code and returns the callbackResult inherited from AbstractClientCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import org.springframework.stereotype.Component;

@Component
public class InstrumentDataRealFallCallback extends AbstractClientCallback implements IInstrumentRealDataFeignClient{
        @Override
        public RestResultDTO<String> queryRealDataByCode(String code) {
                return callbackResult;
        }

}
