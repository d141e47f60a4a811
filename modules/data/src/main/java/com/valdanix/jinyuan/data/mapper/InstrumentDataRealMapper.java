package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.InstrumentDataReal;

/**
 * <p>
 * 实时数据 Mapper 接口
 * </p>
 *
 */
public interface InstrumentDataRealMapper extends BaseMapper<InstrumentDataReal> {

}
