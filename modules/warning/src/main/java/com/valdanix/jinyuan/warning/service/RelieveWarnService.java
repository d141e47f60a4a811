/*
 * Declares RelieveWarn persistence using only the inherited MyBatis-Plus IService operations.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.warning.domain.RelieveWarn;

public interface RelieveWarnService extends IService<RelieveWarn> {

}
