/*
 * Builds a GeometryDTO from an imported cell's text, copying the text into lngLats as is; a null
 * or empty cell still yields a new GeometryDTO, just with lngLats left unset.
 */
package com.valdanix.jinyuan.schedule.converter;

import com.github.liaochong.myexcel.core.context.ReadContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * 导入文件时坐标的转换类
 */
public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {

    @Override
    protected GeometryDTO doConvert(ReadContext<?> context) {
        String value = context.getVal();
        GeometryDTO geometryDTO = new GeometryDTO();
        if (StringUtils.isNotEmpty(value))
            geometryDTO.setLngLats(value);
        return geometryDTO;
    }
}
