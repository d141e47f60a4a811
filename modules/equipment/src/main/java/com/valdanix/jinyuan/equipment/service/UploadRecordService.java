/*
 * Service contract for UploadRecord entities, adding nothing beyond MyBatis-Plus IService's
 * generic CRUD operations.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.UploadRecord;

public interface UploadRecordService extends IService<UploadRecord> {
}
