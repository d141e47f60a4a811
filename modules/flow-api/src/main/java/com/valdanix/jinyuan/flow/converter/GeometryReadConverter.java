/*
 * Builds a GeometryDTO from a spreadsheet cell during myexcel imports, keeping the raw cell text
 * as its lngLats string.
 */
package com.valdanix.jinyuan.flow.converter;

import com.github.liaochong.myexcel.core.context.ReadContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import org.apache.commons.lang3.StringUtils;

public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {
    @Override
    protected GeometryDTO doConvert(ReadContext<?> context) {
        String cellValue = context.getVal();
        GeometryDTO geometryDTO = new GeometryDTO();
        // An empty or null cell still gives a new GeometryDTO with lngLats unset, so this method
        // never returns null.
        if (StringUtils.isNotEmpty(cellValue)) {
            geometryDTO.setLngLats(cellValue);
        }
        return geometryDTO;
    }
}
