/*
 * Reads per-production-line dosing settings and dosing warning settings from the equipment service
 * through Feign clients, and turns the dosing settings into on/off answers. Each public method
 * makes its own remote call and keeps no state between calls, so calling two of them queries the
 * same configuration twice. A missing configuration is logged at info level. The switch methods
 * then answer false, while the other two methods return null.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IDosingWarnConfFeignClient;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * @description: 加药配置服务
 */
@Slf4j
@Service
public class DosingConfService {
    @Resource
    private IDosingConfFeignClient iDosingConfFeignClient;
    @Resource
    private IDosingWarnConfFeignClient iDosingWarnConfFeignClient;
    /**
     * 按产线获取加药配置
     * @param productLineId 产线id
     * @return
     */
    public DosingConfDetailDTO getByProductLine(String productLineId){
        // A null response body is logged and then returned to the caller as is.
        DosingConfDetailDTO dosingConfDetailDTO = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        if (Objects.isNull(dosingConfDetailDTO)) {
            log.info("dosage prediction task not config for line:{}", productLineId);
        }
        return dosingConfDetailDTO;
    }

    /**
     * 大模型是否开关
     * @param productLineId 产线id
     * @return
     */
    public Boolean getModelStatus(String productLineId){
        DosingConfDetailDTO dosingConfDetailDTO = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        if (Objects.isNull(dosingConfDetailDTO)) {
            log.info("dosage prediction task not config for line:{}", productLineId);
            return false;
        }
        // Only the stored value 1 switches the model on. Zero, any other number, or null all give
        // false, because Objects.equals accepts a null argument.
        boolean swatchOpen = Objects.equals(dosingConfDetailDTO.getModelStatus(), 1);
        if (!swatchOpen) {
            log.info("dosage prediction task switch is close for product line:{}", productLineId);
        }
        return swatchOpen;
    }

    /**
     * 智能控制配置
     * @return
     */
    public Boolean getIntelligentControlStatus(String productLineId) {
        DosingConfDetailDTO dosingConfDetailDTO = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        if (Objects.isNull(dosingConfDetailDTO)) {
            log.info("dosage prediction task not config for line:{}", productLineId);
            return false;
        }
        // This follows the same rule as the model switch, read from the intelligent-control field:
        // 1 is on, and anything else, including null, is off.
        boolean swatchOpen = Objects.equals(dosingConfDetailDTO.getIntelligentControl(), 1);
        if (!swatchOpen) {
            log.info("dosage prediction task switch is close for product line:{}", productLineId);
        }
        return swatchOpen;
    }

    public List<DosingWarnConfListRes> getDosingAbnormalConfig(String productLineId) {
        // The first query argument is left null, so only the production line id is passed as a
        // filter. Null data is logged and returned as null, not as an empty list.
        List<DosingWarnConfListRes> res = iDosingWarnConfFeignClient.queryDosingWarnConf(null, productLineId).getData();
        if(Objects.isNull(res)){
            log.info("dosage abnormal not config for line:{}", productLineId);
        }
        return res;
    }

}
