/*
 * Service contract for third-party login account rows, adding to the generic MyBatis-Plus CRUD a
 * way to determine one account from a login type and a set of account names.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.ThirdPartLoginAccount;
import com.valdanix.jinyuan.oa.enums.ThirdPartLoginEnum;

import java.util.Set;

/**
 * 第三方登陆帐号表(ThirdPartLoginAccount)表服务接口
 *
 */
public interface ThirdPartLoginAccountService extends IService<ThirdPartLoginAccount> {
	ThirdPartLoginAccount determineAccount(ThirdPartLoginEnum thirdPartLoginEnum, Set<String> accountNames);
}
