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
     * Filters include status, status2, handleType and handleId; u is the caller's staff details.
     */
    DataStoreDTO<TaskPageDTO> getPage(@NotNull(message = "请先登录") String token, Pageable pageable, Integer type, Long siteId, Integer statusTab, String name, String code, String identifyTypeId, Integer status, Integer useStatus, Integer operator, Long handleType, String status2, Long handleId, UserStaffDetailDTO u, String startTime, String endTime, Integer excuteMethod, String processContent, String jobObjectId);

    /**
     * Returns every matching row unpaged, for export.
     */
    List<TaskPageDTO> getListData(UserStaffDetailDTO user, TaskExportRequest request);

    List<TaskRecordFormDTO> getList(String token, String flowProcessId, Long userId, Long typeId, String name,
                                    String code, Integer operator, String startTime, String endTime);

    /**
     * 任务巡检数据查询
     * @param token 用户令牌
     * @param type 任务类型
     * @param startTime 任务开始时间
     * @param code 区域id
     * @return 任务巡检信息
     */
    List<TaskRecordFormDTO> queryList(String token, String type, String startTime, String code);

    /**
     * dayGap sets how many days back unfinished tasks are counted.
     */
    Integer unfinishCount(String token, UserStaffDetailDTO user, Integer dayGap);


    TaskDetailDTO getDetail(@NotNull(message = "请先登录") String token, Long id);

    List<TaskPrintDTO> batchPrint(SimpleUserDTO user, TaskPrintRequest req);

    /**
     * Builds a task record into tr from config, using rpcMap for the custom rpc data.
     */
    void genTaskRecord(TaskConfig config, Map<String, List<CustomRpcDTO>> rpcMap, TaskRecord tr);

    /**
     * Fills in task deadlines; the token must be present.
     */
    void setDeadLine(@NotNull(message = "请先登录") String token);

    /**
     * ld picks the day; idt, loc and status narrow the summary.
     */
    List<SupervisionSummaryDTO> supervisionSummary(SimpleUserDTO user, LocalDate ld, String idt, String loc,
                                String status);

    /**
     * Paged version of the summary, with site added as a filter.
     */
    List<TaskPageDTO> supervisionRecord(SimpleUserDTO user, LocalDate ld, String idt, String loc,
                                        String status, String site, Pageable pageable);

    /**
     * Revokes the tasks of config id that have not started yet.
     */
    void revocationUnStartTask(Long id);

    /**
     * 查询传入的任务配置id中存在未开始任务的任务配置id
     */
    List<Long> existUnStartTaskConfigIds(List<Long> startedTaskConfig);

    /**
     * 判断任务是否被撤销
     */
    Boolean hasRevocation(Long taskRecordId);
    /**
     * 任务记录驾驶舱数据
     * @param token 用户令牌
     * @param identifyTypeId 设备类型id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param statType 统计图标类型 1：近一周，2：近一月，3：近一年
     * @param statCategory 统计类型 1：合格，2:未完成 3：待审核 4：异常 5：失败
     * @return  任务记录驾驶数据集合信息
     */
    TaskRecordCockpitDTO taskRecordCockpit(String token, String identifyTypeId, String startTime, String endTime, Integer statType, Long statCategory);

    /**
     * 查询设备巡检情况
     */
    TaskRecordStatisticDTO getTaskRecordStatistic(UserStaffDetailDTO user, TaskExportRequest request);
}
