package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DataAddendumLog;

/**
 * (DataAddendumLog)表数据库访问层
 */
public interface DataAddendumLogMapper extends BaseMapper<DataAddendumLog> {

}
