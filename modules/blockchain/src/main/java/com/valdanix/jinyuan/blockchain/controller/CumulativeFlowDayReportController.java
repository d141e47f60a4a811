/*
 * Serves the cumulative flow daily report and the settlement report, each as a JSON query and as
 * an Excel export. Each endpoint first resolves the logged-in user from the request through
 * UmsManagerService and passes that user to CumulativeFlowDayReportService, which does the
 * querying. The two exports build the same three inputs for
 * ReportTemplateExcelService.exportReportExcel: a map of extra header values, a list of cell
 * ranges to merge, and a title spanning a column range. The merge list and the title object are
 * shared by one cell write handler and one sheet write handler.
 */
package com.valdanix.jinyuan.blockchain.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.dto.request.SettlementReportReq;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.CumulativeFlowReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDayReportRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportListRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportRes;
import com.valdanix.jinyuan.blockchain.manager.UmsManagerService;
import com.valdanix.jinyuan.blockchain.manager.excel.CellTitleDTO;
import com.valdanix.jinyuan.blockchain.manager.excel.MergeAndTitleCellWriteHandler;
import com.valdanix.jinyuan.blockchain.manager.excel.MergeAndTitleSheetWriteHandler;
import com.valdanix.jinyuan.blockchain.manager.excel.MergeCellDTO;
import com.valdanix.jinyuan.blockchain.manager.excel.ReportTemplateExcelService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowDayReportService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (CumulativeFlow)表控制层
 */
@RestController
@RequestMapping("/cumulative_flow_day_report")
@Tag(name = "累计流量日报表")
public class CumulativeFlowDayReportController {


    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private IJcssService iJcssService;
    @Resource
    private CumulativeFlowDayReportService cumulativeFlowDayReportService;
    @Resource
    private ReportTemplateExcelService reportTemplateExcelService;

    /**
     * 分页列表
     *
     * @return 分页数据
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<CumulativeFlowDayReportRes>> page(Pageable pageable,
                                                                       @Validated @ParameterObject CumulativeFlowReportReq req,
                                                                       HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // Spring binds pageable from the page, size and sort query parameters, and the service
        // receives it together with the validated filter and the user.
        return RestResponse.newSuccess(cumulativeFlowDayReportService.pageList(pageable, req, userInfo));
    }


    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Validated @ParameterObject CumulativeFlowReportReq req,
                            HttpServletResponse response,
                            HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        String title = "累计流量报表";
        //封装额外数据
        Map<String, Object> map = new HashMap<>();
        // The day report is not tied to one mining area, so this entry stays empty, unlike the
        // settlement export, which fills it from the facility.
        map.put("miningArea", "");
        map.put("reportName", title);
        // Start and end times are formatted for display with the shared Chinese date pattern from
        // Constants.
        map.put("startTimeName", Constants.DTF_Chinese.format(req.getStartTime()));
        map.put("endTimeName", Constants.DTF_Chinese.format(req.getEndTime()));
        map.put("company", "示例单位");
        map.put("source", "示例系统");
        map.put("reportDataName", title);

        //设置合并单元格列表
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();

        //设置表格标题
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        cellTitleDTO.setStartColumn(0);
        // The title is merged across columns 0 to 8, which is nine columns and one wider than the
        // settlement report's 0 to 7.
        cellTitleDTO.setEndColumn(8);
        cellTitleDTO.setName(title);
        // Both handlers receive the same merge list and title object. The merge list stays empty
        // here, so only the title range is applied.
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);

        // queryDataList takes no Pageable, so the export is not limited to one page the way the
        // page endpoint is.
        List<CumulativeFlowDayReportRes> cumulativeFlowDayReportResList = cumulativeFlowDayReportService.queryDataList(req, userInfo);
        reportTemplateExcelService.exportReportExcel(response, map, title, cumulativeFlowDayReportResList, CumulativeFlowDayReportRes.class, writeHandler, sheetWriteHandler);
    }


    /**
     * 查询结算数据
     *
     * @return 结算数据
     */
    @Operation(summary = "查询结算数据")
    @GetMapping("query_settlement_list")
    public RestResponse<SettlementReportRes> querySettlementList(@Validated @ParameterObject SettlementReportReq req,
                                                                 HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The settlement query returns a single SettlementReportRes object, while the export
        // fetches a list of SettlementReportListRes rows through a separate service method.
        return RestResponse.newSuccess(cumulativeFlowDayReportService.querySettlementList(req, userInfo));
    }

    @Operation(summary = "结算数据导出")
    @GetMapping("export_settlement_list")
    public void exportSettlementList(@Validated @ParameterObject SettlementReportReq req,
                                     HttpServletRequest request,
                                     HttpServletResponse response) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The facility for the requested mining area is fetched using the user's tenant id. Its
        // name fills both the mining area header value and the start of the sheet title.
        FacilityDTO facilityDTO = iJcssService.get(userInfo.getTenantId(), req.getMiningAreaId());
        String title = "结算报表";
        List<SettlementReportListRes> settlementReportListRes = cumulativeFlowDayReportService.exportSettlementList(req, userInfo);
        //封装额外数据
        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityDTO.getName());
        map.put("reportName", title);
        map.put("startTimeName", Constants.DTF_Chinese.format(req.getStartTime()));
        map.put("endTimeName", Constants.DTF_Chinese.format(req.getEndTime()));
        map.put("company", "示例单位");
        map.put("source", "示例系统");
        map.put("reportDataName", title);

        //设置合并单元格列表
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
        //设置合并单元格
        if (!CollectionUtils.isEmpty(settlementReportListRes) && settlementReportListRes.size() > 1) {
            MergeCellDTO mergeCellDTO = new MergeCellDTO();
            mergeCellDTO.setCellIndex(7);
            mergeCellDTO.setStartRow(2);
            mergeCellDTO.setEndRow(settlementReportListRes.size() + 1);
            mergeCellDTOs.add(mergeCellDTO);
        }

        //设置表格标题
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        cellTitleDTO.setStartColumn(0);
        // The title spans columns 0 to 7, so the merged column 7 is the right edge of the title
        // range.
        cellTitleDTO.setEndColumn(7);

        // The facility name is prefixed to the title, so for a facility named X the sheet title is
        // X followed by the report title.
        cellTitleDTO.setName(facilityDTO.getName() + title);
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);

        // The plain title is passed here, while the facility-prefixed name is used only through
        // cellTitleDTO.
        reportTemplateExcelService.exportReportExcel(response, map, title, settlementReportListRes, SettlementReportListRes.class, writeHandler, sheetWriteHandler);

    }

}
