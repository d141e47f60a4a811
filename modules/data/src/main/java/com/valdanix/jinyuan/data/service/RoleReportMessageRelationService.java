/*
 * Extends IService CRUD for RoleReportMessageRelation with one batch save taking a list of
 * relations.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.RoleReportMessageRelation;

import java.util.List;

/**
 * <p>
 * 角色消息关系表 服务类
 * </p>
 *
 */
public interface RoleReportMessageRelationService extends IService<RoleReportMessageRelation> {

    Boolean saveRoleMessage(List<RoleReportMessageRelation> relations);
}
