/*
 * Declares one generic method that reads an uploaded MultipartFile into an ExcelReadDTO holding
 * rows of the given DTO class. It receives a header row count, an ExcelImportValidate for that DTO
 * type, and a coordinate type and shape type. It can throw the checked
 * java.beans.IntrospectionException.
 */
package com.valdanix.jinyuan.medicament.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.envcloud.framework.lite.base.dto.AbstractBaseDTO;
import com.valdanix.envcloud.framework.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.medicament.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

public interface ZipImportService {
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> excelType, Integer headRowNumber,
                                                                 ExcelImportValidate<DTO> validate, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeType) throws IntrospectionException;
}
