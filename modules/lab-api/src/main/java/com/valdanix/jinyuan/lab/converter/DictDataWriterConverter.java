/*
 * MyExcel write converter that writes a DictDataDTO field as its display value string in the
 * exported cell.
 */
package com.valdanix.jinyuan.lab.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.lab.dto.DictDataDTO;

import java.lang.reflect.Field;

/**
 * 导出时将字典数据写为其显示值
 */
public class DictDataWriterConverter implements WriteConverter {

    @Override
    public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // The value, not the key, goes into the cell, and the cell type is declared as String.
        return Pair.of(String.class, ((DictDataDTO) fieldVal).getValue());
    }

    @Override
    public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
        // Matching uses the declared field type only, so the converter applies just to fields
        // declared exactly as DictDataDTO.
        return fieldType == DictDataDTO.class;
    }
}
