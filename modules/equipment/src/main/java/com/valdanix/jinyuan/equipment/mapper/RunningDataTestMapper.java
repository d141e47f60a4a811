package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.RunningDataTest;

/**
 * <p>
 * 运行数据测试 Mapper 接口
 * </p>
 *
 */
public interface RunningDataTestMapper extends BaseMapper<RunningDataTest> {

}
