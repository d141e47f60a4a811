package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStoreDetail;

/**
 * ConsumableOutStoreDetail rows, with the generic MyBatis-Plus service methods only.
 */
public interface ConsumableOutStoreDetailService extends IService<ConsumableOutStoreDetail> {
}
