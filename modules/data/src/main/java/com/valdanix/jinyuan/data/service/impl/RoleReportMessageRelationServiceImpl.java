/*
 * Replaces the full set of role-to-report-message relations in one transaction. It first validates
 * every entry, then marks all existing rows deleted through the mapper, then batch-inserts the new
 * list.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.RoleReportMessageRelation;
import com.valdanix.jinyuan.data.mapper.RoleReportMessageRelationMapper;
import com.valdanix.jinyuan.data.service.RoleReportMessageRelationService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * 角色报表消息关联表(RoleReportMessageRelation)表服务实现类
 */
@Slf4j
@Service
public class RoleReportMessageRelationServiceImpl extends ServiceImpl<RoleReportMessageRelationMapper, RoleReportMessageRelation> implements RoleReportMessageRelationService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveRoleMessage(List<RoleReportMessageRelation> list) {
        validate(list);
        // Validation runs before this step, so a bad entry throws before any row is touched. With
        // rollbackFor on Exception, a failing saveBatch also undoes this delete. An empty list
        // deletes everything and inserts nothing.
        baseMapper.updateAllDeleted();
        saveBatch(list);
        return true;
    }

    private void validate(List<RoleReportMessageRelation> list) {
        list.forEach(l -> {
            // Assert.isTrue throws IllegalArgumentException, so one entry with an empty role id or
            // role name rejects the whole list.
            Assert.isTrue(StrUtil.isNotEmpty(l.getRoleId()), "角色id不能为空");
            Assert.isTrue(StrUtil.isNotEmpty(l.getRoleName()), "角色名称不能为空");
        });

    }


}
