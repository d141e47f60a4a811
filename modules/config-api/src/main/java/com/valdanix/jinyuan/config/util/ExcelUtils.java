/*
 * Reads the first sheet of an Excel file row by row into DTOs, sorting each row into accepted data
 * or error messages. Conversion failures go through the exceptionally hook, and validation
 * failures go through the caller's validator; both are recorded against a one-based line number.
 * The reader's callbacks fill the two lists, which are then returned together as an ExcelReadDTO.
 */
package com.valdanix.jinyuan.config.util;

import com.github.liaochong.myexcel.core.SaxExcelReader;
import com.github.liaochong.myexcel.core.converter.ReadConverterContext;
import com.google.common.collect.Lists;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.dto.GeometryDTO;
import com.valdanix.cloud.sdk.api.dto.base.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelMessageDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.config.converter.GeometryReadConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.util.Assert;

/**
 * Excel导入(MyExcel SAX读取第一个sheet)
 */
public class ExcelUtils {

    private ExcelUtils() {
    }

    /**
     * 读取文件数据: 转换失败或校验不通过的行记入messages(行号从1开始), 其余行记入datas。
     * GeometryDTO 字段按单元格文本读入坐标串; 坐标类型与图形类型由调用方在保存时使用。
     */
    public static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readExcel(File file, Class<DTO> clazz, Integer startRowNum,
                                                                                 ExcelImportValidate<DTO> validateAndTransform,
                                                                                 CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) {
        // A null file fails fast with IllegalArgumentException from Spring's Assert.
        Assert.notNull(file, "文件不能为空");
        List<ExcelMessageDTO> messages = Lists.newArrayList();
        List<DTO> dataList = Lists.newArrayList();
        new ReadConverterContext().registering(GeometryDTO.class, new GeometryReadConverter());
        try (InputStream inputStream = new FileInputStream(file)) {
            SaxExcelReader.of(clazz)
                    .exceptionally((e, context) -> {
                        ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                        messageDTO.setMessages(Collections.singletonList(context.getField().getName()));
                        messageDTO.setLineNum(context.getRowNum() + 1);
                        messages.add(messageDTO);
                        // Returning true lets the reader go on to later rows.
                        return true;
                    })
                    .sheet(0)
                    .rowFilter(row -> row.getRowNum() >= startRowNum)
                    .readThen(inputStream, (record, rowContext) -> {
                        // Without a validator every converted row is accepted; an empty message
                        // list also counts as a pass.
                        List<String> msg = validateAndTransform == null ? null : validateAndTransform.validate(record);
                        if (CollectionUtils.isNotEmpty(msg)) {
                            ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                            messageDTO.setMessages(msg);
                            messageDTO.setLineNum(rowContext.getRowNum() + 1);
                            messages.add(messageDTO);
                        } else {
                            dataList.add(record);
                        }
                    });
        } catch (IOException e) {
            // Read and close failures surface as unchecked exceptions.
            throw new RuntimeException(e);
        }
        return new ExcelReadDTO<>(dataList, messages);
    }
}
