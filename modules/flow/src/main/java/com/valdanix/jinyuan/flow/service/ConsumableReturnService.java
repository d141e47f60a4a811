package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.domain.ConsumableReturn;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnResDTO;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service for consumable return records, built on the MyBatis-Plus IService of ConsumableReturn.
 * Callers pass the current user as SimpleUserDto for adding, listing and counting, and only its
 * tenantId for detail. reportAgain takes the String userId and tenantId, while finishReturn takes
 * a Long relationId and detail a Long id. Revoking works from a UserStaffDetailDTO, not from
 * SimpleUserDto.
 */
public interface ConsumableReturnService extends IService<ConsumableReturn> {

    /**
     * 新增耗材回库数据
     * @param user
     */
    void addConsumableReturn(SimpleUserDto user, ConsumableReturnReqDTO reqDTO);

    /**
     * 获取回库列表
     * @param simpleUserDto
     * @param searchDTO
     * @param pageable
     * @return
     */
    DataStoreDTO<ConsumableReturnResDTO> queryConsumablePage(SimpleUserDto simpleUserDto, ConsumableReturnSearchDTO searchDTO, Pageable pageable);

    /**
     * 查询已处理的回库
     * @param simpleUserDto
     * @param searchDTO
     * @param pageable
     * @return
     */
    DataStoreDTO<ConsumableReturnResDTO> queryHandledPage(SimpleUserDto simpleUserDto, @Valid ConsumableReturnSearchDTO searchDTO, Pageable pageable);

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
    ConsumableReturnDetailResDTO detail(Long id, String tenantId);

    /**
     * 重新编辑-重新上报
     *
     * @param reqDTO
     * @param userId
     * @param tenantId
     * @return
     */
    Boolean reportAgain(ConsumableReturnAgainReqDTO reqDTO, String userId, String tenantId);

    /**
     * 批量删除
     *
     * @param ids
     */
    void deleteByIds(List<Long> ids);

    /**
     * 待我处理的-耗材管理 数量
     *
     * @param simpleUserDto
     * @return
     */
    Long processConsumableReturnCount(SimpleUserDto simpleUserDto);

    /**
     * 撤销审批
     *
     * @param reqDTO
     * @param staffDetail
     */
    Boolean revokeProcess(RevokeProcessSaveReq reqDTO, UserStaffDetailDTO staffDetail);

}
