/*
 * Adds three custom statements to the BaseMapper CRUD for TaskRecord. One filters a list of task
 * config ids, one looks up a withdrawn record by id, and one revokes an unstarted record by id.
 */
package com.valdanix.jinyuan.patrol.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TaskRecordMapper extends BaseMapper<TaskRecord> {
    /**
     * Takes a list of config ids bound as taskConfigIds and returns a list of ids.
     */
    List<Long> existUnStartTaskConfigIds(@Param("taskConfigIds") List<Long> taskConfigIds);

    /**
     * 查看撤回任务
     * @param taskRecordId 任务记录id
     */
    TaskRecord findWithdrawnTask(@Param("taskRecordId") Long taskRecordId);

    /**
     * 撤销未执行任务
     * @param taskRecordId 任务记录id
     */
    void revocationUnStartTask(@Param("taskRecordId") Long taskRecordId);
}
