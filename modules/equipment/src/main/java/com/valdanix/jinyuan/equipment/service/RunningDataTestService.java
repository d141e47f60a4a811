/*
 * Exposes the MyBatis-Plus generic CRUD service for RunningDataTest rows and declares no extra
 * methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.RunningDataTest;

public interface RunningDataTestService extends IService<RunningDataTest> {
}
