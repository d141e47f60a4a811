package com.valdanix.jinyuan.data.converter;

import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {
    @Override
    protected GeometryDTO doConvert(String value, Field field, ConvertContext convertContext) {
        GeometryDTO geometryDTO = new GeometryDTO();
        // A null or empty cell still yields a non-null GeometryDTO, just with lngLats unset.
        if(StringUtils.isNotEmpty(value)){
            // The text is stored as-is, with no parsing or validation.
            geometryDTO.setLngLats(value);
        }
        return geometryDTO;
    }
}
