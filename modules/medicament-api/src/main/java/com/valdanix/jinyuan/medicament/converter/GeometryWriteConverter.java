/*
 * Excel write converter, the counterpart of the geometry reader, that writes a GeometryDTO field
 * as its lngLats string, so only the point list reaches the cell.
 */
package com.valdanix.jinyuan.medicament.converter;

import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.ConvertContext;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import java.lang.reflect.Field;

public class GeometryWriteConverter implements WriteConverter {
	@Override
	public Pair<Class, Object> convert(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
		GeometryDTO geometryDTO = (GeometryDTO) fieldVal;
		return Pair.of(String.class, geometryDTO.getLngLats());
	}

	@Override
	public boolean support(Field field, Class<?> fieldType, Object fieldVal, ConvertContext convertContext) {
		// Selection is by the exact declared type GeometryDTO, which keeps the cast in convert
		// valid.
		return fieldType == GeometryDTO.class;
	}
}
