/*
 * Exports a DictDataDTO field to a spreadsheet as a plain string cell holding the dictionary
 * value. myexcel first calls support to choose this converter, then calls convert to get the
 * written type and value.
 */
package com.valdanix.jinyuan.imms.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.imms.dto.DictDataDTO;

import java.lang.reflect.Field;

/**
 *dictData转换为数据字典值
 *
 */
public class DictDataWriterConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        DictDataDTO dictData = (DictDataDTO) fieldVal;
        return Pair.of(String.class, dictData.getValue());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The comparison is by exact class, so a field declared as a subclass of DictDataDTO is
        // not matched.
        return  fieldType == DictDataDTO.class;
    }
}
