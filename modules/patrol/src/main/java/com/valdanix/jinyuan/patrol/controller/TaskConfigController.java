/*
 * Exposes REST endpoints under /task_config for task configurations: copying, paging, detail,
 * saving, temporary storage, alarm cycle settings, deletion, lookup by equipment code, maintenance
 * queries, revocation and a reminder trigger. Most handlers read the tenant from the tenantId
 * header, delegate to TaskConfigService and wrap the result in RestResultDTO. Endpoints acting for
 * a user first call getLoginInfo, which requires the userId and tenantId headers and loads the
 * staff record from UmsManagerService. The alarm endpoints resolve business types by code for the
 * user's tenant before querying, and the selection endpoint also limits results to the user's
 * mining areas through JcssManagerService.
 */
package com.valdanix.jinyuan.patrol.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingPagePageDTO;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingQueryDTO;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingSelectDTO;
import com.valdanix.jinyuan.patrol.dto.BaseSel;
import com.valdanix.jinyuan.patrol.dto.BatchUpdateCycleNumDTO;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareDto;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareSearchDto;
import com.valdanix.jinyuan.patrol.dto.RevocationTaskDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigReqDTO;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task_config")
@Tag(name = "任务配置")
public class TaskConfigController {
    @Resource
    private TaskConfigService taskConfigService;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    BusinessTypeService businessTypeService;

    @Resource
    private JcssManagerService jcssManagerService;

    @Operation(summary = "复制")
    @GetMapping("copy")
    public RestResultDTO<String> copy(HttpServletRequest request,
                                      @Parameter(description = "任务配置id") Long id) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // The service's boolean picks the success or failure message. copy, save_or_update and
        // delete_batch follow this pattern, while tempStore, batch_update_cycle_num and revocation
        // report success once the service call returns.
        if (taskConfigService.copy(id, request.getHeader("tenantId"), userInfo)) {
            return RestResultDTO.newSuccess("复制成功");
        }
       return RestResultDTO.newFail("复制失败");
    }

    @Operation(summary = "任务配置分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<TaskConfigPageDTO>> page(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            HttpServletRequest request,
            @Parameter(description = "业务配置id") Long businessTypeId,
            @Parameter(description = "业务配置子id") Long businessTypeSmallId,
            @Parameter(description = "启用状态 0禁用1启用") Integer state,
            @Parameter(description = "开始时间", required = false) String startTime,
            @Parameter(description = "结束时间", required = false) String endTime,
            @Parameter(description = "关键字", required = false) String keyWord,
            @Parameter(description = "任务类型 枚举类 1.循环任务 2.指派任务", required = false) Integer type,
            @Parameter(description = "计划名称") String name,
            @Parameter(description = "保养类型 1、润滑 2其他") Integer maintenanceType,
            @Parameter(description = "巡查人员") String userName,
            @Parameter(description = "安装位置") String position,
            @Parameter(description = "所属矿区") String miningAreaId,
            @Parameter(description = "所属水站") String productionLineId) {
        // Without explicit sort parameters, pageable sorts by createTime descending. Arguments
        // reach getPage by position and not in the order declared here: businessTypeSmallId
        // follows userName. Any change to the service signature must therefore be mirrored in this
        // call.
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResultDTO.newSuccess(taskConfigService.getPage
                (request.getHeader("tenantId"), businessTypeId, state, startTime, endTime, keyWord, type, pageable, name, maintenanceType, userName, businessTypeSmallId, position, miningAreaId, productionLineId, userInfo));
    }

    @Operation(summary = "任务配置详情")
    @GetMapping("detail")
    public RestResultDTO<TaskConfigDetailDTO> detail(HttpServletRequest request,
                                                     @Parameter(description = "任务配置id") Long id) {
        // Reads the tenantId header directly without getLoginInfo, so a missing userId header is
        // not rejected here. The same holds for get_task_config_by_code.
        return RestResultDTO.newSuccess(taskConfigService.getDetail(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "任务配置")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(HttpServletRequest request,
                                      @Parameter(description = "任务配置信息") @RequestBody TaskConfigReqDTO taskConfigReqDTO) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        if (taskConfigService.saveOrUpdateData(taskConfigReqDTO, request.getHeader("tenantId"), userInfo)) {
            return RestResultDTO.newSuccess("新增修改成功");
        }
       return RestResultDTO.newFail("新增修改失败");
    }

    @Operation(summary = "任务暂存")
    @PostMapping("tempStore")
    public RestResultDTO tempStore(HttpServletRequest request,
                                      @Parameter(description = "任务配置信息") @RequestBody TaskConfigReqDTO taskConfigReqDTO) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // The service's result is not inspected, so the response is success whenever no exception
        // propagates.
        taskConfigService.tempStore(taskConfigReqDTO, request.getHeader("tenantId"), userInfo);

        return RestResultDTO.newSuccess();
    }


    @Operation(summary = "获取暂存的任务")
    @PostMapping("getTempStoreTask")
    public RestResultDTO<?> getTempStoreTask(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);

        // Returns whatever the service holds for this tenant and the loaded user; the wildcard
        // type leaves the body's shape to the service.
        return RestResultDTO.newSuccess(taskConfigService.getTempStoreTask(request.getHeader("tenantId"), userInfo));
    }

    @Operation(summary = "批量更新报警发生周期数")
    @PostMapping("batch_update_cycle_num")
    public RestResultDTO<Void> batchUpdateCycleNum(@RequestBody @Valid BatchUpdateCycleNumDTO req){
        // The body's constraints are checked by @Valid before this runs, and no tenant or user
        // header is consulted.
        this.taskConfigService.batchUpdateCycleNum(req);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "报警配置分页")
    @GetMapping("alarm_setting_page")
    public RestResultDTO<DataStoreDTO<AlarmSettingPagePageDTO>> alarmSettingPage(SimpleUserDTO user, @Valid AlarmSettingQueryDTO query, Pageable pageable) {
        //设置报警业务类型
        BusinessType wyType = businessTypeService.getOne(Wrappers.<BusinessType>lambdaQuery().eq(BusinessType::getCode, "shebeiweiyang").eq(BusinessType::getTenantId, user.getTenantId()));
        // The business type with code shebeiweiyang is looked up for the user's tenant and forced
        // onto the query, overriding any value the client sent.
        query.setBusinessTypeId(wyType.getId());
        if (Objects.nonNull(query.getType())) {
            // A type of 0 selects the baoyang sub-type and any other non-null value, e.g. 1,
            // selects weixiu. A null type leaves the sub-type filter untouched.
            String code = Objects.equals(query.getType(), 0) ? "baoyang" : "weixiu";
            BusinessType smallType = businessTypeService.getOne(Wrappers.<BusinessType>lambdaQuery().eq(BusinessType::getCode, code).eq(BusinessType::getTenantId, user.getTenantId()));
            query.setBusinessTypeSmallId(smallType.getId());
        }
        DataStoreDTO<AlarmSettingPagePageDTO> data = this.taskConfigService.alarmSettingPage(user, query, pageable);
        return RestResultDTO.newSuccess(data);
    }

    @Operation(summary = "报警配置选择项")
    @GetMapping("alarm_setting_select")
    public RestResultDTO<AlarmSettingSelectDTO> alarmSettingSelect(SimpleUserDTO user){
        AlarmSettingSelectDTO data = new AlarmSettingSelectDTO();
        // All mining areas of the tenant are fetched first and then narrowed to those of this
        // user. Their ids drive the TaskConfig filter below.
        Collection<FacilityDTO> allMiningAreas = this.jcssManagerService.getMiningArea(user.getTenantId());
        Set<String> miningAreaIds = StreamUtils.mapAsSet(this.jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);
        // A user with no mining areas gets an empty AlarmSettingSelectDTO, and no business types
        // are looked up.
        if (CollUtil.isEmpty(miningAreaIds)) {
            return RestResultDTO.newSuccess(data);
        }
        BusinessType wyType = businessTypeService.getOne(Wrappers.<BusinessType>lambdaQuery().eq(BusinessType::getCode, "shebeiweiyang").eq(BusinessType::getTenantId, user.getTenantId()));
        // Loads only configs of type 1 under the shebeiweiyang business type and in the user's
        // areas, newest first. That order carries into both option lists.
        List<TaskConfig> taskConfigs = this.taskConfigService.list(Wrappers.<TaskConfig>lambdaQuery()
                .eq(TaskConfig::getType, 1).eq(TaskConfig::getBusinessTypeId, wyType.getId())
                .in(TaskConfig::getMiningAreaId, miningAreaIds)
                .orderByDesc(TaskConfig::getCreateTime));
        BusinessType baoYangType = businessTypeService.getOne(Wrappers.<BusinessType>lambdaQuery().eq(BusinessType::getCode, "baoyang").eq(BusinessType::getTenantId, user.getTenantId()));
        // Configs are split in memory by child business type. One whose child id matches neither
        // baoyang nor weixiu appears in neither list.
        List<TaskConfig> baoYangConfigs = StreamUtils.filter(taskConfigs, t -> Objects.equals(t.getBusinessTypeChildId(), baoYangType.getId()));
        BusinessType weiXiuType = businessTypeService.getOne(Wrappers.<BusinessType>lambdaQuery().eq(BusinessType::getCode, "weixiu").eq(BusinessType::getTenantId, user.getTenantId()));
        List<TaskConfig> weiXiuConfigs = StreamUtils.filter(taskConfigs, t -> Objects.equals(t.getBusinessTypeChildId(), weiXiuType.getId()));

        // Each option carries the config id as a string together with its name.
        data = AlarmSettingSelectDTO.of(StreamUtils.map(baoYangConfigs, c -> new BaseSel(c.getId().toString(), c.getName())),
                StreamUtils.map(weiXiuConfigs, c -> new BaseSel(c.getId().toString(), c.getName())));

        return RestResultDTO.newSuccess(data);
    }

    @Operation(summary = "删除任务配置")
    @PostMapping("delete_batch")
    public RestResultDTO deleteBatch(@Parameter(description = "任务配置ids") @RequestBody List<Long> ids) {
        // The id list goes to the service as sent, and no tenant header is read.
        if (taskConfigService.deleteBatch(ids)) {
            return RestResultDTO.newSuccess("删除成功");
        }

        return RestResultDTO.newFail("删除失败");
    }

    @Operation(summary = "根据设备编号获取计划")
    @GetMapping("get_task_config_by_code")
    public RestResultDTO<List<TaskConfigDetailDTO>> getTaskConfigByCode(HttpServletRequest request,
                                                                        @Parameter(description = "设备编号") String code,
                                                                        @Parameter(description = "设备类型名称") String typeName) {
        return RestResultDTO.newSuccess(taskConfigService.getTaskConfigByCode(request.getHeader("tenantId"), code, typeName));
    }

    @Operation(summary = "维保查询")
    @GetMapping("equipment_predict_care")
    public RestResultDTO<DataStoreDTO<EquipmentPredictCareDto>> equipmentPredictCare(EquipmentPredictCareSearchDto req, Pageable pageable, HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        // Tenant and user come straight from headers and are not checked against the user service,
        // so either may be null when passed on.
        String userId = request.getHeader("userId");
        DataStoreDTO<EquipmentPredictCareDto> data = this.taskConfigService.equipmentPredictCare(tenantId, userId, req, pageable);
        return RestResultDTO.newSuccess(data);

    }

    @Operation(summary = "撤回")
    @PostMapping("revocation")
    public RestResultDTO<Void> revocation(@RequestBody @Valid RevocationTaskDTO req) {
        this.taskConfigService.revocation(req);
        return RestResultDTO.newSuccess();
    }

    /**
     * Checks userId before tenantId, so a request missing both reports USER_EMPTY. A userId
     * unknown to the user service also maps to USER_EMPTY.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);

        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

    @Operation(summary = "发送维修提醒消息")
    @GetMapping("circleTaskMsg")
    public RestResultDTO<?> testMsg() {
        // Calls circleTaskMsg directly on a GET with no header checks, and reports success once it
        // returns.
        taskConfigService.circleTaskMsg();

        return RestResultDTO.newSuccess();
    }
}
