/*
 * Calls the service at the configured host to read real-time and historical factor data and to
 * upload factor data two ways. Each method builds a VtxHttpRequest and joins one fixed relative
 * path to host with "/". It runs the request through the shared VtxHttpClient, decoding into the
 * Result wrapper, and then checks Result.isSuccess. The query methods log a failure and return
 * null. The upload methods return the server's Result when one arrived and Result.newFaild() when
 * an exception was thrown. The single-factor history method calls the multi-factor one and keeps
 * the first reading of each item.
 */
package com.valdanix.jinyuan.equipment.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsUpsertFactorReq;
import com.valdanix.jinyuan.equipment.dto.response.QueryResult;
import com.valdanix.jinyuan.equipment.dto.response.Result;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SdsHelper {

    private static final Logger log = LoggerFactory.getLogger(SdsHelper.class);

    /**
     * URLs are built as host + "/" + a relative path, so the host value is used as the prefix
     * exactly as configured.
     */
    @Value("${VORTEX_SDS_HOST}")
    private String host;
    /**
     * These relative paths have no leading slash; each method adds the separator when it builds
     * the URI.
     */
    static final String HISTORY_DATA_URL = "sds/deviceFactorData/findHistoryDataRawByGroup";
    static final String REAL_DATA_URL = "sds/deviceFactorData/getRealTimeData";
    static final String UPSERT_DEVICE_FACTORS_DATA = "sds/deviceFactorData/upsertDeviceFactorsData";
    static final String ACS_RECEIVE = "sds/data/acs/receive";

    /**
     * Every request in this class is executed through this one client.
     */
    @Resource
    private VtxHttpClient vtxHttpClient;

    /**
     * 根据设备获取所有测点实时数据
     *
     * @param deviceCode 设备编码
     * @return 测点实时数据
     */
    public List<FactorDataDTO> getRealData(String deviceCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        // The device code is sent under the query parameter name deviceId.
        request.withParam("deviceId", deviceCode);
        try {
            request.withUri(new URI(host + "/" + REAL_DATA_URL));
            // The anonymous type reference keeps the generic type at runtime, so the body is
            // decoded into Result<List<FactorDataDTO>>.
            Result<List<FactorDataDTO>> result = vtxHttpClient.execute(request,
                    new ParameterizedTypeReference<Result<List<FactorDataDTO>>>() {
                    });
            // An unsuccessful result and an exception both end in null, so callers cannot tell
            // them apart from the return value.
            if (Result.isSuccess(result)) {
                return result.getRet();
            } else {
                log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, result.getErr());
                return null;
            }
        } catch (Exception ee) {
            log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, ee);
            return null;
        }
    }

    /**
     * 获取单个测点历史数据
     *
     * @param deviceCode    设备code
     * @param startDatetime 开始时间
     * @param endDatetime   结束时间
     * @param factorCode    测点code
     * @return 历史数据
     */
    public List<FactorDataDTO> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime,
                                              String factorCode, int pageIndex, int pageSize, String sort) {
        List<String> factorCodes = new ArrayList<>();
        // The single code is wrapped in a list so that the multi-factor query can be reused.
        factorCodes.add(factorCode);
        List<FactorDataDTO> res = new ArrayList<>();
        QueryResult<List<FactorDataDTO>> queryResult = getHistoryData(deviceCode, startDatetime,
                endDatetime, factorCodes, pageIndex, pageSize, sort);
        if (queryResult != null) {
            // Each item is a list of readings; only its first element is kept, and empty items are
            // skipped. Example: items [[r1, r2], [], [r3]] give [r1, r3]. A null query result
            // gives an empty list rather than null.
            queryResult.getItems().forEach(x -> {
                if (!x.isEmpty()) {
                    res.add(x.get(0));
                }
            });
        }
        return res;
    }

    /**
     * 获取多个测点历史数据
     *
     * @param deviceCode    设备code
     * @param startDatetime 开始时间
     * @param endDatetime   结束时间
     * @param factorCodes   测点code
     * @return 历史数据
     */
    public QueryResult<List<FactorDataDTO>> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime,
                                                           List<String> factorCodes, int pageIndex, int pageSize, String sort) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        request.withParam("deviceId", deviceCode);
        // The start and end times are sent as the decimal text of the Long values.
        request.withParam("startDatetime", String.valueOf(startDatetime));
        request.withParam("endDatetime", String.valueOf(endDatetime));
        // All factor codes are sent as one multi-valued parameter, so a single request covers
        // every code.
        request.withParams("factorCodes", factorCodes.toArray(new String[0]));
        // Paging values are sent as plain decimal strings.
        request.withParam("pageIndex", pageIndex + "");
        request.withParam("pageSize", pageSize + "");
        request.withParam("sort", sort);
        try {
            request.withUri(new URI(host + "/" + HISTORY_DATA_URL));
            Result<QueryResult<List<FactorDataDTO>>> result =
                    vtxHttpClient.execute(request,
                            new ParameterizedTypeReference<Result<QueryResult<List<FactorDataDTO>>>>() {
                            });
            if (Result.isSuccess(result)) {
                return result.getRet();
            } else {
                log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, result.getErr());
                return null;
            }
        } catch (Exception ee) {
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, ee);
            return null;
        }
    }

    /**
     * 上传点位数据
     */
    public Result<?> upsertFactorsData(SdsUpsertFactorReq param) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);
        try {
            // fastjson turns the request bean into a JSON object, and its text is sent as the POST
            // body.
            JSONObject jsonObj = (JSONObject) JSONObject.toJSON(param);
            request.withContent(jsonObj.toJSONString().getBytes());
            request.withUri(new URI(host + "/" + UPSERT_DEVICE_FACTORS_DATA));
            // The raw Result type is used here, so the body's payload is not decoded into any
            // particular type.
            Result result = vtxHttpClient.execute(request,
                    new ParameterizedTypeReference<Result>() {
                    });
            // A failure is only logged, and the unsuccessful Result is still returned so the
            // caller can inspect its error.
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Reached only when an exception was thrown above.
        return Result.newFaild();
    }

    /**
     * 推送原始接入接口
     *
     * @param param
     * @return
     */
    public Result<?> pushDataToSdsAcsReceiveUrl(SdsAcsReceiveListReq param) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);
        try {
            // Only the device factor data list is sent, as a top-level JSON array; no other field
            // of param goes into the body.
            JSONArray jsonObj = (JSONArray) JSONObject.toJSON(param.getDeviceFactorDataList());
            log.info(jsonObj.toJSONString());
            request.withContent(jsonObj.toJSONString().getBytes());
            request.withUri(new URI(host + "/" + ACS_RECEIVE));
            Result<?> result = vtxHttpClient.execute(request,
                    new ParameterizedTypeReference<Result<?>>() {
                    });
            // As in upsertFactorsData, a failed result is logged and then returned unchanged.
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Reached only when an exception was thrown above.
        return Result.newFaild();
    }
}
