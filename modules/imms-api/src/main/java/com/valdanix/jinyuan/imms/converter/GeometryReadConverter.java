/*
 * Turns a spreadsheet cell's longitude/latitude text into a GeometryDTO by storing the text
 * unparsed in its lngLats property.
 */
package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.context.ReadContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * 经纬度字符串 => GeometryDTO
 *
 */
public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {

    @Override
    protected GeometryDTO doConvert(ReadContext<?> context) {
        String value = context.getVal();
        GeometryDTO geometryDTO = new GeometryDTO();
        // StringUtils.isNotEmpty is null-safe, so a blank or missing cell still gives a non-null
        // GeometryDTO whose lngLats is left unset.
        if (StringUtils.isNotEmpty(value)) {
            geometryDTO.setLngLats(value);
        }
        return  geometryDTO;
    }

}
