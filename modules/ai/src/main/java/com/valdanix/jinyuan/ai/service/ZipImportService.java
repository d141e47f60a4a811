/*
 * Declares reading an uploaded zip into an ExcelReadDTO of a caller-chosen DTO type, starting at
 * startRow and checked by the given ExcelImportValidate.
 */
package com.valdanix.jinyuan.ai.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.ai.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * IntrospectionException is declared, so callers must handle bean introspection failure.
 */
public interface ZipImportService {
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> dtoClass, Integer startRow, ExcelImportValidate<DTO> validate, CoordtypeEnum coordinateType, ShapeTypeEnum shapeType) throws IntrospectionException;
}
