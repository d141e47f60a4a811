package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.domain.MedicineConsumptionManagement;
import com.valdanix.jinyuan.config.dto.request.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionAnalysisDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionAnalysisTableDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionCockpitDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionManagementDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineUsageAmountAnalysisDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.web.multipart.MultipartFile;

/**
* @description 药剂消耗管理的数据库操作Service
*/
public interface MedicineConsumptionManagementService extends IService<MedicineConsumptionManagement> {

    /**
     * 分页查询药剂消耗管理信息
     * @param queryDTO 查询条件
     * @param pageable 分页信息
     * @return 分页结果
     */
    DataStoreDTO<MedicineConsumptionManagementDTO> page(MedicineConsumptionManagementQueryDTO queryDTO, Pageable pageable);

    /**
     * 列表查询药剂消耗管理信息
     * @param queryDTO 查询条件
     * @param sort 排序信息
     * @return 查询结果
     */
    List<MedicineConsumptionManagementDTO> list(MedicineConsumptionManagementQueryDTO queryDTO, Sort sort);

    /**
     * Returns the cockpit view of consumption, filtered by the same query DTO that page and list
     * use.
     */
    List<MedicineConsumptionCockpitDTO> getMedicineConsumptionCockpit(MedicineConsumptionManagementQueryDTO queryDTO);

    /**
     * 保存药剂消耗管理信息
     * @param dto 药剂消耗管理信息
     * @return 保存结果
     */
    String save(MedicineConsumptionManagementDTO dto);

    /**
     * 更新药剂消耗管理信息
     * @param dto 药剂消耗管理信息
     * @return 更新结果
     */
    String update(MedicineConsumptionManagementDTO dto);

    /**
     * 根据ID删除药剂消耗管理信息
     * @param ids ID集合
     */
    void deleteById(Collection<String> ids);

    /**
     * 根据ID查询药剂消耗管理信息
     * @param id 药剂消耗管理ID
     * @return 查询结果
     */
    MedicineConsumptionManagementDTO getById(String id);

    /**
     * 导入Excel数据
     */
    RestResultDTO<?> importExcel(Integer importType, String tenantId, MultipartFile file, Integer startRowNum, Integer startCellNum) throws Exception;

    /**
     * Returns the column description for imports as a JSON string; importExcel starts reading at
     * row startRowNum and column startCellNum.
     */
    String getImportColumnJson();

    /**
     * Builds the dropdown value lists, keyed by column, in the same HashMap shape that
     * ExportService's dropdownMap takes, so the two can be used together; needs the caller's
     * tenant id.
     */
    HashMap<String, String[]> getDownMap(String tenantId);

    /**
     * 药剂消耗分析图表
     * @param queryDTO 查询条件
     * @return 图表数据
     */
    MedicineConsumptionAnalysisDTO medicineConsumptionChart(MedicineConsumptionManagementQueryDTO queryDTO) throws ParseException;

    /**
     * Paged table form of the consumption analysis, driven by the same query as
     * medicineConsumptionChart.
     */
    DataStoreDTO<MedicineConsumptionAnalysisTableDTO> medicineConsumptionAnalysis(MedicineConsumptionManagementQueryDTO queryDTO, Pageable pageable);

    /**
     * Declares ParseException, so date strings in the query are parsed and a bad format fails the
     * call.
     */
    MedicineUsageAmountAnalysisDTO medicineUsageAmountChart(MedicineConsumptionManagementQueryDTO queryDTO) throws ParseException;
    
    /**
     * 导出Excel
     * @param tenantId 租户ID
     * @param userId 用户ID
     * @param extension 文件类型
     * @param uniqueKey 唯一标识
     * @param queryDTO 查询条件
     * @param pageable 分页信息
     * @return 导出结果
     */

    String exportExcelNew(String tenantId, String userId, String extension, String uniqueKey, MedicineConsumptionManagementQueryDTO queryDTO,Pageable pageable);
}
