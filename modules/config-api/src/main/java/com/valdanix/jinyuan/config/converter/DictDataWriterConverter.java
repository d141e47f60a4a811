/*
 * Exports dictionary-typed fields as plain text when writing Excel through MyExcel: support picks
 * fields whose declared type is DictDataDTO, then convert writes that object's value as a String
 * cell.
 */
package com.valdanix.jinyuan.config.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.config.dto.DictDataDTO;

import java.lang.reflect.Field;

/**
 * @Description
 * <p>
 *     字典导出Converter
 * <p>
 */
public class DictDataWriterConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        DictDataDTO dictData = (DictDataDTO) fieldVal;
        return Pair.of(String.class, dictData.getValue());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // This is an exact class comparison, so subclasses of DictDataDTO are not matched.
        return fieldType ==  DictDataDTO.class;
    }



}
