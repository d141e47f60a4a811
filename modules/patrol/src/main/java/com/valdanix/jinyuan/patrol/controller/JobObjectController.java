/*
 * Exposes HTTP endpoints under /job_object for paging, detail lookup, saving, QR-code generation,
 * batch deletion, sync, Excel export, form lookup and Bluetooth beacon listing and binding. Every
 * handler delegates to JobObjectService, except beacon_list, which uses ArTaskService. Most
 * handlers pass the tenantId request header as the first service argument; delete_batch,
 * beacon_list and bind_beacon read no header. Only page also resolves the logged-in staff member,
 * through getLoginInfo and UmsManagerService. Each handler wraps the service result in a
 * RestResultDTO, except the QR and Excel exports, which write their output into the servlet
 * response.
 */
package com.valdanix.jinyuan.patrol.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.BeaconBindCommand;
import com.valdanix.jinyuan.patrol.dto.BeaconDto;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;
import com.valdanix.jinyuan.patrol.dto.SyncDTO;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.helper.ExcelHelper;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.ar.ArTaskService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/job_object")
@Tag(name = "作业对象")
public class JobObjectController {

    /**
     * Handles every data endpoint here except beacon_list, so most changes to query or save
     * behaviour belong in this service rather than in the controller.
     */
    @Resource
    JobObjectService jobObjectService;

    /**
     * Used only by beacon_list, to fetch the beacon list.
     */
    @Resource
    ArTaskService arTaskService;

    /**
     * Used only by getLoginInfo, to look up the caller's staff record by tenant id and user id.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 分页查询
     */
    @Operation(summary = "作业对象分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<JobObjectInfoDTO>> page(HttpServletRequest request
            , @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                              @Parameter(description = "对象来源 1.新增 2.同步", required = false) Integer formSrc,
                                                              @Parameter(description = "启用状态 0禁用1启用", required = false) Integer state,
                                                              @Parameter(description = "作业对象", required = false) String name,
                                                              @Parameter(description = "开始时间", required = false) String startTime,
                                                              @Parameter(description = "结束时间", required = false) String endTime,
                                                              @Parameter(description = "矿区ID", required = false) String miningAreaId,
                                                              @Parameter(description = "水站ID", required = false) String productionLineId) {
        // getLoginInfo runs before getPage is invoked, so a request missing the userId or tenantId
        // header, or naming an unknown user, fails with UnifiedException and returns no page. When
        // the client sends no sort, PageableDefault orders by createTime descending.
        return RestResultDTO.newSuccess(jobObjectService.getPage(request.getHeader("tenantId"), pageable, formSrc, state, name, startTime, endTime, miningAreaId,productionLineId,getLoginInfo(request)));
    }

    /**
     * 详情
     */
    @Operation(summary = "作业对象详情")
    @GetMapping("detail")
    public RestResultDTO<JobObjectInfoDTO> detail(HttpServletRequest request,
                                                  @Parameter(description = "对象id", required = false) Long id) {
        // Both lookups share the method name detail, but this one is mapped to "detail" and takes
        // a numeric id, so Spring tells the two apart by path, not by parameter type.
        return RestResultDTO.newSuccess(jobObjectService.detail(request.getHeader("tenantId"), id));
    }

    /**
     * 详情
     */
    @Operation(summary = "作业对象详情")
    @GetMapping("detailCode")
    public RestResultDTO<JobObjectInfoDTO> detail(HttpServletRequest request,
                                                  @Parameter(description = "对象code", required = false) String code) {
        // Mapped to "detailCode": the object is looked up by its code string within the tenant and
        // returned in the same DTO shape as the id lookup.
        return RestResultDTO.newSuccess(jobObjectService.detail(request.getHeader("tenantId"), code));
    }

    /**
     * 新增或修改
     */
    @Operation(summary = "作业对象新增修改")
    @PostMapping("save_or_update")
    public RestResultDTO<String> saveOrUpdate(HttpServletRequest request,
                                              @Parameter(description = "作业对象信息") @RequestBody JobObjectInfoDTO req) {
        // The service reports the outcome as a boolean, so a false result becomes a fail
        // RestResultDTO with a message instead of an exception; the same endpoint and message
        // cover both insert and update.
        if (jobObjectService.saveOrUpdateData(request.getHeader("tenantId"), req)) {
            return RestResultDTO.newSuccess("新增或修改成功");
        } else {
            return RestResultDTO.newFail("新增或修改失败");
        }
    }

    /**
     * Resolves the caller from the headers. The checks run in order: a missing userId throws
     * USER_EMPTY first, then a missing tenantId throws TENANT_EMPTY. StringUtils.isEmpty treats
     * both null and "" as missing. A null lookup result also throws USER_EMPTY, so this method
     * never returns null.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if(StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if(StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        //从umsManagerService获取用户info
        UserStaffDetailDTO userStaffDetailDTO = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if(userStaffDetailDTO == null){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return userStaffDetailDTO;
    }

    /**
     * 二维码批量生成
     */
    @Operation(summary = "二维码批量生成导出(压缩包)")
    @RequestMapping(value = "batchGenerateQRCode" , method={RequestMethod.POST,RequestMethod.GET})
    public ResponseEntity<byte[]> batchGenerateQrCode(HttpServletRequest request, @Parameter(description = "对象来源 1.新增 2.同步",required=false) Integer formSrc,
                                                      @Parameter(description = "启用状态 0禁用1启用",required=false) Integer state,
                                                      @Parameter(description = "作业对象",required=false) String name,
                                                      @Parameter(description = "开始时间",required=false) String startTime,
                                                      @Parameter(description = "结束时间",required=false) String endTime,
                                                      @Parameter(description = "ids",required=false) String ids,
                                                      @Parameter(description = "矿区ID", required = false) String miningAreaId,
                                                      @Parameter(description = "水站ID", required = false) String productionLineId,
                                                      HttpServletResponse response){
        // Loads the whole filtered list without paging, using the page filters plus the ids
        // string, and hands it to the service, which writes the generated output into response.
        List<JobObjectInfoDTO> results = jobObjectService.getList(request.getHeader("tenantId"),formSrc,state,name,startTime,endTime,ids,miningAreaId,productionLineId);
        jobObjectService.batchGenerateQrCode(results,response);
        // The payload has already been written to the servlet response by the service; this entity
        // only sets status 200 and carries no body.
        return new ResponseEntity<byte[]>(HttpStatus.OK);
    }

    @Operation(summary = "作业对象批量删除")
    @PostMapping("delete_batch")
    public RestResultDTO<String> deleteBatch(
            @Parameter(description = "作业对象ids") @RequestBody List<Long> ids) {

        // No tenantId header is read; the id list from the request body is passed to the service
        // unchanged.
        if (jobObjectService.deleteBatchData(ids)) {
            return RestResultDTO.newSuccess("删除成功");
        } else {
            return RestResultDTO.newSuccess("删除失败");
        }
    }

    /**
     * 同步
     */
    @Operation(summary = "作业对象同步")
    @GetMapping("sync")
    public RestResultDTO<List<SyncDTO>> sync(HttpServletRequest request) {
        // Returns the list of SyncDTO that the service builds for the tenant given in the header.
        return RestResultDTO.newSuccess(jobObjectService.sync(request.getHeader("tenantId")));
    }

    /**
     * 导出
     */
    @Operation(summary = "作业对象导出")
    @GetMapping("export")
    public void export(HttpServletRequest request, HttpServletResponse response,
                                                     @Parameter(description = "对象来源 1.新增 2.同步",required=false) Integer formSrc,
                                                     @Parameter(description = "启用状态 0禁用1启用",required=false) Integer state,
                                                     @Parameter(description = "作业对象",required=false) String name,
                                                     @Parameter(description = "开始时间",required=false) String startTime,
                                                     @Parameter(description = "结束时间",required=false) String endTime,
                                                     @RequestParam(value = "ids",required=false) String ids) {

        // ExportParams takes the title first and the sheet name second; both are the same literal
        // here.
        String sheetName = "作业对象";
        String title = "作业对象";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // Unlike batchGenerateQrCode, this passes null for miningAreaId and productionLineId,
            // so callers of export cannot filter by them. ExcelHelper writes the workbook into
            // response, which is why the method returns void.
            ExcelHelper.exportExcel(response, JobObjectInfoDTO.class,jobObjectService.getList(request.getHeader("tenantId"), formSrc, state, name, startTime, endTime,ids,null,null),exportParams);
        } catch (IOException e) {
            // An IOException from writing the workbook is rethrown as UnifiedException with
            // DATA_ERROR, and the original exception is not attached.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * 通过作业小类id获取作业对象信息及表单信息
     */
    @Operation(summary = "通过作业小类id获取作业对象信息及表单信息")
    @GetMapping("get_job_object_form")
    public RestResultDTO<List<JobObjectFormDTO>> getJobObjectForm(HttpServletRequest request,
            @Parameter(description = "作业小类id", required = false) Long smallTypeId,
            @Parameter(description = "父对象id", required = false) Long parentId,
            @Parameter(description = "业务类型id") Long businessTypeId,
            @Parameter(description = "所属矿区") String miningAreaId,
            @Parameter(description = "水站ID", required = false) String productionLineId,
            @Parameter(description = "任务对象id") Long jobObjectId) {
        // Every filter is forwarded unchanged along with the tenantId header. None is checked
        // here, so any parameter the client omits reaches the service as null.
        return RestResultDTO.newSuccess(jobObjectService.getJobObjectForm(request.getHeader("tenantId"), smallTypeId, parentId, businessTypeId, miningAreaId, productionLineId, jobObjectId));
    }

    /**
     * 获取蓝牙信标列表
     * @return 蓝牙信标列表
     */
    @Operation(summary = "获取蓝牙信标列表")
    @GetMapping("beacon_list")
    public RestResultDTO<List<BeaconDto>> beaconList() {
        // Reads no tenant header, so the list is fetched without tenant scoping from this
        // controller.
        return RestResultDTO.newSuccess(arTaskService.listBeacon());
    }

    /**
     * 绑定蓝牙信标
     * @return 返回结果
     */
    @Operation(summary = "绑定蓝牙信标")
    @PostMapping("bind_beacon")
    public RestResultDTO<Boolean> bindBeacon(@Validated @RequestBody BeaconBindCommand command) {
        // @Validated makes Spring check the command's constraints before this body runs. The
        // service call returns nothing, so success is reported whenever bindBeacon returns without
        // throwing.
        jobObjectService.bindBeacon(command);
        return RestResultDTO.newSuccess();
    }

}
