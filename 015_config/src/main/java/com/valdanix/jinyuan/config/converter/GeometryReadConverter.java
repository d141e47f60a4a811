package com.valdanix.jinyuan.config.converter;

import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.sdk.api.dto.GeometryDTO;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * 导入时将String转为GeometryDTO
 */
public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {


    @Override
    protected GeometryDTO doConvert(String value, Field field, ConvertContext convertContext) {
        GeometryDTO geometryDTO =new GeometryDTO();
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return geometryDTO;
    }
}
