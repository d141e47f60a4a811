/*
 * Writes a GeometryDTO field to a spreadsheet as plain text, the counterpart of
 * GeometryReadConverter; myexcel calls support first and convert only for fields it accepts.
 */
package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.envcloud.framework.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        // The cell becomes a String holding the lngLats text, the same form the read converter
        // copies back in.
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The check compares the declared type exactly, so a field typed as a GeometryDTO subclass
        // is not matched.
        return fieldType == GeometryDTO.class;
    }

}
