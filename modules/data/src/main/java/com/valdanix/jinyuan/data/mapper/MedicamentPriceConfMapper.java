package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.MedicamentPriceConf;

/**
 * <p>
 * 药单价配置表 Mapper 接口
 * </p>
 *
 */
public interface MedicamentPriceConfMapper extends BaseMapper<MedicamentPriceConf> {

}
