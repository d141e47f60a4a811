/*
 * Writes GeometryDTO fields to spreadsheet cells as their lngLats text, the reverse of
 * GeometryReadConverter, so non-empty cell text read by that converter is written back as the same
 * string.
 */
package com.valdanix.jinyuan.imbs.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter implements WriteConverter {
    @Override
    public Pair<Class, Object> convert(Field field, Class<?> aClass, Object o, ConvertContext convertContext) {
        // This cast is safe only because support is checked first.
        GeometryDTO geometryDTO = (GeometryDTO)o;
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> aClass, Object o, ConvertContext convertContext) {
        // This is an exact class match, so subclasses of GeometryDTO are not handled here.
        return aClass == GeometryDTO.class;
    }
}
