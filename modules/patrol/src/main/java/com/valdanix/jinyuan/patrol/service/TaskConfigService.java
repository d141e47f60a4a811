/*
 * Declares operations on task configurations on top of MyBatis-Plus CRUD: filtered paging, detail,
 * save, copy and delete, plus revocation, cycle updates and a temporary store per user. Many calls
 * take the tenant id explicitly, and some also take the caller's staff details.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingPagePageDTO;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingQueryDTO;
import com.valdanix.jinyuan.patrol.dto.BatchUpdateCycleNumDTO;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareDto;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareSearchDto;
import com.valdanix.jinyuan.patrol.dto.RevocationTaskDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigReqDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 任务配置 服务类
 * </p>
 *
 */
public interface TaskConfigService extends IService<TaskConfig> {


    /**
     * startTime and endTime are Strings bounding the creation time; keyWord matches code or name.
     */
    DataStoreDTO<TaskConfigPageDTO> getPage(String tenantId, Long businessTypeId, Integer state, String startTime, String endTime, String keyWord, Integer type, Pageable pageable, String name, Integer maintenanceType, String userName, Long businessTypeSmallId, String location, String miningAreaId, String productionLineId,
                                         UserStaffDetailDTO user);

    /**
     * Alarm-setting page, scoped by a SimpleUserDTO and a query DTO instead of a tenant id
     * argument.
     */
    DataStoreDTO<AlarmSettingPagePageDTO> alarmSettingPage(SimpleUserDTO user, AlarmSettingQueryDTO dto, Pageable pageable);

    TaskConfigDetailDTO getDetail(Long id, String tenantId);

    Boolean saveOrUpdateData(TaskConfigReqDTO dto, String tenantId, UserStaffDetailDTO user);

    /**
     * Copies the configuration with the given id within the tenant; the caller's staff details are
     * passed along.
     */
    Boolean copy(Long id, String tenantId, UserStaffDetailDTO user);

    Boolean deleteBatch(List<Long> idList);

    /**
     * Returns detail DTOs of the configurations matched by code and type name within the tenant.
     */
    List<TaskConfigDetailDTO> getTaskConfigByCode(String tenantId, String code, String typeName);

    DataStoreDTO<EquipmentPredictCareDto> equipmentPredictCare(String tenantId, String userId, EquipmentPredictCareSearchDto search, Pageable pageable);

    /**
     * Updates cycle numbers of several configurations in one call, as described by the DTO.
     */
    void batchUpdateCycleNum(BatchUpdateCycleNumDTO dto);

    void revocation(RevocationTaskDTO revocationTaskDTO);

    void circleTaskMsg();

    /**
     * Pairs with getTempStoreTask, which takes the same tenant and staff arguments and returns an
     * untyped Object.
     */
    void tempStore(TaskConfigReqDTO vo, String tenantId, UserStaffDetailDTO userStaffDetailDTO);

    Object getTempStoreTask(String tenantId, UserStaffDetailDTO userStaffDetailDTO);
}
