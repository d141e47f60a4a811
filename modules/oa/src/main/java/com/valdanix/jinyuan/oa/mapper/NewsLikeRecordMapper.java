/*
 * MyBatis-Plus mapper giving only inherited generic CRUD operations for NewsLikeRecord rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NewsLikeRecord;

public interface NewsLikeRecordMapper extends BaseMapper<NewsLikeRecord>
{
}
