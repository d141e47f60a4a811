/*
 * MyBatis-Plus service for assay result audit records, adding nothing beyond IService.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.lab.domain.AssayResultRecord;

public interface AssayResultRecordService extends IService<AssayResultRecord> {
}
