/*
 * Lets MyExcel write dictionary-typed fields as plain text cells: support accepts only fields
 * whose type is exactly DictDataDTO, and convert then writes that entry's value as a String.
 */
package com.valdanix.jinyuan.imbs.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.imbs.dto.DictDataDTO;

import java.lang.reflect.Field;

public class DictDataWriterConverter implements WriteConverter {
    @Override
    public Pair<Class, Object> convert(Field field, Class<?> aClass, Object o, ConvertContext convertContext) {
        // This cast relies on support having matched first; a subclass of DictDataDTO is not
        // matched, because support compares classes with == rather than isAssignableFrom.
        DictDataDTO dictData = (DictDataDTO)o;
        // Only the value property reaches the cell; the rest of the object is dropped.
        return Pair.of(String.class, dictData.getValue());
    }

    @Override
    public boolean support(Field field, Class<?> aClass, Object o, ConvertContext convertContext) {
        return aClass == DictDataDTO.class;
    }
}
