/*
 * Serves the task record REST API under /task_record: paging, Excel export, batch printing, record
 * lists, counts, statistics, details, photo updates, supervision views, a revocation check and
 * cockpit data. Most handlers read the tenantId header and pass their query arguments straight to
 * TaskRecordService. Several handlers first call getLoginInfo, which requires the userId and
 * tenantId headers and loads the caller through UmsManagerService, so a bad login stops the
 * request before any task query runs. Other handlers take the caller as a SimpleUserDTO parameter
 * instead, or use no user at all.
 */
package com.valdanix.jinyuan.patrol.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.SupervisionSummaryDTO;
import com.valdanix.jinyuan.patrol.dto.TaskDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPrintRequest;
import com.valdanix.jinyuan.patrol.dto.TaskRecordCockpitDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDTO;
import com.valdanix.jinyuan.patrol.dto.request.TaskExportRequest;
import com.valdanix.jinyuan.patrol.dto.response.TaskPrintDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskRecordStatisticDTO;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.helper.ExcelHelper;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task_record")
@Tag(name = "任务记录表")
public class TaskRecordController {

    @Resource
    private TaskRecordService taskRecordService;

    /**
     * Used only by getLoginInfo, to turn the tenantId and userId headers into a full staff record.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * When the client sends no sort, the default Pageable sorts by createTime, newest first. All
     * filters are optional and are passed on unchecked, so a missing one reaches the service as
     * null.
     */
    @Operation(summary = "任务分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<TaskPageDTO>> page(HttpServletRequest request,
                                                         @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                         @Parameter(description = "任务模式 1,任务 2.计划") Integer taskModel,
                                                         @Parameter(description = "业务类型id", required = false) Long businessTypeId,
                                                         @Parameter(description = "业务类型子id", required = false) Long businessTypeSmallId,
                                                         @Parameter(description = "派发类型 1.循环任务 2.指派任务", required = false) Integer type,
                                                         @Parameter(description = "开始时间", required = false) String startTime,
                                                         @Parameter(description = "结束时间", required = false) String endTime,
                                                         @Parameter(description = "关键字", required = false) String keyWord,
                                                         @Parameter(description = "巡检类型 1.对象巡检 2.区域巡检", required = false) Integer patrolType,
                                                         @Parameter(description = "搜索类型   2已办", required = false) Integer searchType,
                                                         @Parameter(description = "保养类型 1、润滑 2其他") Integer maintenanceType,
                                                         @Parameter(description = "班组id") Long shiftId,
                                                         @Parameter(description = "矿区ID") String miningAreaId,
                                                         @Parameter(description = "水站ID") String productionLineId,
                                                         @Parameter(description = "状态 1.未完成 2.进行中 3.已完成 4.失效 5.审批中 6.已拒绝") Integer state,
                                                         @Parameter(description = "人员名称") String userName,
                                                         @Parameter(description = "开始时间", required = false) String superviseStartTime,
                                                         @Parameter(description = "结束时间", required = false) String superviseEndTime) {
        // Resolving the user first means a missing header or unknown user throws before the
        // service query runs.
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // The service takes its arguments in a different order from this method's parameters:
        // businessTypeSmallId comes after userName, and userInfo after it. Match positions
        // carefully when adding a filter.
        return RestResultDTO.newSuccess(taskRecordService.getPage(request.getHeader("tenantId"), pageable, taskModel, businessTypeId, type, startTime, endTime, keyWord, patrolType, searchType, maintenanceType, shiftId, userName, businessTypeSmallId, userInfo, miningAreaId, productionLineId, state, superviseStartTime, superviseEndTime));
    }

    /**
     * Writes an Excel file straight into the servlet response instead of returning a
     * RestResultDTO. The rows use the same filter object that getTaskRecordStatistic accepts.
     */
    @Operation(summary = "任务导出")
    @GetMapping("export")
    public void export(HttpServletRequest request,
                       HttpServletResponse response,
                       @ParameterObject TaskExportRequest req) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        String sheetName = "任务记录";
        String title = "任务记录";
        // With easypoi's ExportParams(title, sheetName), the title appears as a heading row above
        // the columns and also names the sheet.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // TaskPageDTO.class gives ExcelHelper the column layout, and getListData returns the
            // rows, filtered by the caller and the request fields.
            ExcelHelper.exportExcel(response, TaskPageDTO.class, this.taskRecordService.getListData(userInfo, req), exportParams);
        } catch (IOException e) {
            // An I/O failure while writing the workbook is turned into the module's DATA_ERROR
            // exception, so the caller sees the unified error type instead of a raw IOException.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @Operation(summary = "批量打印")
    @GetMapping("batch_print")
    public RestResultDTO<List<TaskPrintDTO>> batchPrint(@Valid TaskPrintRequest req, SimpleUserDTO user) {
        List<TaskPrintDTO> data = taskRecordService.batchPrint(user, req);
        return RestResultDTO.newSuccess(data);
    }

    /**
     * Unlike page, this handler reads the userId header directly and skips getLoginInfo. An absent
     * header therefore reaches the service as null and is not rejected here.
     */
    @Operation(summary = "维修记录列表")
    @GetMapping("list")
    public RestResultDTO<List<TaskRecordFormDTO>> list(HttpServletRequest request,
                                                       @Parameter(description = "搜索类型 1.代办 2已办", required = false) Integer searchType,
                                                       @Parameter(description = "开始时间", required = false) String startTime,
                                                       @Parameter(description = "结束时间", required = false) String endTime,
                                                       @Parameter(description = "业务类型子id", required = false) Long businessTypeSmallId,
                                                       @Parameter(description = "业务类型id", required = false) Long businessTypeId,
                                                       @Parameter(description = "设备编号") String code,
                                                       @Parameter(description = "类型名称") String typeName) {
        String userId = request.getHeader("userId");
        // businessTypeId is passed before businessTypeSmallId here, the reverse of the parameter
        // order above.
        return RestResultDTO.newSuccess(taskRecordService.getList(request.getHeader("tenantId"), userId, businessTypeId, businessTypeSmallId, startTime, endTime, searchType, code, typeName));
    }


    /**
     * The tenant id comes from a query parameter rather than the tenantId header, so a caller can
     * query without tenant headers. productionLineIds is passed on as one string, and any
     * splitting happens in the service.
     */
    @Operation(summary = "维修记录列表")
    @GetMapping("queryList")
    public RestResultDTO<List<TaskRecordFormDTO>> queryList(@Parameter(description = "开始时间", required = false) String tenantId,
                                                            @Parameter(description = "搜索类型 1.代办 2已办", required = false) String productionLineIds,
                                                            @Parameter(description = "开始时间", required = false) String startTime,
                                                            @Parameter(description = "结束时间", required = false) String endTime){
        return RestResultDTO.newSuccess(taskRecordService.queryList(tenantId, productionLineIds, startTime, endTime));
    }

    /**
     * A GET call that triggers setDeadLine for the header tenant. The method returns void, so the
     * client gets an empty body and no result.
     */
    @Operation(summary = "设置截止时间")
    @GetMapping("set_deadline")
    public void setDeadline(HttpServletRequest request) {
        taskRecordService.setDeadLine(request.getHeader("tenantId"));
    }


    /**
     * Counts unfinished tasks for the logged-in user. taskModel may be null, and the service then
     * decides which models to count.
     */
    @Operation(summary = "任务未完成数量")
    @GetMapping("unfinish_count")
    public RestResultDTO<Integer> unfinishCount(@Parameter(description = "任务模式 1,任务 2.计划") Integer taskModel, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResultDTO.newSuccess(taskRecordService.unfinishCount(request.getHeader("tenantId"), userInfo, taskModel));
    }

    /**
     * Takes the same TaskExportRequest filter as export, so the completion rate covers the same
     * rows that an export with those fields would write.
     */
    @Operation(summary = "任务完成率")
    @GetMapping("getTaskRecordStatistic")
    public RestResultDTO<TaskRecordStatisticDTO> getTaskRecordStatistic(HttpServletRequest request,
                                                                        @ParameterObject TaskExportRequest req) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResultDTO.newSuccess(taskRecordService.getTaskRecordStatistic(userInfo, req));
    }

    /**
     * Looks up the task only by tenant header and id, with no login check. A null id is passed to
     * the service unchanged.
     */
    @Operation(summary = "任务详情")
    @GetMapping("detail")
    public RestResultDTO<TaskDetailDTO> detail(HttpServletRequest request,
                                               @Parameter(description = "任务id") Long id) {
        return RestResultDTO.newSuccess(taskRecordService.getDetail(request.getHeader("tenantId"), id));
    }

    /**
     * Updates the database directly through a MyBatis-Plus update wrapper, without a service
     * method. The new value overwrites photo_ids for the row with this id and does not append to
     * it.
     */
    @Operation(summary = "插入图片")
    @GetMapping("updatePhoto")
    public RestResultDTO<String> updatePhoto(HttpServletRequest request,
                                             @Parameter(description = "图片ids") String photoIds,
                                             @Parameter(description = "任务id") Long id) {
        // Builds the conditional update UPDATE ... SET photo_ids = ? WHERE id = ?; the eq call
        // fixes the target row and the set call sets the column.
        LambdaUpdateWrapper<TaskRecord> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TaskRecord::getId, id);
        wrapper.set(TaskRecord::getPhotoIds, photoIds);
        // The boolean from update is ignored. The handler answers "添加成功" even when no row matched
        // the id.
        taskRecordService.update(wrapper);
        return RestResultDTO.newSuccess("添加成功");
    }


    /**
     * businessDay is bound from the request as a LocalDate. miningAreaId, productionLineId and
     * keyword are optional narrowing filters.
     */
    @Operation(summary = "运维监督-概况")
    @GetMapping("supervision_summary")
    public RestResultDTO<List<SupervisionSummaryDTO>> supervisionSummary(SimpleUserDTO user,
                                                                         @Parameter(description = "日期", required = true) LocalDate businessDay,
                                                                         @Parameter(description = "矿区ID") String miningAreaId,
                                                                         @Parameter(description = "水站ID") String productionLineId,
                                                                         @Parameter(description = "关键字") String keyword) {
        List<SupervisionSummaryDTO> data = taskRecordService.supervisionSummary(user, businessDay, miningAreaId, productionLineId, keyword);
        return RestResultDTO.newSuccess(data);
    }

    /**
     * Takes a Pageable but returns a plain List, so the client receives only the page's rows with
     * no total count.
     */
    @Operation(summary = "运维监督-记录")
    @GetMapping("supervision_record")
    public RestResultDTO<List<TaskPageDTO>> supervisionRecord(SimpleUserDTO user,
                                                              Pageable pageable,
                                                              @Parameter(description = "日期", required = true) LocalDate businessDay,
                                                              @Parameter(description = "成员ID", required = true) String supervisionId,
                                                              @Parameter(description = "矿区ID") String miningAreaId,
                                                              @Parameter(description = "水站ID") String productionLineId,
                                                              @Parameter(description = "关键字") String keyword) {
        List<TaskPageDTO> data = taskRecordService.supervisionRecord(user, businessDay, supervisionId, miningAreaId, productionLineId, keyword, pageable);
        return RestResultDTO.newSuccess(data);
    }


    @Operation(summary = "任务是否被撤回 true:被撤回, false:没有被撤回")
    @GetMapping("has_revocation")
    public RestResultDTO<Boolean> hasRevocation(@Parameter(description = "任务ID") @RequestParam("taskRecordId") Long taskRecordId) {
        Boolean data = taskRecordService.hasRevocation(taskRecordId);
        return RestResultDTO.newSuccess(data);
    }


    /**
     * 获取登陆人
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // The checks run in order: userId header, then tenantId header, then the lookup. An empty
        // or missing userId always fails with USER_EMPTY, even when tenantId is also missing.
        // StringUtils.isEmpty treats only null and "" as empty, so a blank value such as " "
        // passes on to the lookup.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A well-formed header pair that matches no staff record also fails with USER_EMPTY, the
        // same error as a missing userId header.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

    /**
     * No login check, and every filter is optional.
     */
    @Operation(summary = "驾驶舱设备维保管理")
    @GetMapping("getTaskRecordCockpit")
    public RestResultDTO<TaskRecordCockpitDTO> getTaskRecordCockpit(HttpServletRequest request,
                                                                    @Parameter(description = "开始时间") String startTime,
                                                                    @Parameter(description = "结束时间") String endTime,
                                                                    @Parameter(description = "业务类型子id") Long businessTypeSmallId,
                                                                    @Parameter(description = "水站ID") String productionLineId,
                                                                    @Parameter(description = "保养类型 1、润滑 2其他")Integer maintenanceType) {
        // The service expects productionLineId before the time range, and maintenanceType before
        // businessTypeSmallId, which differs from the parameter order above.
        return RestResultDTO.newSuccess(taskRecordService.taskRecordCockpit(request.getHeader("tenantId"), productionLineId, startTime, endTime,maintenanceType,businessTypeSmallId));
    }
}
