/*
 * Spring REST controller under /instrument that serves instrument create, update, paging, detail,
 * dropdown lists, Excel template, import and export, plus internal query endpoints, each handing
 * its work to InstrumentService. Endpoints that take the HttpServletRequest first call
 * getLoginInfo, which checks the userId and tenantId headers and loads the user through
 * UmsManagerService. They then pass either the whole user record or its tenant id down. Endpoints
 * without the request skip that check entirely. The mining-area lists also call JcssManagerService
 * or FacilityService to decide which areas the instrument query may cover.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentParamReq;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentFixDataSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarningSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.WarningSettingPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.factory.annotation.Value;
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
 * @Description 仪表的接口
 */
@RestController
@RequestMapping("/instrument")
@Tag(name = "仪表")
public class InstrumentController {

    /**
     * Used only by importExcel, to record unexpected failures before they are replaced by
     * IMPORT_ERROR.
     */
    private static final Logger log = LoggerFactory.getLogger(InstrumentController.class);
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Mining area code read from configuration; queryMKQInstrument resolves it to a facility on
     * every call rather than caching the result.
     */
    @Value("${MINING_AREA_CODE.MKQ}")
    private String mkqCode;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated InstrumentSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResponse.newSuccess(instrumentService.save(req, userInfo));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated InstrumentSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResponse.newSuccess(instrumentService.update(req, userInfo));
    }

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<InstrumentPageRes>> page(@Schema(description = "分页参数") Pageable pageable,
                                                              @Schema(description = "查询条件") @Validated InstrumentPageReq req, HttpServletRequest request) {
        //获取用户信息
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // Pageable and the filter object are bound from query parameters; the user record lets the
        // service scope the page.
        return RestResponse.newSuccess(instrumentService.pageList(pageable, req, userInfo));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        // No login check here; binding to a Set collapses duplicate ids in the body, and an empty
        // set is passed through unchanged.
        return RestResponse.newSuccess(instrumentService.deleteByIds(ids));
    }

    @Operation(summary = "查询详情")
    @GetMapping("detail")
    public RestResponse<InstrumentDetailRes> detail(@Schema(description = "仪表ID") @RequestParam("id") Long id, HttpServletRequest request) {
        //获取用户信息
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // The tenant id comes from the loaded user record rather than straight from the header.
        return RestResponse.newSuccess(instrumentService.detail(id, userInfo.getTenantId()));
    }

    @Operation(summary = "查询详情")
    @GetMapping("detail_by_code")
    public RestResponse<InstrumentDetailRes> detailByCode(@Schema(description = "仪表code") @RequestParam("code") String code, HttpServletRequest request) {
        //获取用户信息
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // The lookup matches on code alone; the tenant id is applied only afterwards in the detail
        // call.
        Instrument instrument = instrumentService.getOne(new LambdaQueryWrapper<Instrument>().eq(Instrument::getCode, code));
        // An unknown code stops here with DATA_EMPTY instead of reaching detail with no id.
        if (instrument == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        return RestResponse.newSuccess(instrumentService.detail(instrument.getId(), userInfo.getTenantId()));
    }

    @Operation(summary = "查询仪表下拉（过滤了绑定配套设备的）")
    @GetMapping("sel_list")
    public RestResponse<List<InstrumentDetailRes>> selList() {
        // Passes no area list and true as the second flag; selListAll passes a concrete area list
        // and false.
        return RestResponse.newSuccess(instrumentService.selList(null, true));
    }

    @Operation(summary = "查询仪表下拉（根据矿区权限过滤）")
    @GetMapping("sel_list_all")
    public RestResponse<List<InstrumentDetailRes>> selListAll(HttpServletRequest request) {
        //获取用户信息
        UserStaffDetailDTO user = getLoginInfo(request);
        // Fetches every mining area of the user's tenant, then narrows it to those the user may
        // access and keeps only their ids. Because the ids go into a set, repeats appear once.
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getId(), allMiningAreas), FacilityDTO::getId);
        // A user with no accessible area gets a success with no data instead of a selList call
        // with an empty list.
        if (CollectionUtils.isEmpty(miningAreaIds)) {
            return RestResponse.newSuccess();
        }
        // The id set is copied into a list because selList takes a List.
        return RestResponse.newSuccess(instrumentService.selList(new ArrayList<>(miningAreaIds), false));
    }

    @Operation(summary = "导出模板")
    @GetMapping(value = "/export_template")
    public void exportTemplate(HttpServletResponse response, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // Writes the template straight into the response, so this method returns nothing.
        instrumentService.exportTemplate(response, userInfo.getTenantId(), userInfo.getId());
    }

    @Operation(summary = "报警设置分页列表")
    @GetMapping("warning_page")
    public RestResponse<DataStoreDTO<WarningSettingPageRes>> warningPage(@ParameterObject Pageable pageable,
                                                                         @ParameterObject @Validated WarningSettingPageReq req, HttpServletRequest request) {
        //获取用户信息
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // Same shape as page: pageable and filters come from query parameters, and the user record
        // goes to the service.
        return RestResponse.newSuccess(instrumentService.warningPage(pageable, req, userInfo));
    }


    /**
     * Download endpoint whose optional filters mirror the page filters. The explicit ids list is
     * kept apart from them.
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Schema(description = "仪表编码") @RequestParam(value = "code", required = false) String code,
                            @Schema(description = "仪表名称") @RequestParam(value = "name", required = false) String name,
                            @Schema(description = "仪表位号") @RequestParam(value = "tagNumber", required = false) String tagNumber,
                            @Schema(description = "仪表类型") @RequestParam(value = "type", required = false) Integer type,
                            @Schema(description = "安装位置") @RequestParam(value = "location", required = false) String location,
                            @RequestParam(value = "ids", required = false) List<Long> ids,
                            HttpServletResponse response, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        // Rebuilds the page filter object by hand from the individual query parameters; ids are
        // not part of it and go to queryDataList separately.
        InstrumentPageReq req = new InstrumentPageReq();
        req.setCode(code);
        req.setLocation(location);
        req.setName(name);
        req.setTagNumber(tagNumber);
        req.setType(type);
        String sheetName = "仪表";
        String title = "仪表";
        // Title and sheet name are the same string.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, InstrumentExcelVo.class, instrumentService.queryDataList(req, ids, userInfo), exportParams);
        } catch (IOException e) {
            // An IOException while writing the workbook is reported as DATA_ERROR; other
            // exceptions propagate unchanged.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @PostMapping(value = "/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse importExcel(@Schema(description = "文件") @RequestParam(value = "file") MultipartFile file, HttpServletRequest request) {
        try {
            // Parses the uploaded file into InstrumentExcelDTO rows through ExcelHelper.
            List<InstrumentExcelDTO> list = ExcelHelper.getInputList(file.getInputStream(), InstrumentExcelDTO.class, 1, 1, 1);
            //参数校验
            if (CollectionUtils.isEmpty(list) || list.size() == 0) {
                throw new UnifiedException("数据为空！");
            }
            // The user is resolved only after the file is parsed. Header problems therefore
            // surface only for a file that parsed into at least one row.
            UserStaffDetailDTO userInfo = getLoginInfo(request);
            instrumentService.importExcel(list, userInfo);
            return RestResponse.newSuccess();
        } catch (UnifiedException ue) {
            throw new UnifiedException(ue.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }

    @Operation(summary = "查询仪表列表")
    @GetMapping("query_list")
    public RestResponse<List<InstrumentInfoRes>> queryList(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                           @RequestParam(value = "code", required = false) String code,
                                                           @RequestParam(value = "type", required = false) Integer type,
                                                           @RequestParam(value = "name", required = false) String name) {
        // No login check; tenantId is an optional query parameter forwarded as null when absent,
        // like code, type and name.
        return RestResponse.newSuccess(instrumentService.queryList(tenantId, code, type, name));
    }

    @Operation(summary = "内部-查询仪表")
    @GetMapping("query_instrument_list")
    public RestResponse<List<InstrumentInfoRes>> queryInstrumentList(@RequestParam(value = "code", required = false) String code,
                                                                     @RequestParam(value = "type", required = false) Integer type,
                                                                     @RequestParam(value = "name", required = false) String name) {
        // Like queryList but without any tenant parameter; all three filters are optional.
        return RestResponse.newSuccess(instrumentService.queryInstrumentList(code, type, name));
    }

    @Operation(summary = "根据产线类型查询相应仪表")
    @GetMapping("query_instrument_sel")
    public RestResponse<List<EquipSelRes>> queryInstrumentSel(@RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                              @RequestParam(value = "productLineId", required = false) String productLineId,
                                                              @Schema(description = "类型 1.密度计 2.流量计 3.液位计 4.温度计 5.PH分析仪 6.SS分析仪 7.浊度分析仪") @RequestParam(value = "type", required = false) Integer type) {
        // All three filters are optional and forwarded as given; the schema lists the type codes.
        return RestResponse.newSuccess(instrumentService.queryInstrumentSel(miningAreaId, productLineId, type));
    }

    @Operation(summary = "内部rpc-查询仪表信息")
    @GetMapping("query_instrument_list_rpc")
    public RestResponse<List<InstrumentInfoRes>> queryInstrumentRpc(@ParameterObject InstrumentParamReq req) {

        // The request object is bound from query parameters, not from a body.
        return RestResponse.newSuccess(instrumentService.queryInstrumentRpc(req));
    }

    @Operation(summary = "查询门克庆下的相关仪表")
    @GetMapping("query_mkq_instrument")
    public RestResponse<List<EquipSelRes>> queryMKQInstrument(@Schema(description = "类型 1.密度计 2.流量计 3.液位计 4.温度计 5.PH分析仪 6.SS分析仪 7.浊度分析仪")
                                                              @RequestParam(value = "type", required = false) Integer type) {
        // Resolves the configured area code to a facility. If none is found, an empty success is
        // returned without querying instruments.
        FacilityDTO dto = facilityService.getMiningAreaByCode(mkqCode);
        if (Objects.nonNull(dto)) {
            // Queries by the resolved area id with no production line filter.
            return RestResponse.newSuccess(instrumentService.queryInstrumentSel(dto.getId(), null, type));
        }
        return RestResponse.newSuccess();
    }

    /**
     * Checks userId before tenantId, so a request missing both gets USER_EMPTY. A user the lookup
     * cannot find also gets USER_EMPTY, the same error as a missing userId header.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        //获取登录用户信息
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

    @Operation(summary = "保存固定值信息")
    @PostMapping("saveFixData")
    public RestResponse<InstrumentDetailRes> saveFixData(@RequestBody @Validated InstrumentFixDataSaveReq req) {

        // No login check; the service result, an instrument detail, is returned as is.
        return RestResponse.newSuccess(instrumentService.saveFixData(req));
    }

}
