/*
 * Fetches device factor readings from a remote data service over HTTP. Each method builds a GET
 * request from the configured host and a fixed relative path, runs it through the shared
 * VtxHttpClient and unwraps the Result envelope. Real-time reads return the envelope's list as is.
 * History reads return a paged QueryResult whose items are lists of readings; the single-factor
 * overload reduces each item to its first reading. An unsuccessful envelope or any exception
 * inside the try is logged and returned as null instead of being thrown.
 */
package com.valdanix.jinyuan.data.manager;

import com.valdanix.jinyuan.data.dto.request.QueryResult;
import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.data.dto.response.Result;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import jakarta.annotation.Resource;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description： sds数据服务帮助类
 */
@Slf4j
@Component
public class SdsHelper {

    /**
     * Each request URI is this host, a "/" and one of the relative path constants below, so a host
     * value h gives h/sds/deviceFactorData/getRealTimeData.
     */
    @Value("${VORTEX_SDS_HOST}")
    private String host;

    /**
     * 历史数据的接口
     */
    static final String HISTORY_DATA_URL = "sds/deviceFactorData/findHistoryDataRawByGroup";

    /**
     * 获取设备实时数据的接口
     */
    static final String REAL_DATA_URL = "sds/deviceFactorData/getRealTimeData";

    /**
     * Both request methods use this client; it deserialises the response body into the type
     * captured by the ParameterizedTypeReference passed with each call.
     */
    @Resource
    private VtxHttpClient vtxHttpClient;

    /**
     * 获取device对应的所有因子的实时数据
     *
     * @param deviceCode String
     * @return List<FactorDataDTO>
     */
    public List<FactorDataDTO> getRealData(String deviceCode) {
        // 组装请求
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        // The device code travels under the query parameter name deviceId.
        request.withParam("deviceId", deviceCode);
        try {
            // The URI is built inside the try, so a malformed host raises URISyntaxException,
            // which is caught and turned into null like any other failure.
            request.withUri(new URI(host + "/" + REAL_DATA_URL));
            // The anonymous ParameterizedTypeReference subclass keeps the full generic type
            // Result<List<FactorDataDTO>> at runtime, so the body can be deserialised into it.
            Result<List<FactorDataDTO>> result = vtxHttpClient.execute(request,
                            new ParameterizedTypeReference<Result<List<FactorDataDTO>>>() {
                            });
            if (Result.isSuccess(result)) {
                return result.getRet();
            }
            // A failed envelope is logged with its error text and null is returned, so callers
            // must check for null.
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, result.getErr());
            return null;
        } catch (Exception ee) {
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, ee);
            return null;
        }
    }

    /**
     * 获取历史数据
     *
     * @param deviceCode    String
     * @param startDatetime Long
     * @param endDatetime   Long
     * @param factorCode    String
     * @param pageIndex     int
     * @param pageSize      int
     * @param sort          String
     * @return List<FactorDataDTO>
     */
    public List<FactorDataDTO> getHistoryData(String deviceCode,Long startDatetime, Long endDatetime,String factorCode,int pageIndex,int pageSize,String sort) {
        // The single code is wrapped in a list so the multi-factor overload below can be reused.
        List<String> factorCodes = new ArrayList<>();
        factorCodes.add(factorCode);
        List<FactorDataDTO> res= new ArrayList<>();

        // When the overload returns null on failure, res stays empty, so this method returns an
        // empty list instead of null.
        QueryResult<List<FactorDataDTO>> queryResult= getHistoryData(deviceCode,startDatetime,endDatetime,factorCodes,pageIndex,pageSize,sort);
        if(queryResult!= null){
            queryResult.getItems().forEach(x->{
                // Each item is a list of readings and only its first element is kept; empty items
                // are skipped, so items [[a,b],[],[c]] give [a,c].
                if(!x.isEmpty()){
                    res.add(x.get(0));
                }
            });
        }
        return res;
    }

    /**
     * 获取历史数据
     *
     * @param deviceCode    String
     * @param startDatetime Long
     * @param endDatetime   Long
     * @param factorCodes   List<String>
     * @param pageIndex     int
     * @param pageSize      int
     * @param sort          String
     * @return QueryResult<List<FactorDataDTO>>
     */
    public QueryResult<List<FactorDataDTO>> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime, List<String> factorCodes,int pageIndex,int pageSize,String sort) {
        // 组装请求
        VtxHttpRequest request = new VtxHttpRequest();
        request.withHttpMethod(HttpMethodName.GET);
        request.withParam("deviceId", deviceCode);
        request.withParam("startDatetime", String.valueOf(startDatetime));
        request.withParam("endDatetime", String.valueOf(endDatetime));
        // This line runs before the try, so a null factorCodes list throws NullPointerException
        // instead of returning null. All the codes go in one multi-valued parameter.
        request.withParams("factorCodes", factorCodes.toArray(new String[0]));
        request.withParam("pageIndex", ""+pageIndex);
        request.withParam("pageSize", ""+pageSize);
        request.withParam("sort", sort);

        try {
            request.withUri(new URI(host + "/" + HISTORY_DATA_URL));
            Result<QueryResult<List<FactorDataDTO>>> result = vtxHttpClient.execute(request,
            new ParameterizedTypeReference<Result<QueryResult<List<FactorDataDTO>>>>() {});
            // On success the whole paged QueryResult is returned, and the single-factor overload
            // above flattens it.
            if (Result.isSuccess(result)) {
                return result.getRet();
            }
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, result.getErr());
            return null;
        } catch (Exception ee) {
            log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, ee);
            return null;
        }
    }
}
