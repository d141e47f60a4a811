/*
 * Generic MyBatis-Plus CRUD for the Factor entity, with nothing added.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.domain.Factor;

public interface FactorService extends IService<Factor> {
}
