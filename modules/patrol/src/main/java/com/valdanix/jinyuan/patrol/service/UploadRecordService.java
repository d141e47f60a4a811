/*
 * MyBatis-Plus service for UploadRecord entities, inheriting IService's generic CRUD methods.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.UploadRecord;

public interface UploadRecordService extends IService<UploadRecord> {
}
