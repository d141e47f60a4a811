/*
 * Exports a GeometryDTO field as a plain string cell holding its lngLats value, mirroring
 * GeometryReadConverter on import.
 */
package com.valdanix.jinyuan.patrol.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter  implements WriteConverter {
    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
        // The String.class half of the Pair tells MyExcel to render the value as text.
        return Pair.of(String.class, geometryDTO.getLngLats());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // Compares the declared type exactly, so subclasses of GeometryDTO are not handled here.
        return fieldType == GeometryDTO.class;
    }
}
