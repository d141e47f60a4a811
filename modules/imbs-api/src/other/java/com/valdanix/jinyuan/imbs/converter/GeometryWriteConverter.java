/*
 * Writes GeometryDTO fields to Excel as plain text. support accepts only fields whose declared
 * type is exactly GeometryDTO, and convert then turns the DTO into a String cell value taken from
 * getLngLats.
 */
package com.valdanix.jinyuan.imbs.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.sdk.api.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The cast depends on support having accepted this field type first.
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // This is an identity check on the class, so a field declared as a subclass of GeometryDTO
        // is not matched.
        return fieldType == GeometryDTO.class;
    }
}
