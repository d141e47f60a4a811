/*
 * Declares EmergencyTroop persistence using only the inherited MyBatis-Plus IService operations.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.warning.domain.EmergencyTroop;

public interface EmergencyTroopService extends IService<EmergencyTroop> {
}
