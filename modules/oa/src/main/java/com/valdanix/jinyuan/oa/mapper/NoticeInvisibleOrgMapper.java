/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for NoticeInvisibleOrg
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.NoticeInvisibleOrg;

public interface NoticeInvisibleOrgMapper extends BaseMapper<NoticeInvisibleOrg>
{
}
