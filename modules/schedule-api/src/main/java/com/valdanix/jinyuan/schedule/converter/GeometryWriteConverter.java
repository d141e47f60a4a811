/*
 * Writes a GeometryDTO field as its lngLats string for export, the reverse of
 * GeometryReadConverter; support matches only fields declared exactly as GeometryDTO, and convert
 * casts the value to that type.
 */
package com.valdanix.jinyuan.schedule.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

/**
 * 导出文件时坐标的转换类
 */
public class GeometryWriteConverter implements WriteConverter {
    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        // The cell gets the stored coordinate string unchanged, e.g. '116.40,39.90;116.41,39.91'.
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        return fieldType == GeometryDTO.class;
    }
}
