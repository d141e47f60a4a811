package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.domain.MedicineConcentrationConfiguration;
import com.valdanix.jinyuan.config.dto.request.MedicineConcentrationConfigurationQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConcentrationConfigurationDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * 药剂浓度配置(ConcentrationConfiguration)表服务接口
 */
public interface MedicineConcentrationConfigurationService extends IService<MedicineConcentrationConfiguration> {

    /**
     * 分页查询药剂浓度配置信息
     * @param queryDTO 查询条件
     * @param pageable 分页信息
     * @return 分页结果
     */
    DataStoreDTO<MedicineConcentrationConfigurationDTO> page(MedicineConcentrationConfigurationQueryDTO queryDTO, Pageable pageable);

    /**
     * 列表查询药剂浓度配置信息
     * @param queryDTO 查询条件
     * @param sort 排序信息
     * @return 查询结果
     */
    List<MedicineConcentrationConfigurationDTO> list(MedicineConcentrationConfigurationQueryDTO queryDTO, Sort sort);

    /**
     * 保存药剂浓度配置信息
     * @param dto 药剂浓度配置信息
     * @return 保存结果
     */
    String save(MedicineConcentrationConfigurationDTO dto);

    /**
     * 更新药剂浓度配置信息
     * @param dto 药剂浓度配置信息
     * @return 更新结果
     */
    String update(MedicineConcentrationConfigurationDTO dto);

    /**
     * 根据ID删除药剂浓度配置信息
     * @param ids ID集合
     */
    void deleteById(Collection<String> ids);

    /**
     * 根据ID查询药剂浓度配置信息
     * @param id 药剂浓度配置ID
     * @return 查询结果
     */
    MedicineConcentrationConfigurationDTO getById(String id);

    /**
     * 根据药剂名称查询浓度配置信息
     * @param medicineName 药剂名称
     * @return 浓度配置信息列表
     */
    List<MedicineConcentrationConfigurationDTO> getByMedicineName(String medicineName);

    /**
     * 根据药剂编码和配置编码查询浓度配置信息
     * @param medicineCode 药剂编码
     * @param configCode 配置编码
     * @return 浓度配置信息列表
     */
    List<MedicineConcentrationConfigurationDTO> getByMedicineCode(String medicineCode, String configCode);

}
