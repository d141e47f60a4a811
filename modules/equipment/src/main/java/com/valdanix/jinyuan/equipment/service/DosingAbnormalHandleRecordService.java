/*
 * Exposes only MyBatis-Plus generic CRUD for DosingAbnormalHandleRecord entities and declares
 * nothing more.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalHandleRecord;

public interface DosingAbnormalHandleRecordService extends IService<DosingAbnormalHandleRecord> {
}
