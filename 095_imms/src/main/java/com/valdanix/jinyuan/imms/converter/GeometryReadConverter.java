package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * 经纬度字符串 => GeometryDTO
 *
 */
public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {

    @Override
    protected GeometryDTO doConvert(String value, Field field, ConvertContext convertContext) {
        // A cell that is empty still yields a non-null GeometryDTO, just with lngLats left unset.
        GeometryDTO geometryDTO = new GeometryDTO();
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return  geometryDTO;
    }

}
