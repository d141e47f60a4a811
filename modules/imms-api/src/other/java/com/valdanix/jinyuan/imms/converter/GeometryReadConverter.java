/*
 * Turns a spreadsheet cell string into a GeometryDTO during myexcel reading, copying the text into
 * lngLats unchanged.
 */
package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.envcloud.framework.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {

    @Override
    protected GeometryDTO doConvert(String value, Field field, ConvertContext convertContext) {
        GeometryDTO geometryDTO = new GeometryDTO();
        // Null or empty text still yields a new GeometryDTO, just with lngLats left unset, so this
        // method itself never returns null.
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return geometryDTO;
    }

}
