package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.support.InstrumentDataMessageEvent;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 仪器仪表表 Mapper 接口
 * </p>
 */
public interface InstrumentMapper extends BaseMapper<Instrument> {
    //根据仪器仪表类型查询仪器仪表编码 6，7流量 8液位
    @Select("<script> select " +
            "i.CODE code," +
            "i.MINING_AREA_ID miningAreaId," +
            "i.PRODUCTION_LINE_ID productLineId," +
            "i.LOCATION processUnitId," +
            "i.TYPE type," +
            "r.FACTOR_CODE factorCode " +
            " from basic_instrument i " +
            "left join basic_device_factor_relate r on i.CODE = r.EQUIPMENT_CODE and r.IS_DELETED =0 and r.BUSINESS_TYPE = 2 " +
            "where i.TYPE in (6,7,8)  and i.IS_DELETED = 0 and i.DEVICE_CODE IS NOT NULL " +
            "</script>")
    List<InstrumentDataMessageEvent> queryCodesByTypes();

}
