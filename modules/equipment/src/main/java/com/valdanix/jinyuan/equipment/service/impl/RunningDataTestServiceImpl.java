/*
 * Provides inherited MyBatis-Plus CRUD for RunningDataTest rows; with an empty body, every call is
 * the ServiceImpl default through RunningDataTestMapper.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.RunningDataTest;
import com.valdanix.jinyuan.equipment.mapper.RunningDataTestMapper;
import com.valdanix.jinyuan.equipment.service.RunningDataTestService;

import org.springframework.stereotype.Service;

@Service
public class RunningDataTestServiceImpl extends ServiceImpl<RunningDataTestMapper, RunningDataTest> implements RunningDataTestService {
}
