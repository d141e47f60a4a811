/*
 * Gives MyBatis-Plus CRUD operations for UploadRecord rows through BaseMapper, with no custom
 * queries.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.UploadRecord;

public interface UploadRecordMapper extends BaseMapper<UploadRecord> {
}
