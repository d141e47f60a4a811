package com.valdanix.jinyuan.flow.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.flow.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * Reads an uploaded zip file into Excel rows of type DTO. startRowNum is the start row number,
 * and validateAndTransform validates each row. coordtypeEnum is null when the data has no
 * coordinates. The method may throw IntrospectionException from bean introspection of dtoClass.
 */
public interface ZipImportService {

    /**
     * 读取zip文件
     * @param file          读取文件
     * @param dtoClass      dto类型
     * @param startRowNum   开始行数
     * @param validateAndTransform excel校验类型
     * @param coordtypeEnum 坐标系枚举（如果没有坐标，该值为null）
     * @param shapeType     shape类型
     * @param <DTO>
     * @return
     */
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> dtoClass, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeType) throws IntrospectionException;
}
