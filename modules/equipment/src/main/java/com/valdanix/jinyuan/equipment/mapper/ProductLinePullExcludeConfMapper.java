package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ProductLinePullExcludeConf;

/**
 * <p>
  * 生产线参与汇总配置表 Mapper 接口
 * </p>
 */
public interface ProductLinePullExcludeConfMapper extends BaseMapper<ProductLinePullExcludeConf> {

}
