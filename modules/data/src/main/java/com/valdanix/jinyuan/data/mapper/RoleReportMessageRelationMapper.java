/*
 * MyBatis-Plus mapper for RoleReportMessageRelation rows, plus one bulk update.
 */
package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.RoleReportMessageRelation;

/**
 * <p>
 * 角色报表消息关联 Mapper 接口
 * </p>
 *
 */
public interface RoleReportMessageRelationMapper extends BaseMapper<RoleReportMessageRelation> {

    /**
     * Returns the row count that the mapped update reports.
     */
    int updateAllDeleted();
}
