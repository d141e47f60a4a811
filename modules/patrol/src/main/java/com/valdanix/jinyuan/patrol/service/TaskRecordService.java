package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.SupervisionSummaryDTO;
import com.valdanix.jinyuan.patrol.dto.TaskDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPrintRequest;
import com.valdanix.jinyuan.patrol.dto.TaskRecordCockpitDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDTO;
import com.valdanix.jinyuan.patrol.dto.request.TaskExportRequest;
import com.valdanix.jinyuan.patrol.dto.response.TaskPrintDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskRecordStatisticDTO;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 巡检记录 服务类
 * </p>
 *
 */
public interface TaskRecordService extends IService<TaskRecord> {


    /**
     * Filters include state, searchType, maintenanceType and shiftId; userInfo is the caller's staff details.
     */
    DataStoreDTO<TaskPageDTO> getPage(@NotNull(message = "请先登录") String tenantId, Pageable pageable, Integer taskModel, Long businessTypeId, Integer type, String startTime, String endTime, String keyWord, Integer patrolType, Integer searchType, Integer maintenanceType, Long shiftId, String userName, Long businessTypeSmallId, UserStaffDetailDTO userInfo, String miningAreaId, String productionLineId, Integer state, String superviseStartTime, String superviseEndTime);

    /**
     * Returns every matching row unpaged, for export.
     */
    List<TaskPageDTO> getListData(UserStaffDetailDTO user, TaskExportRequest request);

    List<TaskRecordFormDTO> getList(String tenantId, String userId, Long businessTypeId, Long businessTypeSmallId, String startTime,
                                    String endTime, Integer searchType, String code, String typeName);

    /**
     * 任务巡检数据查询
     * @param tenantId 租户ID
     * @param productionLineIds 生产线id
     * @param startTime 任务开始时间
     * @param endTime 结束时间
     * @return 任务巡检信息
     */
    List<TaskRecordFormDTO> queryList(String tenantId, String productionLineIds, String startTime, String endTime);

    /**
     * taskModel, when given, limits the count to unfinished tasks of that task model.
     */
    Integer unfinishCount(String tenantId, UserStaffDetailDTO user, Integer taskModel);


    TaskDetailDTO getDetail(@NotNull(message = "请先登录") String tenantId, Long id);

    List<TaskPrintDTO> batchPrint(SimpleUserDTO user, TaskPrintRequest req);

    /**
     * Builds a task record into tr from config, using rpcMap for the custom rpc data.
     */
    void genTaskRecord(TaskConfig config, Map<String, List<CustomRpcDTO>> rpcMap, TaskRecord tr);

    /**
     * Fills in task deadlines; the tenantId must be present.
     */
    void setDeadLine(@NotNull(message = "请先登录") String tenantId);

    /**
     * businessDay picks the day; miningAreaId, productionLineId and keyword narrow the summary.
     */
    List<SupervisionSummaryDTO> supervisionSummary(SimpleUserDTO user, LocalDate businessDay, String miningAreaId, String productionLineId,
                                String keyword);

    /**
     * Paged version of the summary, with supervisionId added as a filter.
     */
    List<TaskPageDTO> supervisionRecord(SimpleUserDTO user, LocalDate businessDay, String supervisionId, String miningAreaId,
                                        String productionLineId, String keyword, Pageable pageable);

    /**
     * Revokes the tasks of config id that have not started yet.
     */
    void revocationUnStartTask(Long taskConfigId);

    /**
     * 查询传入的任务配置id中存在未开始任务的任务配置id
     */
    List<Long> existUnStartTaskConfigIds(List<Long> taskConfigIds);

    /**
     * 判断任务是否被撤销
     */
    Boolean hasRevocation(Long taskRecordId);
    /**
     * 任务记录驾驶舱数据
     * @param tenantId 租户ID
     * @param productionLineId 生产线id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param maintenanceType 保养类型 1、润滑 2其他
     * @param businessTypeSmallId 业务类型子id
     * @return  任务记录驾驶数据集合信息
     */
    TaskRecordCockpitDTO taskRecordCockpit(String tenantId, String productionLineId, String startTime, String endTime, Integer maintenanceType, Long businessTypeSmallId);

    /**
     * 查询设备巡检情况
     */
    TaskRecordStatisticDTO getTaskRecordStatistic(UserStaffDetailDTO user, TaskExportRequest request);
}
