package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;
import com.valdanix.jinyuan.flow.domain.MedicamentReturn;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnResDTO;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service for medicament return records, following the same shape as ConsumableReturnService. It
 * adds queryReturnData, which looks records up by a list of String outStoreCodes (出库编码).
 * The pending count is returned as Long. reportAgain takes the String userId and tenantId, while
 * detail takes a Long id and finishReturn a Long relationId. Revoking works from a UserStaffDetailDTO.
 */
public interface MedicamentReturnService extends IService<MedicamentReturn> {

    /**
     * 新增药耗材回库数据
     * @param user
     */
    void addMedicamentReturn(SimpleUserDto user, MedicamentReturnReqDTO reqDTO);

    /**
     * 获取回库列表
     * @param simpleUserDto
     * @param searchDTO
     * @param pageable
     * @return
     */
    DataStoreDTO<MedicamentReturnResDTO> queryMedicamentPage(SimpleUserDto simpleUserDto, MedicamentReturnSearchDTO searchDTO, Pageable pageable);

    /**
     * 查询已处理的回库
     * @param simpleUserDto
     * @param searchDTO
     * @param pageable
     * @return
     */
    DataStoreDTO<MedicamentReturnResDTO> queryHandledPage(SimpleUserDto simpleUserDto, @Valid MedicamentReturnSearchDTO searchDTO, Pageable pageable);

    /**
     * 车间已完成待领导审核
     * @param relationId
     */
    void finishReturn(Long relationId);

    /**
     * 查询回库详情
     * @param id
     * @param tenantId
     * @return
     */
    MedicamentReturnDetailResDTO detail(Long id, String tenantId);

    /**
     * 重新编辑-重新上报
     *
     * @param reqDTO
     * @param userId
     * @param tenantId
     * @return
     */
    Boolean reportAgain(MedicamentReturnAgainReqDTO reqDTO, String userId, String tenantId);

    /**
     * 批量删除
     *
     * @param ids
     */
    void deleteByIds(List<Long> ids);

    /**
     * 待我处理-药品回库 数量
     *
     * @param simpleUserDto
     * @return
     */
    Long processMedicamentReturnCount(SimpleUserDto simpleUserDto);

    /**
     * 根据出库编码查询药品
     *
     * @param outStoreCodes
     * @return
     */
    List<MedicamentReturnInfoDTO> queryReturnData(List<String> outStoreCodes);

    /**
     * 撤销审批
     *
     * @param reqDTO
     * @param staffDetail
     */
    Boolean revokeProcess(RevokeProcessSaveReq reqDTO, UserStaffDetailDTO staffDetail);

}
