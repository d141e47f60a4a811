/*
 * Queries the SDS device-data service over HTTP for a device's real-time factor values and for
 * paged raw history grouped by factor. Each URL is the configured host, a slash and a fixed
 * relative path. Both remote methods log the error and return null on a failed Result or any
 * exception, so callers must handle null. The single-factor history overload wraps the grouped
 * query and flattens its result.
 */
package com.valdanix.jinyuan.equipment.manager;

import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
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
  @Value("${VORTEX_SDS_HOST}")
  private String host;
  final static String HISTORY_DATA_URL = "sds/deviceFactorData/findHistoryDataRawByGroup";
  final static String REAL_DATA_URL = "sds/deviceFactorData/getRealTimeData";

  @Resource
  private VtxHttpClient vtxHttpClient;

  /**
   * 获取实时数据
   *
   * @param deviceCode
   * @return
   */
  public List<FactorDataDTO> getRealData(String deviceCode) {
    VtxHttpRequest request = new VtxHttpRequest();
    request.withHttpMethod(HttpMethodName.GET);
    request.withParam("deviceId", deviceCode);
    try {
      // URI construction sits inside the try, so a malformed host is logged and returns null, just
      // like a failed request.
      request.withUri(new URI(host + "/" + REAL_DATA_URL));
      Result<List<FactorDataDTO>> result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result<List<FactorDataDTO>>>() {
      });
      if (Result.isSuccess(result)) {
        return result.getRet();
      } else {
        log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, result.getErr());
      }
    } catch (Exception ee) {
      log.error("查询设备：{}实时数据失败，失败原因：{}", deviceCode, ee);
    }
    return null;
  }

  /**
   * 查询单个因子历史数据
   *
   * @param deviceCode
   * @param startDatetime
   * @param endDatetime
   * @param factorCode
   * @return
   */
  public List<FactorDataDTO> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime, String factorCode, int pageIndex, int pageSize, String sort) {
    List<String> factorCodes = new ArrayList<>();
    factorCodes.add(factorCode);
    List<FactorDataDTO> res = new ArrayList<>();
    QueryResult<List<FactorDataDTO>> queryResult = getHistoryData(deviceCode, startDatetime, endDatetime, factorCodes, pageIndex, pageSize, sort);
    if (queryResult != null) {
      queryResult.getItems().forEach(x -> {
        if (!x.isEmpty()) {
          res.add(x.get(0));
        }
      });
    }
    return res;
  }

  /**
   * 查询原始分组结果
   *
   * @param deviceCode    设备编码
   * @param startDatetime 开始时间
   * @param endDatetime   结束时间
   * @return
   */
  public QueryResult<List<FactorDataDTO>> getHistoryData(String deviceCode, Long startDatetime, Long endDatetime, List<String> factorCodes, int pageIndex, int pageSize, String sort) {
    VtxHttpRequest request = new VtxHttpRequest();
    request.withHttpMethod(HttpMethodName.GET);
    request.withParam("deviceId", deviceCode);
    request.withParam("startDatetime", String.valueOf(startDatetime));
    request.withParam("endDatetime", String.valueOf(endDatetime));
    request.withParams("factorCodes", factorCodes.toArray(new String[]{}));
    request.withParam("pageIndex", pageIndex + "");
    request.withParam("pageSize", pageSize + "");
    request.withParam("sort", sort);
    try {
      request.withUri(new URI(host + "/" + HISTORY_DATA_URL));
      Result<QueryResult<List<FactorDataDTO>>> result = vtxHttpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<List<FactorDataDTO>>>>() {
      });
      if (Result.isSuccess(result)) {
        return result.getRet();
      } else {
        log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, result.getErr());
      }
    } catch (Exception ee) {
      log.error("查询设备：{}历史数据失败，失败原因：{}", deviceCode, ee);
    }
    return null;
  }


}
