package com.valdanix.jinyuan.patrol.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.patrol.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 *  zip导入
 * </p>
 *
 */
public interface ZipImportService {

    /**
     * 读zip文件
     *
     * @param file 文件
     * @param dtoClass 实体类
     * @param startRowNum 开始行数
     * @param validate 验证器
     * @return 读取结果
     * @param <DTO> 实体类
     */
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(
            MultipartFile file,
            Class<DTO> dtoClass,
            Integer startRowNum,
            ExcelImportValidate<DTO> validate,
            CoordtypeEnum coordType,
            ShapeTypeEnum shapeType) throws IntrospectionException;
}
