package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;

/**
* @Description: 采购药品详情Mapper
*/
public interface PurchaseMedicamentDetailMapper extends BaseMapper<PurchaseMedicamentDetail> {
}
