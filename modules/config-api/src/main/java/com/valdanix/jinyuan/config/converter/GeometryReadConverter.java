/*
 * Turns a text cell read from Excel into a GeometryDTO that holds the text as its lngLats value.
 */
package com.valdanix.jinyuan.config.converter;

import com.github.liaochong.myexcel.core.context.ReadContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.sdk.api.dto.GeometryDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * 导入时将String转为GeometryDTO
 */
public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {


    @Override
    protected GeometryDTO doConvert(ReadContext<?> context) {
        String value = context.getVal();
        GeometryDTO geometryDTO =new GeometryDTO();
        // A null or empty cell still gives a new GeometryDTO, with lngLats left unset.
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return geometryDTO;
    }
}
