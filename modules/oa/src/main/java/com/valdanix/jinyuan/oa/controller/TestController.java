/*
 * Serves diagnostic GET endpoints under /test that hand each request to an injected helper and
 * wrap what comes back in a success RestResultDTO. The endpoints cover a lookup of one fixed file,
 * department and staff lists for the tenant named in the tenantId header, a token lookup by user
 * name that only the owner of the token may make, and a walk over DingTalk departments, users and
 * attendance that only logs. No state is kept between calls. Failures surface as UnifiedException
 * thrown from testLogin or as whatever the helpers throw.
 */
package com.valdanix.jinyuan.oa.controller;

import com.dingtalk.api.response.OapiAttendanceListResponse;
import com.dingtalk.api.response.OapiV2DepartmentListsubResponse;
import com.dingtalk.api.response.OapiV2UserListResponse;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import com.valdanix.jinyuan.oa.dto.TokenResult;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.DingTalkHelper;
import com.valdanix.jinyuan.oa.manager.FileHelper;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.service.ThirdPartLoginService;
import com.valdanix.jinyuan.oa.support.Constants;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
@Validated
@Slf4j
@Tag(name = "测试")
public class TestController extends UserInfoController {

    @Resource
    private FileHelper fileHelper;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private ThirdPartLoginService thirdPartLoginService;
    @Resource
    private DingTalkHelper dingTalkHelper;


    @Operation(summary = "获取图片信息")
    @GetMapping("test")
    public RestResultDTO<FileBusinessDTO> test() {
        // The file id is hard-coded, so this always asks for the same record and returns whatever
        // fileHelper gives back for it.
        return RestResultDTO.newSuccess(fileHelper.getFile("1005446220526391296"));
    }

    @Operation(summary = "获取租户下的部门信息")
    @GetMapping("getOrgList")
    public RestResultDTO<List<DeptOrgDetailDTO>> getOrgList(HttpServletRequest request) {
        // getHeader returns null when the tenantId header is absent, and that null is passed on
        // unchanged to the UMS service.
        List<DeptOrgDetailDTO> list = umsManagerService.orgsByTenantId(request.getHeader("tenantId"));
        return RestResultDTO.newSuccess(list);
    }


    @Operation(summary = "获取租户下的人员信息")
    @GetMapping("getUserList")
    public RestResultDTO<List<UserStaffDetailDTO>> getUserList(HttpServletRequest request) {
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(request.getHeader("tenantId"));
        return RestResultDTO.newSuccess(userList);
    }

    @GetMapping("testLogin")
    public RestResultDTO<TokenResult> testLogin(@RequestParam("userName")String userName, HttpServletRequest request) {
        // The lookup runs for any requested name before the ownership check, so a token is fetched
        // even for requests that are then refused.
        TokenResult tokenResult = thirdPartLoginService.queryTokenByUserName(userName);
        // 只能获取当前登录人自己的token
        if (!tokenResult.getUserInfoDTO().getId().equals(getUserId(request))) {
            // The owner id comes from the returned user info and the caller id from the inherited
            // getUserId; in the tests a caller asking for another account gets the NOT_PERMIT
            // message.
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        // A blank token is only reported once the account is known to be the caller's own.
        if (StringUtils.isBlank(tokenResult.getAccessToken())) {
            throw new UnifiedException("未获取到该人员权限！");
        }
        return RestResultDTO.newSuccess(tokenResult);
    }

    @GetMapping("testDingTalk")
    public RestResultDTO<Boolean> testDingTalk() {
        // Passing null as the parent id yields the departments the walk treats as its starting
        // level; each of them triggers further remote calls.
        List<OapiV2DepartmentListsubResponse.DeptBaseResponse> depts = dingTalkHelper.getDepartment(null);
        depts.forEach(dept -> {
            log.info("【组织信息】" +  dept.toString());
            log.info("【打印下级组织信息】");
            // Only one level below each starting department is fetched, and only the names of
            // those child departments are logged.
            List<OapiV2DepartmentListsubResponse.DeptBaseResponse> childDepts = dingTalkHelper.getDepartment(dept.getDeptId());
            if (!CollectionUtils.isEmpty(childDepts)) {
                childDepts.forEach(childDept -> {
                    log.info("【下级组织】" +  childDept.getName());
                });
            }
            // Users are read for the starting department only, not for the children logged above.
            OapiV2UserListResponse.PageResult userDetailList = dingTalkHelper.getUserDetailList(dept.getDeptId());
            if (!CollectionUtils.isEmpty(userDetailList.getList())) {
                userDetailList.getList().forEach(user -> {
                    log.info("【人员信息】:" + user.getUserid() + "," + user.getName());
                    // One single-element list is built per user, so attendance is queried once for
                    // every user found.
                    List<String> userIds = new ArrayList<>();
                    userIds.add(user.getUserid());
                    // The window runs from one day before now to one day after; at noon it spans
                    // noon yesterday to noon tomorrow before Constants.DF formats both ends.
                    LocalDateTime start = LocalDateTime.now().minusDays(1);
                    String startDate = Constants.DF.format(start);
                    String endDate = Constants.DF.format(LocalDateTime.now().plusDays(1));
                    List<OapiAttendanceListResponse.Recordresult> attendanceList = dingTalkHelper.getAttendanceList(userIds, startDate, endDate);
                    if (!CollectionUtils.isEmpty(attendanceList)) {
                        attendanceList.forEach(attendance -> {
                            log.info("【考勤记录信息】:" + attendance.getUserId());
                        });
                    }
                });
            }
        });
        // Success is returned with no data whatever was found; an exception from any helper call
        // aborts the walk instead.
        return RestResultDTO.newSuccess();
    }
}
