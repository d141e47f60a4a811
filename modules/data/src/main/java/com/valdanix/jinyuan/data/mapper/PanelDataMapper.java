package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelData;

/**
 * <p>
 * 数据表 Mapper 接口
 * </p>
 *
 */
public interface PanelDataMapper extends BaseMapper<PanelData> {

}
