/*
 * Counterpart of the geometry import: on Excel export, fields declared as GeometryDTO are written
 * as a String cell holding the object's lngLats text, so the column can be read back by the
 * geometry read converter.
 */
package com.valdanix.jinyuan.config.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.sdk.api.dto.GeometryDTO;

import java.lang.reflect.Field;

/**
 * @Description
 * <p>
 *   GeometryDTO转String导出
 */
public class GeometryWriteConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // This matches by exact declared type, so a subclass or an Object-typed field holding a
        // GeometryDTO is not converted.
        return fieldType == GeometryDTO.class;
    }

}
