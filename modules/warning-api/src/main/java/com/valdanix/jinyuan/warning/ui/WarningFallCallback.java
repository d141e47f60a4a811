/*
 * Fallback for the warning Feign client: each of its nine methods ignores its arguments and
 * returns the same shared failure response from the parent class. A failed remote call therefore
 * reaches callers as a failed RestResponse rather than an exception. Because the shared field is
 * raw-typed, it is handed back under every generic return type through an unchecked conversion,
 * without a cast.
 */
package com.valdanix.jinyuan.warning.ui;

import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean because OpenFeign looks up the class named in the client's fallback
 * attribute in the application context.
 */
@Component
public class WarningFallCallback extends AbstractClientCallback implements WarningFeignClient {

    @Override
    public RestResponse<Boolean> relateBusiness(RelateWarnReq req) {
        // The same instance is returned by every method here, so callers must not modify it.
        return callbackResult;
    }

    @Override
    public RestResponse<List<WarnDataRes>> queryBusinessWarn(Integer source, Integer businessType, String startTime, String endTime, String code, List<String> miningAreaIds) {
        return callbackResult;
    }

    @Override
    public RestResponse<Long> queryEventId(String code, String startTime, String endTime) {
        return callbackResult;
    }

    @Override
    public RestResponse<Boolean> judgeIfWarn(String code, Double val) {
        return callbackResult;
    }

    @Override
    public RestResponse<Boolean> relieve(WarningRelieveReq req) {
        return callbackResult;
    }

    @Override
    public RestResponse<String> getLatestOverTime(Long taskConfigId) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<InstrumentWarnJudgeRes>> judgeInstrumentsWarn(Map<String, Object> dataMap) {
        return callbackResult;
    }

    @Override
    public RestResponse<WarnSettingRes> queryThresholdSetting(String code) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<WarningRecordListRes>> queryWarningList(WarningReq req) {
        return callbackResult;
    }
}
