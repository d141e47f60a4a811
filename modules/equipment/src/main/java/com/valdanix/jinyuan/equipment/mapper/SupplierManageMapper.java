package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.SupplierManage;

/**
 * <p>
 * 厂商管理库 Mapper 接口
 * </p>
 */
public interface SupplierManageMapper extends BaseMapper<SupplierManage> {

}
