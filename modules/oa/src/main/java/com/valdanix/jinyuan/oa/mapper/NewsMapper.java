/*
 * MyBatis-Plus mapper giving only the inherited generic CRUD operations for News rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.News;

public interface NewsMapper extends BaseMapper<News> {
}
