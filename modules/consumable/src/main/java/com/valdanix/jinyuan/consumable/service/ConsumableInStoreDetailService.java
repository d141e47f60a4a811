package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;

/**
 * ConsumableInStoreDetail rows, with the generic MyBatis-Plus service methods only.
 */
public interface ConsumableInStoreDetailService extends IService<ConsumableInStoreDetail> {
}
