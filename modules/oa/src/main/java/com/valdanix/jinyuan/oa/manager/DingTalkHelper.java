/*
 * Wraps DingTalk server calls. Each call requests a fresh access token through getAccessToken,
 * then calls an endpoint under serverUrl. Any response that is not successful becomes an
 * ApiException holding DingTalk's errmsg. getAccessToken and getJsApiConfig let that exception
 * propagate. The three public list methods catch it, log it, and return an empty list or null, so
 * callers can't tell a failure from an empty result. Attendance records are paged until the server
 * reports there are no more.
 */
package com.valdanix.jinyuan.oa.manager;

import cn.hutool.crypto.SecureUtil;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.request.OapiAttendanceListRequest;
import com.dingtalk.api.request.OapiGetJsapiTicketRequest;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.request.OapiV2DepartmentListsubRequest;
import com.dingtalk.api.request.OapiV2UserListRequest;
import com.dingtalk.api.response.OapiAttendanceListResponse;
import com.dingtalk.api.response.OapiGetJsapiTicketResponse;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.dingtalk.api.response.OapiV2DepartmentListsubResponse;
import com.dingtalk.api.response.OapiV2UserListResponse;
import com.taobao.api.ApiException;
import com.valdanix.jinyuan.oa.dto.JsApiConfigResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * DingTalk open API of the oa service: access token, JS-API sign-in config, departments, their
 * users and the users' attendance records.
 */
@Slf4j
@Getter
@Component
public class DingTalkHelper {

    /**
     * Endpoint paths that begin with a slash are appended to this base, so it should not end with
     * a slash.
     */
    @Value("${dingtalk.server-url}")
    private String serverUrl;

    @Value("${dingtalk.agent-id}")
    private String agentId;

    @Value("${dingtalk.corp-id}")
    private String corpId;

    @Value("${dingtalk.app-key}")
    private String appKey;

    @Value("${dingtalk.app-secret}")
    private String appSecret;

    /**
     * Sends one GET /gettoken request per call and caches nothing. Every other method calls it
     * before its own request.
     */
    public String getAccessToken() throws ApiException {
        OapiGettokenRequest request = new OapiGettokenRequest();
        request.setAppkey(appKey);
        request.setAppsecret(appSecret);
        request.setHttpMethod("GET");
        OapiGettokenResponse response = new DefaultDingTalkClient(serverUrl + "/gettoken").execute(request);
        // An unsuccessful token response surfaces as ApiException with DingTalk's errmsg.
        if (!response.isSuccess()) {
            throw new ApiException(response.getErrmsg());
        }
        return response.getAccessToken();
    }

    /**
     * The signed config a page hands to the DingTalk JS-API: sha1 of the ticket, nonce, timestamp
     * and page url.
     */
    public JsApiConfigResult getJsApiConfig(String url) throws ApiException {
        OapiGetJsapiTicketRequest request = new OapiGetJsapiTicketRequest();
        request.setHttpMethod("GET");
        // The token is passed as the second argument to execute, which sends it with the ticket
        // request.
        OapiGetJsapiTicketResponse response = new DefaultDingTalkClient(serverUrl + "/get_jsapi_ticket").execute(request, getAccessToken());
        if (!response.isSuccess()) {
            throw new ApiException(response.getErrmsg());
        }
        // Makes a 32-character hex nonce from a random UUID with its four dashes removed.
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Integer division turns milliseconds into whole seconds, so 1234567 ms becomes 1234. The
        // same value is signed and also returned, so the page must send back exactly this
        // timestamp.
        long timeStamp = System.currentTimeMillis() / 1000;
        // The four keys and their order are part of the signed text. Any change to the url string,
        // such as a different query or fragment, yields a different sha1 hex digest.
        String signature = SecureUtil.sha1("jsapi_ticket=" + response.getTicket() + "&noncestr=" + nonceStr
                + "&timestamp=" + timeStamp + "&url=" + url);
        // The returned config carries agentId, corpId, timestamp, nonce and signature, but not the
        // ticket itself.
        JsApiConfigResult result = new JsApiConfigResult();
        result.setAgentId(agentId);
        result.setCorpId(corpId);
        result.setTimeStamp(timeStamp);
        result.setNonceStr(nonceStr);
        result.setSignature(signature);
        return result;
    }

    /**
     * Sub-departments of a department; a null id means the root department (1).
     */
    public List<OapiV2DepartmentListsubResponse.DeptBaseResponse> getDepartment(Long deptId) {
        // Logs ApiException and returns an empty list, so a failed call looks the same as a
        // department with no children.
        try {
            return departments(deptId);
        } catch (ApiException e) {
            log.error("获取钉钉部门失败", e);
            return new ArrayList<>();
        }
    }

    private List<OapiV2DepartmentListsubResponse.DeptBaseResponse> departments(Long deptId) throws ApiException {
        OapiV2DepartmentListsubRequest request = new OapiV2DepartmentListsubRequest();
        // A null deptId falls back to department 1.
        request.setDeptId(deptId == null ? 1L : deptId);
        OapiV2DepartmentListsubResponse response = new DefaultDingTalkClient(serverUrl + "/topapi/v2/department/listsub").execute(request, getAccessToken());
        if (!response.isSuccess()) {
            throw new ApiException(response.getErrmsg());
        }
        return response.getResult();
    }

    /**
     * The first page (up to 100) of the users of one department.
     */
    public OapiV2UserListResponse.PageResult getUserDetailList(Long deptId) {
        // On ApiException this returns null, not an empty page, so callers must check for null.
        try {
            return users(deptId);
        } catch (ApiException e) {
            log.error("获取钉钉部门人员失败", e);
            return null;
        }
    }

    private OapiV2UserListResponse.PageResult users(Long deptId) throws ApiException {
        OapiV2UserListRequest request = new OapiV2UserListRequest();
        // deptId is passed unchanged. Unlike departments(), this method gives null no default.
        request.setDeptId(deptId);
        request.setCursor(0L);
        request.setSize(100L);
        OapiV2UserListResponse response = new DefaultDingTalkClient(serverUrl + "/topapi/v2/user/list").execute(request, getAccessToken());
        if (!response.isSuccess()) {
            throw new ApiException(response.getErrmsg());
        }
        return response.getResult();
    }

    /**
     * Clock-in records of the users between two times ("yyyy-MM-dd HH:mm:ss").
     */
    public List<OapiAttendanceListResponse.Recordresult> getAttendanceList(List<String> userIds, String startDate, String endDate) {
        // A failure on any page discards records from pages already fetched, because the exception
        // leaves attendances() before it returns. The caller then gets an empty list.
        try {
            return attendances(userIds, startDate, endDate);
        } catch (ApiException e) {
            log.error("获取钉钉打卡记录失败", e);
            return new ArrayList<>();
        }
    }

    private List<OapiAttendanceListResponse.Recordresult> attendances(List<String> userIds, String startDate, String endDate) throws ApiException {
        OapiAttendanceListRequest request = new OapiAttendanceListRequest();
        request.setUserIdList(userIds);
        request.setWorkDateFrom(startDate);
        request.setWorkDateTo(endDate);
        // The page size of 50 must match the offset step at the bottom of the loop.
        request.setLimit(50L);
        DefaultDingTalkClient client = new DefaultDingTalkClient(serverUrl + "/attendance/list");
        // One client and one token serve every page of the loop.
        String accessToken = getAccessToken();
        List<OapiAttendanceListResponse.Recordresult> records = new ArrayList<>();
        // The same request object is reused, and only its offset changes. With 120 records, the
        // offsets 0, 50 and 100 return 50, 50 and 20. The third page reports no more, so 120
        // records come back.
        long offset = 0L;
        while (true) {
            request.setOffset(offset);
            OapiAttendanceListResponse response = client.execute(request, accessToken);
            if (!response.isSuccess()) {
                throw new ApiException(response.getErrmsg());
            }
            // A page with no record list is skipped and not treated as an error.
            if (response.getRecordresult() != null) {
                records.addAll(response.getRecordresult());
            }
            // A null hasMore counts as false and ends the loop.
            if (!Boolean.TRUE.equals(response.getHasMore())) {
                return records;
            }
            offset += 50L;
        }
    }
}
