/*
 * Serves the REST endpoints under /equipment for equipment records. Most write, paging and export
 * handlers first resolve the caller through UmsManagerService.getLoginInfo and hand that user,
 * with the request data, to EquipmentService. The read-only lookups for other modules take only
 * query parameters and pass them straight to the service. The controller keeps no state of its own
 * beyond the two injected services. Results go back wrapped in RestResponse.newSuccess, and
 * failures surface as thrown UnifiedException values.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.MatingEquipmentRes;
import com.valdanix.jinyuan.equipment.dto.response.SubsidiaryEquipmentRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 设备信息
 *
 */
@RestController
@RequestMapping("/equipment")
@Tag(name = "设备")
public class EquipmentController {

    /**
     * Only importExcel uses this logger, to record unexpected import failures with their stack
     * trace.
     */
    private static final Logger log = LoggerFactory.getLogger(EquipmentController.class);

    /**
     * Does all of the querying, persistence, and Excel template and data work behind these
     * endpoints.
     */
    @Resource
    private EquipmentService equipmentService;

    /**
     * Turns the incoming HttpServletRequest into the logged-in staff user.
     */
    @Resource
    private UmsManagerService umsManagerService;


    /**
     * 新增
     *
     * @param req
     * @param request
     * @return
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated EquipmentSaveReq req, HttpServletRequest request) {
        // Resolves the caller first so the service receives the user's identity along with the
        // validated request body.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The Boolean from the service is returned as the payload of a success response.
        return RestResponse.newSuccess(equipmentService.save(req, userInfo));
    }

    /**
     * 修改
     *
     * @param req
     * @param request
     * @return
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated EquipmentSaveReq req, HttpServletRequest request) {
        // Update follows the same flow as save: resolve the caller, then pass the validated body
        // and the user to the service.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(equipmentService.update(req, userInfo));
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        // The ids come as a JSON array in the body, and binding to a Set collapses repeated ids
        // before they reach the service.
        return RestResponse.newSuccess(equipmentService.deleteByIds(ids));
    }

    /**
     * 分页列表
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EquipmentPageRes>> page(Pageable pageable, @Validated EquipmentPageReq req, HttpServletRequest request) {
        // Paging parameters bind from the query string into Pageable, filters bind into
        // EquipmentPageReq, and the caller is passed along with both.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(equipmentService.pageList(pageable, req, userInfo));
    }

    /**
     * 根据主设备编码查询附属设施
     *
     * @param code
     * @return
     */
    @Operation(summary = "根据设备编码查询附属设施")
    @GetMapping("subsidiary_equipment_by_code")
    public RestResponse<List<SubsidiaryEquipmentRes>> subsidiaryEquipmentByCode(@Schema(description = "设备编码") @RequestParam("code") String code) {
        // code is a required request parameter, so Spring rejects a request without it before this
        // line runs.
        return RestResponse.newSuccess(equipmentService.subsidiaryEquipmentByCode(code));
    }


    /**
     * 根据主设备编码查询配套设施
     *
     * @param code
     * @return
     */
    @Operation(summary = "根据设备编码查询配套设施")
    @GetMapping("mating_equipment_by_code")
    public RestResponse<List<MatingEquipmentRes>> matingEquipmentByCode(@Schema(description = "设备编码") @RequestParam("code") String code) {
        // Same contract as the subsidiary lookup: the required code goes to the service unchanged.
        return RestResponse.newSuccess(equipmentService.matingEquipmentByCode(code));
    }

    /**
     * 设备详细信息
     *
     * @param id
     * @return
     */
    @Operation(summary = "查询详情-基础信息")
    @GetMapping("detail")
    public RestResponse<EquipmentDetailRes> detail(@Schema(description = "设备ID") @RequestParam("id") Long id, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // Loads the detail by primary key through the same service method that detailByCode and
        // appDetail use.
        return RestResponse.newSuccess(equipmentService.detail(id));
    }

    /**
     * 设备详细信息
     *
     * @param code
     * @return
     */
    @Operation(summary = "查询详情-基础信息")
    @GetMapping("detail_by_code")
    public RestResponse<EquipmentDetailRes> detailByCode(@Schema(description = "设备ID") @RequestParam("code") String code, HttpServletRequest request) {
        // Finds the equipment row whose code column equals the given code exactly.
        Equipment one = equipmentService.getOne(new LambdaQueryWrapper<Equipment>().eq(Equipment::getCode, code));
        // If no row has that code, the handler raises DATA_EMPTY instead of calling detail with no
        // id.
        if(one==null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Reuses the id-based detail, so lookups by code and by id build their responses the same
        // way.
        return RestResponse.newSuccess(equipmentService.detail(one.getId()));
    }

    /**
     * 导出模板
     *
     * @param response
     * @param request
     */
    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response, HttpServletRequest request) {
        // The template is written straight into the servlet response, and the caller's tenant id
        // and user id are passed to the service.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        equipmentService.exportTemplate(response, userInfo.getTenantId(), userInfo.getId());
    }


    /**
     * 导出
     *
     * @param miningAreaId
     * @param code
     * @param name
     * @param tagNumber
     * @param type
     * @param location
     * @param ids
     * @param response
     * @param request
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Schema(description = "矿区") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                            @Schema(description = "设备编码") @RequestParam(value = "code", required = false) String code,
                            @Schema(description = "设备名称") @RequestParam(value = "name", required = false) String name,
                            @Schema(description = "设备位号") @RequestParam(value = "tagNumber", required = false) String tagNumber,
                            @Schema(description = "设备类型") @RequestParam(value = "type", required = false) Integer type,
                            @Schema(description = "安装位置") @RequestParam(value = "location", required = false) String location,
                            @RequestParam(value = "ids", required = false) List<Long> ids,
                            HttpServletResponse response,
                            HttpServletRequest request) {
        // The optional export filters are copied into an EquipmentPageReq, so the export uses the
        // same filter object type as the page endpoint.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        EquipmentPageReq req = new EquipmentPageReq();
        req.setCode(code);
        req.setLocation(location);
        req.setMiningAreaId(miningAreaId);
        req.setName(name);
        req.setTagNumber(tagNumber);
        req.setType(type);
        // The title row and the sheet name both use the same text.
        String sheetName = "设备";
        String title = "设备";
        // In easypoi, ExportParams takes the title first and the sheet name second.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // ids travel separately from the filter object, and the service decides how to combine
            // them with the filters when it builds the rows.
            ExcelHelper.exportExcel(response, EquipmentExcelVo.class, equipmentService.queryDataList(req, ids, userInfo), exportParams);
        } catch (IOException e) {
            // An IOException while writing the workbook is reported as DATA_ERROR.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Reads an uploaded workbook, turns its rows into equipment records and saves them through the
     * service.
     */
    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file, HttpServletRequest request) {
        try {
            // Parses the upload into EquipmentExcelDTO rows, passing three numeric settings to the
            // helper.
            List<EquipmentExcelDTO> list = ExcelHelper.getInputList(file.getInputStream(), EquipmentExcelDTO.class, 1, 1, 1);
            // A null or empty parse result stops the import with a "data empty" error before any
            // user lookup or save happens.
            if (CollectionUtils.isEmpty(list) || list.size() == 0) {
                throw new UnifiedException("数据为空！");
            }
            // The user is resolved only after the file has parsed, so a bad file fails before the
            // login lookup.
            UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
            equipmentService.importExcel(list, userInfo);
            return RestResponse.newSuccess();
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }



    /**
     * 查询所有设备
     *
     * @return
     */
    @Operation(summary = "查询设备列表-内部")
    @GetMapping("/query_list")
    public RestResponse<List<EquipmentInfoDTO>> queryAllList() {
        // Takes no user and no filter and returns whatever list the service gives for all
        // equipment.
        return RestResponse.newSuccess(equipmentService.queryAllList());
    }


    /**
     * 设备详细信息
     *
     * @param id
     * @return
     */
    @Operation(summary = "App扫码查询详情-基础信息")
    @GetMapping("app_detail")
    public RestResponse<EquipmentDetailRes> appDetail(@Schema(description = "设备ID") @RequestParam("id") Long id, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The app scan endpoint returns the same detail as /detail for the given id.
        return RestResponse.newSuccess(equipmentService.detail(id));
    }


    /**
     * 查询设备 给内部提供
     */
    @Operation(summary = "内部接口-查询设备信息")
    @GetMapping("query_equipment_info_List")
    public RestResponse<List<EquipmentInfoDTO>> queryEquipmentInfoList(@Schema(description = "设备编码") @RequestParam(value = "code",required = false) String code,
                                                                       @Schema(description = "设备名称") @RequestParam(value = "name",required = false) String name,
                                                                       @Schema(description = "设备类型") @RequestParam(value = "type",required = false) Integer type,
                                                                       @Schema(description = "是否是物联") @RequestParam(value = "isIot",required = false) Integer isIot,
                                                                       @Schema(description = "租户ID") @RequestParam(name = "tenantId") String tenantId) {
        // tenantId is required, and the other filters are optional values that may reach the
        // service as null.
        return RestResponse.newSuccess(equipmentService.queryEquipmentInfoList(code,name,type,isIot,tenantId));
    }


    /**
     * 根据矿区查询所有的设备和仪表
     */
    @Operation(summary = "根据矿区查询所有的设备和仪表")
    @GetMapping("/query_by_mining_area")
    public RestResponse<List<BaseSelDTO>> queryByMiningArea(@Schema(description = "矿区ID") @RequestParam(name = "miningAreaIds") Set<String> miningAreaIds) {
        // A comma-separated or repeated miningAreaIds parameter binds into the Set, which drops
        // duplicate ids.
        return RestResponse.newSuccess(equipmentService.queryByMiningArea(miningAreaIds));
    }

    /**
     * 根据工艺单元查询所有的设备和仪表
     */
    @Operation(summary = "根据工艺单元查询所有的设备和仪表")
    @GetMapping("/query_by_process_unit")
    public RestResponse<List<BaseSelDTO>> queryByProcessUnit(@Schema(description = "工艺单元ID") @RequestParam(name = "processUnitIds") Set<String> processUnitIds) {
        // Process unit ids bind and collapse into a Set the same way as the mining area ids.
        return RestResponse.newSuccess(equipmentService.queryByProcessUnit(processUnitIds));
    }

    /**
     * 根据生产线查询所有的设备和仪表
     */
    @Operation(summary = "根据生产线查询所有的设备和仪表")
    @GetMapping("/query_by_product_line")
    public RestResponse<List<BaseSelDTO>> queryByProductLine(@Schema(description = "生产线ID") @RequestParam(name = "productLineIds") Set<String> productLineIds) {
        // Product line ids bind and collapse into a Set the same way.
        return RestResponse.newSuccess(equipmentService.queryByProductLine(productLineIds));
    }



    /**
     * 查询所有设备及状态
     */
    @Operation(summary = "查询设备状态列表")
    @GetMapping("/query_equipment_status_list")
    public RestResponse<List<EquipmentInfoDTO>> queryEquipmentStatusList(@Schema(description = "编码") @RequestParam(value = "code",required = false) String code) {
        // code is optional and is passed to the service as given, including null.
        return RestResponse.newSuccess(equipmentService.queryEquipmentStatusList(code));
    }

    /**
     * 查询所有的安康设备
     */
    @Operation(summary = "查询所有的安康设备")
    @GetMapping("/query_ak_equipment")
    public RestResponse<List<AkEquipmentInfoDTO>> queryAkEquipment(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId",required = false) String miningAreaId,
                                                                   @Schema(description = "产线ID") @RequestParam(value = "productionLineId",required = false) String productionLineId,
                                                                   @Schema(description = "工艺单元ID") @RequestParam(value = "processUnitId",required = false) String processUnitId,
                                                                   @Schema(description = "安康设备编码") @RequestParam(value = "code",required = false) String code,
                                                                   @Schema(description = "是否启用泵") @RequestParam(value = "enable",required = false) Integer enable) {
        // All five filters are optional and pass through unchanged, so any of them may be null in
        // the service call.
        return RestResponse.newSuccess(equipmentService.queryAkEquipment(miningAreaId,productionLineId,processUnitId,code,enable));
    }

    /**
     * 根据产线类型查询相应设备
     */
    @Operation(summary = "根据产线类型查询相应设备")
    @GetMapping("query_equipment_sel")
    public RestResponse<List<EquipSelRes>> queryEquipmentSel(@Schema(description = "产线ID") @RequestParam(value = "productLineId",required = false) String productLineId,
                                                             @Schema(description = "是否启用 1：启用 0：未启用") @RequestParam(value = "enable",required = false) Integer enable,
                                                             @Schema(description = "类型 1.泵类设备 2.非生产设备 3.其他机械设备") @RequestParam(value = "type",required = false) Integer type) {
        // The type values 1 to 3 listed in the parameter schema are passed to the service without
        // being checked here.
        return RestResponse.newSuccess(equipmentService.queryEquipmentSel(productLineId,enable,type));
    }

    /**
     * 查询设备列表
     */
    @Operation(summary = "查询设备列表")
    @GetMapping("/query_equip_list")
    public RestResponse<List<EquipmentInfoDTO>> queryEquipList(@Schema(description = "是否启用 1：是 0：否") @RequestParam(value = "enable") Integer enable,
                                                               @Schema(description = "是否过滤") @RequestParam(value = "isFilter",required = false) Integer isFilter) {
        // When isFilter is missing it defaults to the NO type of CommonJudgeEnum, so the service
        // always gets a non-null isFilter; enable is required.
        if (Objects.isNull(isFilter)){
           isFilter = CommonJudgeEnum.NO.getType();
        }
        return RestResponse.newSuccess(equipmentService.queryEquipList(enable,isFilter));
    }

    /**
     * 根据条件查询设备数据
     */
    @Operation(summary = "根据条件查询设备数据")
    @GetMapping("/query_by_condition")
    public RestResponse<List<EquipInfoRes>> queryByCondition(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId",required = false) String miningAreaId,
                                                               @Schema(description = "生产线ID") @RequestParam(value = "productLineId",required = false) String productLineId,
                                                               @Schema(description = "工艺单元ID") @RequestParam(value = "processUnitId",required = false) String processUnitId,
                                                                @Schema(description = "类型") @RequestParam(value = "type",required = false) Integer type) {

        // The four optional filters go to the service in this order: mining area, product line,
        // process unit, type.
        return RestResponse.newSuccess(equipmentService.queryByCondition(miningAreaId,productLineId,processUnitId,type));
    }

}
