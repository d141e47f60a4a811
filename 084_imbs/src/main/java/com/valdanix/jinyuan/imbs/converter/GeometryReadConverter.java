package com.valdanix.jinyuan.imbs.converter;

import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {

    @Override
    protected GeometryDTO doConvert(String value, Field field, ConvertContext convertContext) {
        GeometryDTO geometryDTO = new GeometryDTO();
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return geometryDTO;
    }
}
