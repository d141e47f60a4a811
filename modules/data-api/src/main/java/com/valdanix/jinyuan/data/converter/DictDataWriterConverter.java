/*
 * MyExcel write converter that writes a DictDataDTO field as a String cell holding the DTO's
 * value; support selects the field and convert maps it.
 */
package com.valdanix.jinyuan.data.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.data.dto.DictDataDTO;

import java.lang.reflect.Field;

public class DictDataWriterConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        DictDataDTO dictData = (DictDataDTO)fieldVal;
        return Pair.of(String.class, dictData.getValue());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The match uses exact class identity, so subclasses of DictDataDTO are not selected.
        return fieldType == DictDataDTO.class;
    }

}
