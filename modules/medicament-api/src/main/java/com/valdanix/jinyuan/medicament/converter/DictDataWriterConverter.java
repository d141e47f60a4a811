/*
 * Excel write converter that turns a dictionary-entry field into the plain string from its
 * getValue, so the cell holds that value instead of the object.
 */
package com.valdanix.jinyuan.medicament.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.jinyuan.medicament.dto.DictDataDTO;

import java.lang.reflect.Field;

/**
 * @description: 导出数据字典转换
 */
public class DictDataWriterConverter implements WriteConverter {

	@Override
	public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal,
	                                   ConvertContext convertContext) {
		// The cast holds because support accepts only fields declared as DictDataDTO.
		DictDataDTO dictData = (DictDataDTO) fieldVal;
		return Pair.of(String.class, dictData.getValue());
	}

	@Override
	public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
		// Matches on the exact declared field type, so subclasses of DictDataDTO are not selected.
		return fieldType == DictDataDTO.class;
	}
}
