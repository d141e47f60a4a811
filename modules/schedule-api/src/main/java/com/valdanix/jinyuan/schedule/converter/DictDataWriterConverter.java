/*
 * Turns a dictionary-item field into plain text for export: support accepts a field only when its
 * declared type is exactly DictDataDTO, and convert then writes that item's value as a String
 * cell.
 */
package com.valdanix.jinyuan.schedule.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.schedule.dto.DictDataDTO;

import java.lang.reflect.Field;

/**
 * 导出文件时字典项的转换类
 */
public class DictDataWriterConverter implements WriteConverter {
    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        DictDataDTO dictData = (DictDataDTO) fieldVal;
        return Pair.of(String.class, dictData.getValue());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // Identity comparison, so fields declared as a subclass of DictDataDTO are not matched.
        return fieldType == DictDataDTO.class;
    }
}
