/*
 * Pulls data from DingTalk through DingTalkHelper on two schedules. Every five minutes,
 * syncDeptUser locates the departments named in the work_dingtalk.depName property by walking the
 * department tree with getDeptInfo. It then gathers the users of those departments and all their
 * sub-departments with getAllDeptUserInfo and upserts them as WorkAttendanceUser rows keyed by
 * DingTalk user id. Shortly after midnight, dayAttendanceStatistic builds one
 * WorkAttendanceStatisticDay row for the previous day, listing stored users who had any signed
 * attendance record, so it covers only users the department sync has stored.
 */
package com.valdanix.jinyuan.oa.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.dingtalk.api.response.OapiAttendanceListResponse;
import com.dingtalk.api.response.OapiV2DepartmentListsubResponse;
import com.dingtalk.api.response.OapiV2UserListResponse;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceStatisticDay;
import com.valdanix.jinyuan.oa.domain.WorkAttendanceUser;
import com.valdanix.jinyuan.oa.manager.DingTalkHelper;
import com.valdanix.jinyuan.oa.service.WorkAttendanceStatisticDayService;
import com.valdanix.jinyuan.oa.service.WorkAttendanceUserService;
import com.valdanix.jinyuan.oa.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 钉钉服务定时器
 */
@Component
public class WorkDingTalkTask {

    @Resource
    private DingTalkHelper dingTalkHelper;

    /**
     * Comma-separated department names. Entries are not trimmed, so "A, B" looks for " B" with a
     * leading space.
     */
    @Value("${work_dingtalk.depName}")
    private String deptName;

    @Resource
    private WorkAttendanceUserService workAttendanceUserService;

    @Resource
    private WorkAttendanceStatisticDayService workAttendanceStatisticDayService;

    /**
     * Fires every five minutes, at second zero.
     */
    @Scheduled(cron = "0 0/5 * * * ? ")
    public void syncDeptUser() {
        List<String> deptNameList = Arrays.asList(deptName.split(","));
        List<Long> deptIds = new ArrayList<>();
        // Passes null as the starting department id; matched ids are collected into deptIds.
        this.getDeptInfo(null, deptNameList, deptIds);
        List<OapiV2UserListResponse.ListUserResponse> userList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(deptIds)) {
            for (Long t : deptIds) {
                // A user who belongs to more than one collected department is added once per
                // department. The upsert below turns the repeats into plain updates.
                getAllDeptUserInfo(userList, t);
            }
        }
        if (!CollectionUtils.isEmpty(userList)) {
            userList.forEach(t -> {
                // Upsert keyed by DingTalk user id: new users are inserted and known users get
                // their name and mobile refreshed. Users who vanish from DingTalk are never
                // removed here.
                WorkAttendanceUser workAttendanceUser = workAttendanceUserService.getOne(new LambdaQueryWrapper<WorkAttendanceUser>().eq(WorkAttendanceUser::getDingtalkUserId, t.getUserid()));
                if (workAttendanceUser == null) {
                    workAttendanceUser = new WorkAttendanceUser();
                    workAttendanceUser.setDingtalkUserId(t.getUserid());
                    workAttendanceUser.setName(t.getName());
                    workAttendanceUser.setMobile(t.getMobile());
                    workAttendanceUserService.save(workAttendanceUser);
                } else {
                    workAttendanceUser.setName(t.getName());
                    workAttendanceUser.setMobile(t.getMobile());
                    workAttendanceUserService.updateById(workAttendanceUser);
                }
            });
        }
    }

    /**
     * Runs daily at 00:01:00 with no explicit window, so the previous day is counted.
     */
    @Scheduled(cron = "0 1 0 * * ? ")
    public void dayAttendanceStatistic() {
        this.handleDayAttendanceStatistic(null, null);
    }

    public void handleDayAttendanceStatistic(String startTime, String endTime) {
        String startStr;
        String endStr;
        // If either bound is empty, both are replaced by the window from yesterday 00:00 to today
        // 00:00, formatted with Constants.DF.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            LocalDate now = LocalDate.now();
            LocalDateTime end = now.atStartOfDay();
            LocalDateTime start = end.minusDays(1);
            startStr = Constants.DF.format(start);
            endStr = Constants.DF.format(end);
        } else {
            startStr = startTime;
            endStr = endTime;
        }
        // The day key is the first ten characters of startStr, so a caller-supplied start must
        // begin with the date; shorter input throws.
        String date = startStr.substring(0, 10);
        List<String> validUserIdList = new ArrayList<>();
        List<WorkAttendanceUser> users = workAttendanceUserService.list();
        Map<String, WorkAttendanceUser> userMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(users)) {
            // If two rows share a DingTalk id, the first one is kept in the map.
            userMap.putAll(users.stream().collect(Collectors.toMap(WorkAttendanceUser::getDingtalkUserId, t -> t, (t1, t2) -> t1)));
            for (WorkAttendanceUser user : users) {
                List<String> userIdList = new ArrayList<>();
                userIdList.add(user.getDingtalkUserId());
                // Makes one DingTalk call per stored user, each with a single-id list.
                List<OapiAttendanceListResponse.Recordresult> rs = this.dingTalkHelper.getAttendanceList(userIdList, startStr, endStr);
                if (!CollectionUtils.isEmpty(rs)) {
                    boolean isValid = false;
                    for (OapiAttendanceListResponse.Recordresult r : rs) {
                        // A user counts as present if at least one record has a timeResult that is
                        // neither null nor "NotSigned".
                        if (r.getTimeResult() == null || r.getTimeResult().equals("NotSigned")) {

                        } else {
                            isValid = true;
                        }
                    }
                    if (isValid) {
                        validUserIdList.add(user.getDingtalkUserId());
                    }

                }
            }
        }
        //先移除老的
        WorkAttendanceStatisticDay dayExist = this.workAttendanceStatisticDayService.getOne(new LambdaQueryWrapper<WorkAttendanceStatisticDay>().eq(WorkAttendanceStatisticDay::getDataDate, date));
        // Any earlier row for the same date is deleted first, so rerunning a date replaces its
        // result.
        if (dayExist != null) {
            this.workAttendanceStatisticDayService.removeById(dayExist.getId());
        }
        //保存全新的
        WorkAttendanceStatisticDay day = new WorkAttendanceStatisticDay();
        day.setDataDate(date);
        // With no valid users the old row is still deleted but no new one is saved, so that date
        // ends up with no row.
        if (!CollectionUtils.isEmpty(validUserIdList)) {
            StringBuffer dingtalkUserIds = new StringBuffer();
            StringBuffer mobiles = new StringBuffer();
            validUserIdList.forEach(t -> {
                dingtalkUserIds.append(t);
                dingtalkUserIds.append(",");
                WorkAttendanceUser workAttendanceUser = userMap.get(t);
                if (workAttendanceUser != null) {
                    mobiles.append(workAttendanceUser.getMobile());
                    mobiles.append(",");
                }
            });
            String userIdsStr = dingtalkUserIds.toString();
            // Drops the trailing comma: ids u1 and u2 build "u1,u2,", which becomes "u1,u2".
            day.setDingtalkUserIds(userIdsStr.substring(0, userIdsStr.length() - 1));

            String mobileStr = mobiles.toString();
            // The length check avoids substring(0, -1) when nothing was appended to mobiles.
            day.setMobiles(mobileStr.length() > 0 ? mobileStr.substring(0, mobileStr.length() - 1) : mobileStr);
            workAttendanceStatisticDayService.save(day);
        }
    }


    /**
     * Depth-first search over departments. A department whose name is in deptNameList is collected
     * and its subtree is not searched further; any other department is searched recursively.
     */
    public void getDeptInfo(Long id, List<String> deptNameList, List<Long> deptIds) {
        List<OapiV2DepartmentListsubResponse.DeptBaseResponse> deptBaseResponses = dingTalkHelper.getDepartment(id);
        if (!CollectionUtils.isEmpty(deptBaseResponses)) {
            for (OapiV2DepartmentListsubResponse.DeptBaseResponse t : deptBaseResponses) {
                //匹配到指定的部门则获取
                if (deptNameList.contains(t.getName())) {
                    deptIds.add(t.getDeptId());
                } else {
                    //递归部门每一级
                    getDeptInfo(t.getDeptId(), deptNameList, deptIds);
                }
            }
        }

    }

    /**
     * Adds the users from the single PageResult returned for deptId, then recurses into every
     * department that getDepartment returns for it, so the list covers the whole subtree.
     */
    public void getAllDeptUserInfo(List<OapiV2UserListResponse.ListUserResponse> userList, Long deptId) {
        OapiV2UserListResponse.PageResult pageResult = this.dingTalkHelper.getUserDetailList(deptId);
        if (pageResult != null && !CollectionUtils.isEmpty(pageResult.getList())) {
            pageResult.getList().forEach(t -> {
                userList.add(t);
            });
        }
        List<OapiV2DepartmentListsubResponse.DeptBaseResponse> deptBaseResponses = dingTalkHelper.getDepartment(deptId);
        if (!CollectionUtils.isEmpty(deptBaseResponses)) {
            deptBaseResponses.forEach(t -> {
                getAllDeptUserInfo(userList, t.getDeptId());
            });
        }
    }
}
