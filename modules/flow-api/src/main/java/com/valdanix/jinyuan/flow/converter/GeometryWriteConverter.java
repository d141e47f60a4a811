/*
 * Writes GeometryDTO fields as their lngLats text when myexcel exports a sheet, mirroring
 * GeometryReadConverter, so an exported column can be read back into the same shape.
 */
package com.valdanix.jinyuan.flow.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter implements WriteConverter {
    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // Uses an exact type match, so subclasses of GeometryDTO are not handled by this
        // converter.
        return fieldType == GeometryDTO.class;
    }

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        // The text is passed through unchanged as a String cell.
        return Pair.of(String.class, geometryDTO.getLngLats());
    }
}
