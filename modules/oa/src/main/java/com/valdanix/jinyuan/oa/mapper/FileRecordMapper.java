/*
 * MyBatis-Plus mapper giving only inherited generic CRUD operations for FileRecord rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.FileRecord;

public interface FileRecordMapper extends BaseMapper<FileRecord> {
}
