package com.valdanix.jinyuan.imbs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 调整日志查看明细 Mapper 接口
 * </p>
 *
 */
public interface DosingAdjustLogViewDetailMapper extends BaseMapper<DosingAdjustLogViewDetail> {
    // 更新查看状态
    void updateViewState(@Param("req")DosingAdjustLogViewDetailSearchReq req);
}
