/*
 * Chooses one login account for a login type out of a set of candidate account names, using a
 * single MyBatis-Plus query.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.ThirdPartLoginAccount;
import com.valdanix.jinyuan.oa.enums.ThirdPartLoginEnum;
import com.valdanix.jinyuan.oa.mapper.ThirdPartLoginAccountMapper;
import com.valdanix.jinyuan.oa.service.ThirdPartLoginAccountService;

import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 第三方登陆帐号：按登录类型和候选帐号名（如用户所属矿区ID）选出一个帐号
 */
@Service
public class ThirdPartLoginAccountServiceImpl extends ServiceImpl<ThirdPartLoginAccountMapper, ThirdPartLoginAccount>
        implements ThirdPartLoginAccountService {

    @Override
    public ThirdPartLoginAccount determineAccount(ThirdPartLoginEnum thirdPartLoginEnum, Set<String> accountNames) {
        // A null or empty set returns null without querying, which also avoids an empty IN clause.
        if (CollectionUtils.isEmpty(accountNames)) {
            return null;
        }
        // thirdPartLoginEnum must be non-null because name() is called on it. Among matching rows
        // the lowest id wins. For example, candidates {A, B} matching id 7 (B) and id 3 (A) return
        // id 3. Because of the raw "limit 1", getOne never sees more than one row, and no match
        // gives null.
        return getOne(new LambdaQueryWrapper<ThirdPartLoginAccount>()
                .eq(ThirdPartLoginAccount::getLoginType, thirdPartLoginEnum.name())
                .in(ThirdPartLoginAccount::getAccountName, accountNames)
                .orderByAsc(ThirdPartLoginAccount::getId)
                .last("limit 1"));
    }
}
