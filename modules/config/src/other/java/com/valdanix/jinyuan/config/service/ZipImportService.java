/*
 * Declares reading of an uploaded zip into an ExcelReadDTO of a given DTO type, taking a sheet
 * index, a validator for that type, and coordinate and shape types from the location library.
 */
package com.valdanix.jinyuan.config.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.config.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * Callers must handle the checked IntrospectionException, the java.beans error raised when bean
 * introspection fails.
 */
public interface ZipImportService {
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> dtoClass, Integer sheetIndex, ExcelImportValidate<DTO> excelImportValidate,CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeType) throws IntrospectionException;
}
