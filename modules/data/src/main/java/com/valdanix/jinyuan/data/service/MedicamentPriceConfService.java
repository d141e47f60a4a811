package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.data.domain.MedicamentPriceConf;
import com.valdanix.jinyuan.data.request.MedicamentPriceSaveDto;

/**
 * <p>
 * 药剂单价配置表 服务类
 * </p>
 */
public interface MedicamentPriceConfService extends IService<MedicamentPriceConf> {

    /**
     * 药剂单价配置-保存
     * @param req
     * @param user
     * @return
     */
    Boolean confMedicamentPrice(MedicamentPriceSaveDto req, UserStaffDetailDTO user);

    /**
     * 药剂单价-查询
     * @return
     */
     MedicamentPriceSaveDto queryMedicamentPriceConf();
}
