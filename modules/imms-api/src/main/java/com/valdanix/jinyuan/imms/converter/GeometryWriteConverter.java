/*
 * Writes a GeometryDTO field as a string cell holding its lngLats text, which mirrors
 * GeometryReadConverter storing cell text as lngLats. myexcel calls support to choose this
 * converter before it calls convert.
 */
package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

/**
 *GeometryDTO => 经纬度字符串
 *
 */
public class GeometryWriteConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The field type must be exactly GeometryDTO; subclasses are not matched.
        return  fieldType == GeometryDTO.class;
    }
}
