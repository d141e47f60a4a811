/*
 * Wraps HTTP calls to an SDS data service, using the shared VtxHttpClient and a base address from
 * the VORTEX_SDS_HOST property. The read methods send GET requests with query parameters and
 * unwrap the Result envelope. They return its ret payload on success, or log the error and return
 * null. The write methods POST a fastjson body and return the Result itself, with
 * Result.newFaild() when an exception occurs. Every URL is host + "/" + one of the path constants.
 */
package com.valdanix.jinyuan.blockchain.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsSaveFactorReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsUpsertFactorReq;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.QueryResult;
import com.valdanix.jinyuan.blockchain.dto.response.sds.Result;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import jakarta.annotation.Resource;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SdsHelper {

    /**
     * The host is joined to the paths with an added "/", so it should carry no trailing slash. For
     * example, a host H with REAL_DATA_URL gives H/sds/deviceFactorData/getRealTimeData.
     */
    @Value("${VORTEX_SDS_HOST}")
    private String host;

    /**
     * The path constants have no leading slash because the separator is inserted when the URI is
     * built.
     */
    final static String HISTORY_DATA_URL = "sds/deviceFactorData/findHistoryDataRawByGroup";

    final static String REAL_DATA_URL = "sds/deviceFactorData/getRealTimeData";

    final static String ADD_DEVICE_FACTORS_DATA = "sds/deviceFactorData/addDeviceFactorsData";
    final static String UPSERT_DEVICE_FACTORS_DATA = "sds/deviceFactorData/upsertDeviceFactorsData";

    final static String ACS_RECEIVE = "sds/data/acs/receive";

    @Resource
    private VtxHttpClient vtxHttpClient;

    /**
     * 查询实时数据
     * @param deviceCode
     */
    public List<FactorDataDTO> getRealData(String deviceCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        request.withParam("deviceId", deviceCode);

        try {
            // The URI is built inside the try, so a URISyntaxException from a malformed host is
            // logged and ends in a null return, just like a transport or parsing error.
            request.withUri(new URI(host + "/" + REAL_DATA_URL));
            Result<List<FactorDataDTO>> result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result<List<FactorDataDTO>>>() {});
            // Only a successful Result yields its payload. A failed one logs its err and falls
            // through to null, so a null return can mean either a service-side failure or an
            // exception.
            if (Result.isSuccess(result)) {
                return result.getRet();
            }
            log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, result.getErr());
        } catch (Exception ee) {
            log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, ee);
        }

        return null;
    }

    /**
     * 查询历史数据
     * @param deviceCode
     * @param startDatetime 在此时间之后 ms
     * @param endDatetime 在此时间之前 ms
     * @param factorCodes 要筛选的因子
     * @param pageIndex 页码
     * @param pageSize 每页条数
     * @param sort 排序方式 asc/desc
     * @return
     */
    public QueryResult<List<FactorDataDTO>> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime, List<String> factorCodes, int pageIndex, int pageSize, String sort) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        request.withParam("deviceId", deviceCode);
        request.withParam("startDatetime", String.valueOf(startDatetime));
        request.withParam("endDatetime", String.valueOf(endDatetime));
        // factorCodes must be non-null because toArray is called on it. All codes are passed as
        // one array under the single name factorCodes.
        request.withParams("factorCodes", factorCodes.toArray(new String[factorCodes.size()]));
        // pageIndex and pageSize become strings by concatenation. sort is passed unchanged and is
        // documented as asc or desc.
        request.withParam("pageIndex", "" + pageIndex);
        request.withParam("pageSize", "" + pageSize);
        request.withParam("sort", sort);

        try {
            request.withUri(new URI(host + "/" + HISTORY_DATA_URL));
            // The anonymous ParameterizedTypeReference subclass keeps the full nested generic
            // type, so the client can build QueryResult<List<FactorDataDTO>> rather than untyped
            // structures.
            Result<QueryResult<List<FactorDataDTO>>> result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<List<FactorDataDTO>>>>() {});
            if (Result.isSuccess(result)) {
                return result.getRet();
            }
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, result.getErr());
        } catch (Exception ee) {
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, ee);
        }

        return null;
    }

    public void addDeviceFactorsData1() {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);

        Map<String, List<Map<String, Object>>> factorMap = new HashMap<>();

        List<Map<String, Object>> deviceList = new ArrayList<>();
        Map<String, Object> deviceMap = new HashMap<>();
        List<Map<String, Object>> factorsDataList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>(16);
            map.put("deviceId", "SL001");
            map.put("deviceType", "SL");

            map.put("deviceFactorCode", "YBBH-0217");
            map.put("deviceFactorValue", "3.5");
            map.put("acquisitionDatetime", 1677235564000L);

            factorsDataList.add(map);

        deviceMap.put("deviceFactorDataList", factorsDataList);
        deviceMap.put("deviceCode", "SL001");

        deviceList.add(deviceMap);

        factorMap.put("params", deviceList);

        try {
            JSONObject jsonObj = (JSONObject) JSONObject.toJSON(factorMap);
            request.withContent(jsonObj.toJSONString().getBytes());
            request.withUri(new URI(host + "/" + ADD_DEVICE_FACTORS_DATA));
            Result result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @see com.valdanix.jinyuan.blockchain.dto.response.sds.Result
     */
    public Result<?> addDeviceFactorsData(SdsSaveFactorReq param) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);
        try {
            // The whole request DTO is turned into a JSON object by fastjson and sent as bytes in
            // the platform default charset. The cast to JSONObject relies on the argument being a
            // bean rather than a collection.
            JSONObject jsonObj = (JSONObject) JSONObject.toJSON(param);
            request.withContent(jsonObj.toJSONString().getBytes());
            request.withUri(new URI(host + "/" + ADD_DEVICE_FACTORS_DATA));
            // The raw Result type is used because only the success flag and err are read here, not
            // a typed payload.
            Result result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
            // The Result is returned even when unsuccessful so the caller can inspect err. On an
            // exception the caller gets Result.newFaild() instead of null, so this method never
            // returns null from its catch path.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return Result.newFaild();
        }
    }
    /**
     * @see com.valdanix.jinyuan.blockchain.dto.response.sds.Result
     */
    public Result<?> upsertFactorsData(SdsUpsertFactorReq param) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);
        try {
            JSONObject jsonObj = (JSONObject) JSONObject.toJSON(param);
            request.withContent(jsonObj.toJSONString().getBytes());
            // This has the same flow as addDeviceFactorsData, but the body goes to the upsert
            // path.
            request.withUri(new URI(host + "/" + UPSERT_DEVICE_FACTORS_DATA));
            Result result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return Result.newFaild();
        }
    }

    public Result<?> pushDataToSdsAcsReceiveUrl(SdsAcsReceiveListReq param) {
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.POST);
        try {
            // Only the inner device factor list is serialized, so the body is a bare JSON array
            // rather than an object wrapping it. The JSONArray cast depends on that list
            // serializing to an array.
            JSONArray jsonObj = (JSONArray) JSONObject.toJSON(param.getDeviceFactorDataList());
            request.withContent(jsonObj.toJSONString().getBytes());
            request.withUri(new URI(host + "/" + ACS_RECEIVE));
            Result<?> result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result<?>>() {});
            if (!Result.isSuccess(result)) {
                log.error("上传点位失败，错误信息为{}", result.getErr());
            }
            return result;
        } catch (Exception e) {
            // Unlike the other two write methods, the exception here goes through the logger with
            // its stack trace rather than to standard error.
            log.error(e.getMessage(), e);
            return Result.newFaild();
        }
    }
}
