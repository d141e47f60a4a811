/*
 * Lets the myexcel writer export a GeometryDTO field as plain text: support matches only fields
 * whose declared type is exactly GeometryDTO, and convert then writes that geometry's coordinate
 * string as a String cell.
 */
package com.valdanix.jinyuan.lab.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

/**
 * 导出时将GeometryDTO写为其坐标串
 */
public class GeometryWriteConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The cast relies on support having matched first; the Pair tells the writer to treat the
        // value as a String.
        return Pair.of(String.class, ((GeometryDTO) fieldVal).getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        return fieldType == GeometryDTO.class;
    }
}
