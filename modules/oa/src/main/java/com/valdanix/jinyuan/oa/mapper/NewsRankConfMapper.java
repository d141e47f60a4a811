/*
 * MyBatis-Plus mapper giving only inherited generic CRUD operations for NewsRankConf rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NewsRankConf;

public interface NewsRankConfMapper extends BaseMapper<NewsRankConf> {
}
