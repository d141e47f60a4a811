/*
 * MyBatis-Plus mapper giving only inherited generic CRUD operations for NewsOperateLog rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NewsOperateLog;

public interface NewsOperateLogMapper extends BaseMapper<NewsOperateLog>
{
}
