package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelWarnRecord;

/**
 * <p>
 * 报警实例表 Mapper 接口
 * </p>
 *
 */
public interface PanelWarnRecordMapper extends BaseMapper<PanelWarnRecord> {

}
