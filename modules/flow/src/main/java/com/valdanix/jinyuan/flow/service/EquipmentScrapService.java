package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.domain.EquipmentScrap;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.EquipmentScarpReqDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailReq;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailResDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapReportAgainReq;
import com.valdanix.jinyuan.flow.dto.scrap.HandleScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScrapEventResDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service for equipment scrap requests over IService of EquipmentScrap. The pending count comes
 * back as Integer, while the return services use Long for theirs. reportAgain takes the userId
 * as a String, while deleteByIds takes Long values.
 */
public interface EquipmentScrapService extends IService<EquipmentScrap> {

    /**
     * 报废待我处理的事件
     *
     * @param user
     * @param searchDTO
     * @param pageable
     * @return
     */
    DataStoreDTO<ScrapEventResDTO> scrapEventPage(SimpleUserDto user, ScarpEventSearchDTO searchDTO, Pageable pageable);

    /**
     * Pages the scrap events the user has already handled. Its filter is
     * HandleScarpEventSearchDTO, a different type from the pending-page filter.
     */
    DataStoreDTO<ScrapEventResDTO> processScrapEventPage(SimpleUserDto user, HandleScarpEventSearchDTO searchDTO, Pageable pageable);

    /**
     * 待我处理-客户报废数量
     *
     * @param user
     * @return
     */
    Integer processScrapEventCount(SimpleUserDto user);

    /**
     * 事件详情
     *
     * @param reqDTO
     * @param tenantId
     * @return
     */
    EquipmentScrapDetailResDTO detail(EquipmentScrapDetailReq reqDTO, String tenantId);

    /**
     * 新增报废申请
     *
     * @param user
     * @param reqDTO
     */
    void addScrapEquipment(SimpleUserDto user, EquipmentScarpReqDTO reqDTO);


    /**
     * Sends a scrap flow back. It takes both the acting userId and the tenantId, whereas
     * reassignment takes only the userId.
     */
    Boolean back(FlowOperationDTO operationDTO, String userId, String tenantId);

    /**
     * 转办
     *
     * @param reqDTO 请求数据
     * @param userId 用户ID
     * @return
     */
    Boolean reassignment(ReassignmentReqDTO reqDTO, String userId);

    /**
     * 批量删除
     *
     * @param ids
     */
    void deleteByIds(List<Long> ids);

    /**
     * 重新上报
     *
     * @param reqDTO
     * @param userId
     * @param tenantId
     * @return
     */
    Boolean reportAgain(EquipmentScrapReportAgainReq reqDTO, String userId, String tenantId);

}
