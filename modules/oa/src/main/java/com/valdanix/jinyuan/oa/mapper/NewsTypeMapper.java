/*
 * MyBatis-Plus mapper with inherited CRUD for NewsType rows; @Mapper marks it for MyBatis
 * registration.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NewsType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NewsTypeMapper extends BaseMapper<NewsType> {
}
