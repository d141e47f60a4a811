/*
 * MyBatis-Plus mapper that provides CRUD on file_merge_record rows through the inherited
 * BaseMapper methods.
 */
package com.valdanix.jinyuan.dfs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.dfs.domain.FileMergeRecord;

public interface FileMergeRecordMapper extends BaseMapper<FileMergeRecord> {
}
