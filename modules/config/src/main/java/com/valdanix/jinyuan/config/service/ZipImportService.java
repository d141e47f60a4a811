/*
 * Reads an uploaded zip into an Excel read result of the given DTO type. The read also takes a
 * start row, a validator, a coordinate type and a shape type, and bean introspection failures
 * surface as IntrospectionException.
 */
package com.valdanix.jinyuan.config.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.dto.base.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.config.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

public interface ZipImportService {
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz, Integer startRowAt, ExcelImportValidate<DTO> excelImportValidate, CoordtypeEnum coordtype, ShapeTypeEnum shapeType) throws IntrospectionException;
}
