package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfigHistory;
import com.valdanix.jinyuan.imbs.dto.HistoryConcentrationConfigDTO;

import java.util.List;

/***
 * 浓度配置历史的服务接口。
 **/
public interface MedicateConcentrationConfigHistoryService extends IService<MedicateConcentrationConfigHistory> {

    /**
     * 推断历史时间点对应的实时浓度配置
     *
     * @param productLineId 产线id
     * @return 历史时间对应的配置
     */
    List<HistoryConcentrationConfigDTO> deduceHistoryConfig(String productLineId);
}
