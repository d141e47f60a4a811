/*
 * Turns dictionary-data fields into plain text when myexcel writes a sheet: support accepts only
 * fields declared as DictDataDTO, and convert then replaces the object with its value, written as
 * a String cell.
 */
package com.valdanix.jinyuan.flow.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.flow.dto.DictDataDTO;

import java.lang.reflect.Field;

public class DictDataWriterConverter implements WriteConverter {
    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // Compares declared types by identity, so a field declared as a subclass of DictDataDTO is
        // not accepted here.
        return fieldType == DictDataDTO.class;
    }

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        DictDataDTO dictData = (DictDataDTO) fieldVal;
        return Pair.of(String.class, dictData.getValue());
    }
}
