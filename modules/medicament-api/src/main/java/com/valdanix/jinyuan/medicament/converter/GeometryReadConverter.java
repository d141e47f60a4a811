/*
 * Excel read converter that wraps a cell's text in a new GeometryDTO as its lngLats string.
 */
package com.valdanix.jinyuan.medicament.converter;

import com.github.liaochong.myexcel.core.context.ReadContext;
import com.github.liaochong.myexcel.core.converter.reader.AbstractReadConverter;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;

import org.apache.commons.lang3.StringUtils;

public class GeometryReadConverter extends AbstractReadConverter<GeometryDTO> {
	@Override
	protected GeometryDTO doConvert(ReadContext<?> context) {
		String value = context.getVal();
		GeometryDTO geometryDTO = new GeometryDTO();
		// An empty or null cell still yields a GeometryDTO, never null, with lngLats left unset.
		if (StringUtils.isNotEmpty(value)) {
			geometryDTO.setLngLats(value);
		}

		return geometryDTO;
	}
}
