package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.ProductLinePullExcludeConf;

/**
 * <p>
 * 排除产线配置表 Mapper 接口
 * </p>
 *
 */
public interface ProductLinePullExcludeConfMapper extends BaseMapper<ProductLinePullExcludeConf> {

}
