/*
 * MyBatis-Plus mapper giving only the inherited generic CRUD operations for Notice rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.Notice;

public interface NoticeMapper extends BaseMapper<Notice>
{
}
