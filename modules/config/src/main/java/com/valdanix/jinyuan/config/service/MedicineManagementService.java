package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.domain.MedicineManagement;
import com.valdanix.jinyuan.config.dto.request.MedicineManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineManagementDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * 药剂管理(Medicine)表服务接口
 */
public interface MedicineManagementService extends IService<MedicineManagement> {

    /**
     * 分页查询药剂管理信息
     * @param queryDTO 查询条件
     * @param pageable 分页信息
     * @return 分页结果
     */
    DataStoreDTO<MedicineManagementDTO> page(MedicineManagementQueryDTO queryDTO, Pageable pageable);

    /**
     * 列表查询药剂管理信息
     * @param queryDTO 查询条件
     * @param sort 排序信息
     * @return 查询结果
     */
    List<MedicineManagementDTO> list(MedicineManagementQueryDTO queryDTO, Sort sort);

    /**
     * 保存药剂管理信息
     * @param dto 药剂管理信息
     * @return 保存结果
     */
    String save(MedicineManagementDTO dto);

    /**
     * 更新药剂管理信息
     * @param dto 药剂管理信息
     * @return 更新结果
     */
    String update(MedicineManagementDTO dto);

    /**
     * 根据ID删除药剂管理信息
     * @param id 药剂管理ID
     */
    void deleteById(String id);

    /**
     * 根据ID查询药剂管理信息
     * @param id 药剂管理ID
     * @return 查询结果
     */
    MedicineManagementDTO getById(String id);

    /**
     * 根据药剂名称查询药剂管理信息
     * @param medicineName 药剂名称
     * @return 查询结果
     */
    MedicineManagementDTO getByName(String medicineName);

    /**
     * 根据药剂编码查询药剂管理信息
     * @param medicineCode 药剂编码
     * @return 查询结果
     */
    MedicineManagementDTO getByCode(String medicineCode);

}
