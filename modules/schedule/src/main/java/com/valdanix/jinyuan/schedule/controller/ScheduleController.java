/*
 * Serves the schedule REST endpoints under /schedule: list queries, the current-day list, per-day
 * detail, on-duty member lookup, batch save, deletion by time range, and Excel template download
 * and import. Each handler takes the tenant from the raw "tenantId" request header, or from a
 * plain parameter on the RPC endpoints. It passes its filters unchanged to ScheduleService and
 * wraps the result in a RestResultDTO success. The only state is the injected service; the token
 * helpers inherited from SmartNetworkController are not called here.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleInfoDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.schedule.service.ScheduleService;
import com.valdanix.jinyuan.schedule.util.TimeUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 排班
 */
@Slf4j
@RestController
@RequestMapping("/schedule")
@Tag(name = "排班")
public class ScheduleController extends SmartNetworkController {

    /**
     * Single collaborator for every endpoint; this class does no filtering, validation or
     * persistence itself.
     */
    @Autowired
    private ScheduleService scheduleService;

    /**
     * 获取排班信息列表
     */
    @Operation(summary = "获取排班列表")
    @GetMapping("get_list")
    public RestResultDTO<List<ScheduleInfoDTO>> getList(HttpServletRequest request,
                                                        @Parameter(description = "矿区id") String mineId,
                                                        @Parameter(description = "水站id") String productionLineId,
                                                        @Parameter(description = "业务类型") Long businessTypeId,
                                                        @Parameter(description = "开始时间") String startTime,
                                                        @Parameter(description = "结束时间") String endTime) {
        // The tenant is read from the header, not the query string, so a request without a
        // "tenantId" header passes null to the service.
        return RestResultDTO.newSuccess(scheduleService.getList(request.getHeader("tenantId"), mineId, productionLineId, businessTypeId, startTime, endTime));
    }

    /**
     * 获取当日排班信息
     */
    @Operation(summary = "获取当日排班信息")
    @GetMapping("get_list_today")
    public RestResultDTO<List<ScheduleInfoDTO>> getListToday(HttpServletRequest request,
                                                             @Parameter(description = "矿区id") String mineId,
                                                             @Parameter(description = "水站id") String productionLineId,
                                                             @Parameter(description = "开始时间") String startTime,
                                                             @Parameter(description = "结束时间") String endTime,
                                                             @Parameter(description = "结束时间") Long businessTypeId) {
        // The arguments are reordered to match the service signature, where businessTypeId comes
        // after the two time bounds.
        return RestResultDTO.newSuccess(scheduleService.getListToday(request.getHeader("tenantId"), mineId, productionLineId, startTime, endTime, businessTypeId));
    }

    /**
     * 获取排班详情
     */
    @Operation(summary = "获取排班详情")
    @GetMapping("detail")
    public RestResultDTO<List<ScheduleTeamInfoDTO>> detail(HttpServletRequest request,
                                                           @Parameter(description = "矿区id") String mineId,
                                                           @Parameter(description = "水站id") String productionLineId,
                                                           @Parameter(description = "业务类型") Long businessTypeId,
                                                           @Parameter(description = "时间") String time) {
        // Returns this module's ScheduleTeamInfoDTO for one time value, unlike detailRpc, which
        // returns the patrol API type.
        return RestResultDTO.newSuccess(scheduleService.detail(request.getHeader("tenantId"), mineId, productionLineId, businessTypeId, time));
    }

    /**
     * 获取排班详情
     */
    @Operation(summary = "获取排班详情(RPC)")
    @GetMapping("detail_rpc")
    public RestResultDTO<List<com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO>> detailRpc(@Parameter(description = "租户id") String tenantId,
                                                                                            @Parameter(description = "矿区id") String mineId,
                                                                                            @Parameter(description = "水站id") String productionLineId,
                                                                                            @Parameter(description = "业务类型") Long businessTypeId,
                                                                                            @Parameter(description = "时间") String time) {
        // Takes tenantId as an ordinary request parameter instead of a header, so a
        // service-to-service caller can pass it in the query string. The result type is the patrol
        // API's ScheduleTeamInfoDTO.
        return RestResultDTO.newSuccess(scheduleService.detailRpc(tenantId, mineId, productionLineId, businessTypeId, time));
    }


    /**
     * 获取值班成员
     */
    @Operation(summary = "获取值班成员")
    @GetMapping("schedule_member_rpc")
    public RestResultDTO<List<String>> scheduleMemberRpc(@Parameter(description = "租户id", required = true) String tenantId,
                                                         @Parameter(description = "矿区id") String mineId,
                                                         @Parameter(description = "水站id") String productionLineId,
                                                         @Parameter(description = "时间", required = true) String time) {
        // The time string is parsed into a LocalDate here, before the service call, so the service
        // only sees a date. The required flags on @Parameter only shape the OpenAPI docs. Spring
        // binds these as optional plain parameters, so a missing tenantId or time still reaches
        // this line as null.
        List<String> memberIds = scheduleService.scheduleMemberRpc(tenantId, TimeUtils.toLocalDate(time), mineId, productionLineId);
        return RestResultDTO.newSuccess(memberIds);
    }

    /**
     * 新增排班信息
     */
    @Operation(summary = "新增排班信息")
    @PostMapping("save_or_update_batch")
    public RestResultDTO<Void> saveOrUpdateBatch(@Parameter(description = "排班信息") HttpServletRequest request,
                                                 @RequestBody ScheduleInfoDTO req) {
        // The whole ScheduleInfoDTO body goes to the service in one call. Whether rows are
        // inserted or updated is decided there, and the response carries no data.
        scheduleService.saveOrUpdateBatchData(request.getHeader("tenantId"), req);
        return RestResultDTO.newSuccess();
    }

    /**
     * 批量删除排班信息
     */
    @Operation(summary = "批量删除排班信息")
    @GetMapping("deleted_by_time")
    public RestResultDTO<String> deletedByTime(HttpServletRequest request,
                                               @Parameter(description = "矿区id") String mineId,
                                               @Parameter(description = "水站id") String productionLineId,
                                               @Parameter(description = "业务类型") Long businessTypeId,
                                               @Parameter(description = "开始时间") String startTime,
                                               @Parameter(description = "结束时间") String endTime) {
        // The service reports the outcome as a boolean for the tenant, location, business type and
        // time range.
        if (scheduleService.deletedByTime(request.getHeader("tenantId"), mineId, productionLineId, businessTypeId, startTime, endTime)) {
            return RestResultDTO.newSuccess("删除成功");
        }
        // Both outcomes use the success wrapper, so a caller must read the message string ("删除成功"
        // or "删除失败") to tell them apart.
        return RestResultDTO.newSuccess("删除失败");
    }

    /**
     * 导入模板
     */
    @Operation(summary = "导入模板")
    @GetMapping("template")
    public void template(@Parameter(description = "租户id") @RequestHeader String tenantId, @Parameter(description = "用户id") @RequestHeader String userId,
                         HttpServletResponse res, @Parameter(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension) {
        // Always serves this one bundled classpath file. The extension parameter does not change
        // which file is read or the ".xls" name sent back.
        String filePath = "static/excelTemplate/scheduleTemplate.xls";
        try (
                OutputStream os = res.getOutputStream();
                InputStream bis = new BufferedInputStream(new ClassPathResource(filePath).getInputStream());) {
            // Headers must be set before wb.write sends the body, because once the response is
            // committed later header changes have no effect.
            res.setContentType("application/vnd.ms-excel;charset=UTF-8");
            res.setCharacterEncoding("UTF-8");
            String fileName = "排班导入模板";
            // 中文文件转码
            res.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName.replaceAll(" ", ""), "UTF-8") + ".xls");
            // The template is parsed as a binary HSSF (.xls) workbook and then re-serialized, so
            // the bundled file must be a valid .xls.
            HSSFWorkbook wb = new HSSFWorkbook(bis);
            // Writes straight to the servlet stream. Try-with-resources closes both the output
            // stream and the classpath input stream afterwards.
            wb.write(os);
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the request ends normally with whatever
            // bytes were already written.
            e.printStackTrace();
        }
    }

    /**
     * 导入Excel
     *
     * @param file 文件
     * @throws Exception
     */
    @Operation(summary = "导入Excel")
    @PostMapping(value = "/importExcel")
    public RestResultDTO<?> importExcel(@Parameter(description = "租户id") @RequestHeader String tenantId,
                                        @Parameter(description = "用户id") @RequestHeader String userId,
                                        @Parameter(description = "文件") @RequestPart MultipartFile file,
                                        @Parameter(description = "业务类型id", required = true) Long businessTypeId,
                                        @Parameter(description = "矿区id", required = true) String mineId,
                                        @Parameter(description = "水站id") String productionLineId) throws Exception {
        // The uploaded file and the target business type, mine and production line are handed to
        // the service together. Any exception it throws propagates out of this method.
        scheduleService.importExcel(tenantId, businessTypeId, mineId, productionLineId, file);
        return RestResultDTO.newSuccess();
    }

}
