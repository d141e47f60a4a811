/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for NoticeReadRecord
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NoticeReadRecord;

public interface NoticeReadRecordMapper extends BaseMapper<NoticeReadRecord>
{
}
