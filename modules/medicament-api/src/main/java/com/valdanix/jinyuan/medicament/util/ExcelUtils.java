/*
 * Reads the first sheet of an uploaded or local Excel file into DTO objects with a streaming SAX
 * reader, and collects per-row problems alongside the accepted rows. Both readExcel overloads open
 * an input stream and pass it, together with fresh message and data lists, to getDataList. That
 * method first finds the fields of clazz typed GeometryDTO and their bean accessors. Then, for
 * each row from startRowNum on, it stamps shape and coordinate types onto those geometries, runs
 * the optional validator and sorts the row into data or messages. Cell conversion failures are
 * also recorded as messages, and the result pairs both lists.
 */
package com.valdanix.jinyuan.medicament.util;

import com.github.liaochong.myexcel.core.SaxExcelReader;
import com.github.liaochong.myexcel.core.converter.ReadConverterContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelMessageDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.medicament.converter.GeometryReadConverter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
public class ExcelUtils {
    /**
     * 读取文件数据
     *
     * @param file      上传 文件
     * @param clazz           对象类型
     * @param startRowNum     开始行数
     * @param validateAndTransform 校验函数
     * @param coordtypeEnum   坐标类型
     * @param shapeTypeEnum   geometry 类型
     * @param <DTO>           入参对象泛型
     * @return ExcelReadDTO<DTO>
     */
    public static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readExcel(MultipartFile file, Class<DTO> clazz,
                                                                                 Integer startRowNum,
                                                                                 ExcelImportValidate<DTO> validateAndTransform,
                                                                                 CoordtypeEnum coordtypeEnum,
                                                                                 ShapeTypeEnum shapeTypeEnum) {
        // A null file makes Assert.notNull throw IllegalArgumentException, which neither catch
        // handles, so it reaches the caller. An IOException is wrapped in a RuntimeException. An
        // IntrospectionException, raised when a geometry field lacks JavaBeans accessors, is only
        // logged and makes this method return null, so callers must check for null.
        try {
            Assert.notNull(file, "文件不能为空");

            List<ExcelMessageDTO> messages = Lists.newArrayList();
            List<DTO> dataList = Lists.newArrayList();
            InputStream inputStream = file.getInputStream();
            return getDataList(clazz, startRowNum, validateAndTransform, messages, dataList, inputStream, coordtypeEnum, shapeTypeEnum);
        } catch (IOException e) {
            log.error("EXCEL读取异常", e);
            throw new RuntimeException(e);
        } catch (IntrospectionException e) {
            log.error("EXCEL读取异常", e);
            return null;
        }
    }

    /**
     * Works the same way for a file on disk. A missing or unreadable file raises
     * FileNotFoundException, an IOException, so it surfaces as a RuntimeException.
     */
    public static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readExcel(File file, Class<DTO> clazz,
                                                                                 Integer startRowNum,
                                                                                 ExcelImportValidate<DTO> validateAndTransform,
                                                                                 CoordtypeEnum coordtypeEnum,
                                                                                 ShapeTypeEnum shapeTypeEnum) {
        try {
            Assert.notNull(file, "文件不能为空");

            List<ExcelMessageDTO> messages = Lists.newArrayList();
            List<DTO> dataList = Lists.newArrayList();
            InputStream inputStream = new FileInputStream(file);
            return getDataList(clazz, startRowNum, validateAndTransform, messages, dataList, inputStream, coordtypeEnum, shapeTypeEnum);
        } catch (IOException e) {
            log.error("EXCEL读取异常", e);
            throw new RuntimeException(e);
        } catch (IntrospectionException e) {
            log.error("EXCEL读取异常", e);
            return null;
        }
    }


    /**
     * messages and dataList are filled from inside the reader callbacks and then returned
     * together. The stream passed in is closed here, not by the readExcel callers.
     */
    private static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> getDataList(Class<DTO> clazz,
                                                                                    Integer startRowNum,
                                                                                    ExcelImportValidate<DTO> validateAndTransform,
                                                                                    List<ExcelMessageDTO> messages,
                                                                                    List<DTO> dataList,
                                                                                    InputStream inputStream,
                                                                                    CoordtypeEnum coordtypeEnum,
                                                                                    ShapeTypeEnum shapeTypeEnum) throws IOException, IntrospectionException {
        new ReadConverterContext().registering(GeometryDTO.class, new GeometryReadConverter());
        List<String> geometryFieldList = org.apache.commons.compress.utils.Lists.newArrayList();
        Map<String, Method> getMethodMap = Maps.newHashMap();
        Map<String, Method> setMethodMap = Maps.newHashMap();

        // getDeclaredFields returns only fields declared on clazz itself, so GeometryDTO fields
        // inherited from a superclass are not stamped below. PropertyDescriptor needs a matching
        // getter and setter for each such field; otherwise it throws IntrospectionException before
        // any row is read.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType().equals(GeometryDTO.class)) {
                geometryFieldList.add(field.getName());
                PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                getMethodMap.put(field.getName(), pd.getReadMethod());
                setMethodMap.put(field.getName(), pd.getWriteMethod());
            }
        }

        SaxExcelReader.of(clazz)
                // 数据转化异常记录
                .exceptionally((e, context) -> {
                    ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                    messageDTO.setMessages(Collections.singletonList(context.getField().getName()));
                    // 当前行
                    messageDTO.setLineNum(context.getRowNum() + 1);
                    messages.add(messageDTO);
                    return true;
                })
                // 仅读取第一个sheet页数据
                .sheet(0)
                .rowFilter(row -> row.getRowNum() >= startRowNum)
                // 边读边取
                .readThen(inputStream, (record, rowContext) -> {
                    // For each geometry field, a null value is left untouched. Otherwise its shape
                    // type defaults to POLYGON and its coordinate type to gps when the matching
                    // enum argument is null. Reflection errors are logged per field, and the row
                    // is still processed.
                    geometryFieldList.forEach(geometryField -> {
                        try {
                            GeometryDTO geo = (GeometryDTO) getMethodMap.get(geometryField).invoke(record);
                            if (Objects.isNull(geo)) {
                                return;
                            }
                            geo.setShapeType(Objects.nonNull(shapeTypeEnum) ? shapeTypeEnum.getKey() : ShapeTypeEnum.POLYGON.getKey());
                            geo.setCoordinateType(Objects.nonNull(coordtypeEnum) ? coordtypeEnum.getKey() : CoordtypeEnum.gps.getKey());
                            setMethodMap.get(geometryField).invoke(record, geo);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            log.error("EXCEL读取异常", e);
                        }
                    });
                    // A validator that returns a null or empty list accepts the row. Any message
                    // makes the row go to messages, with its one-based line number, instead of
                    // dataList. Without a validator, every row that reaches this callback is
                    // accepted.
                    if (Objects.nonNull(validateAndTransform)) {
                        List<String> msg = validateAndTransform.validate(record);
                        if (CollectionUtils.isNotEmpty(msg)) {
                            ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                            messageDTO.setMessages(msg);
                            messageDTO.setLineNum(rowContext.getRowNum() + 1);
                            messages.add(messageDTO);
                        } else {
                            dataList.add(record);
                        }
                    } else {
                        dataList.add(record);
                    }
                });
        // The stream is closed only after readThen has finished with every row.
        if (inputStream != null) {
            inputStream.close();
        }
        return new ExcelReadDTO<>(dataList, messages);
    }
}
