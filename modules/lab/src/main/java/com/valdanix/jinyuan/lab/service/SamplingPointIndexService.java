/*
 * MyBatis-Plus service for SamplingPointIndex entities, with only the inherited IService
 * operations.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;

public interface SamplingPointIndexService extends IService<SamplingPointIndex> {
}
