package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.dto.request.EventRecordReq;
import com.valdanix.jinyuan.flow.api.EventReqDTO;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.response.EquipWarnEventDTO;
import com.valdanix.jinyuan.flow.dto.response.EventBasicInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventCockpitDTO;
import com.valdanix.jinyuan.flow.dto.response.EventDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.EventFlowInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventRecordDTO;
import com.valdanix.jinyuan.flow.dto.response.EventResDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface EventService extends IService<Event> {

    /**
     * Saves a new event for the given user and tenant. The tenantId must not be null.
     */
    Boolean saveData(EventReqDTO reqDTO, String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 重新上报
     * @param reqDTO
     * @param userId
     * @param tenantId
     * @return
     */
    Boolean reportAgain(EventReqDTO reqDTO, String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 所有事件
     * @param pageable
     * @param searchDTO
     * @return
     */
    DataStoreDTO<EventResDTO> all(Pageable pageable, EventSearchDTO searchDTO, @NotNull(message = "请先登录") String tenantId);

    /**
     * 删除
     * @param ids
     * @return
     */
    Boolean deleteByIds(List<Long> ids);

    /**
     * 我的待办
     * @param pageable
     * @param searchDTO
     * @param userId
     * @return
     */
    DataStoreDTO<EventResDTO> myDeal(Pageable pageable, EventSearchDTO searchDTO, @NotNull(message = "请先登录") String userId, @NotNull(message = "请先登录") String tenantId);

    /*
    * 我的代办告警数
    * */
    Integer myDealCount(Pageable pageable, EventSearchDTO searchDTO, @NotNull(message = "请先登录") String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 根据eventId跟tenantId获取详情
     * @param eventId
     * @param tenantId
     * @return
     */
    EventDetailDTO detail(Long eventId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 办理环节获取不到下一节点，需要拒绝
     * @param operationDTO
     * @param userId
     * @return
     */
    Boolean refuse(FlowOperationDTO operationDTO, String userId);

    Boolean back(FlowOperationDTO flowOperationDTO,@NotNull(message = "请先登录")  String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 处理人采纳或不采纳事件
     * @param operationDTO
     * @param userId
     * @return
     */
    Boolean adopt(FlowOperationDTO operationDTO,@NotNull(message = "请先登录")  String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * Reassigns the event. The last argument is a tenantId, like in back and adopt.
     */
    Boolean reassignment(ReassignmentReqDTO reqDTO,@NotNull(message = "请先登录")  String userId, @NotNull(message = "请先登录") String tenantId);

    /**
     * 根据事件id集合查询事件
     * @param eventIds
     * @param businessType
     * @return
     */
    List<EventInfoDTO> getEventByIds(List<Long> eventIds, List<String> businessIds , Integer businessType);


    /**
     * 查询告警记录
     * @param pageable
     * @param reqDTO
     * @return
     */
    DataStoreDTO<EventRecordDTO> queryEventRecord(Pageable pageable, EventRecordReq reqDTO);

    /**
     * 查询告警详情
     * @param code
     * @param startTime
     * @param endTime
     * @return
     */
    EventFlowInfoDTO queryEquipErrorDetail(String code, String startTime, String endTime);

    /**
     * 查询预警触发的告警
     * @param warnId
     * @param pageable
     * @return
     */
    DataStoreDTO<EventBasicInfoDTO> queryEventByWarn(String warnId, Pageable pageable);

    /**
     * 查询设备是否存在告警
     * @param miningAreaIds
     * @return
     */
    EquipWarnEventDTO queryEquipWarnState(List<String> miningAreaIds);

    /**
     * 大屏事件工单分析：符合条件的事件、总数及已结束（通过或拒绝）数
     */
    EventCockpitDTO getEventCockpit(EventSearchDTO searchDTO, @NotNull(message = "请先登录") String tenantId);
}
