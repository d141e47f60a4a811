/*
 * Exposes the MyBatis-Plus generic CRUD service for InstrumentRealStatus rows and declares no
 * extra methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;

public interface InstrumentRealStatusService extends IService<InstrumentRealStatus> {
}
