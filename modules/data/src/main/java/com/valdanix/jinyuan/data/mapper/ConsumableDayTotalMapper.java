package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.ConsumableDayTotal;
import com.valdanix.jinyuan.data.dto.response.ConsumableTotalDTO;
import com.valdanix.jinyuan.data.request.ReportSearchReq;

import java.util.List;

/**
 * <p>
 * 耗材统计表 Mapper 接口
 * </p>
 *
 */
public interface ConsumableDayTotalMapper extends BaseMapper<ConsumableDayTotal> {

    /**
     * 耗材单位分页列表
     * @param searchReq
     * @return
     */
    List<ConsumableTotalDTO> queryConsumableTotalPage(ReportSearchReq searchReq);

    /**
     * 耗材单分页总数
     * @param searchReq
     * @return
     */
    Long countConsumableTotal(ReportSearchReq searchReq);

    /**
     * 耗材单位列表
     * @param searchReq
     * @return
     */
    List<ConsumableTotalDTO> queryConsumableList(ReportSearchReq searchReq);

}
