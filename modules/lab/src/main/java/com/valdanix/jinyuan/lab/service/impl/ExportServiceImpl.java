/*
 * Builds an Excel workbook from a list of beans, laid out by a JSON column list, and returns it as
 * a downloadable byte array. exportExcel parses the columns into titles and a field order, turns
 * each record into a map through BeanMap, and hands the maps to getExportList. getExportList
 * numbers the rows and formats values through setEntryValue. For fields marked ImportAttachField,
 * it swaps the JSON file reference for a downloaded thumbnail through setImageValue and
 * downloadFile. The rows are streamed into a MyExcel builder and written to memory, and the temp
 * thumbnail files are removed by deleteTempFiles in the finally block, after the workbook bytes
 * exist or building has failed.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.liaochong.myexcel.core.DefaultStreamExcelBuilder;
import com.github.liaochong.myexcel.core.WorkbookType;
import com.github.liaochong.myexcel.core.constant.ImageFile;
import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.WriteConverterContext;
import com.github.liaochong.myexcel.core.strategy.WidthStrategy;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.cloud.vfs.lite.base.dto.FileDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelColumnDTO;
import com.valdanix.jinyuan.lab.annotation.ImportAttachField;
import com.valdanix.jinyuan.lab.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.lab.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.lab.dto.DictDataDTO;
import com.valdanix.jinyuan.lab.service.ExportService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class ExportServiceImpl implements ExportService {

    /**
     * Used only by downloadFile to send the thumbnail request as a form POST.
     */
    private final RestTemplateComponent restTemplateComponent;

    /**
     * Supplies the base file-service URL that downloadFile puts in front of the thumbnail endpoint
     * path.
     */
    private final VortexUrlConfig vortexUrlConfig;

    /**
     * If a thumbnail response body, read as text, contains this marker, the download counts as
     * failed and the cell keeps its original value.
     */
    private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent,
            VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records) {

        WriteConverterContext.registering(new GeometryWriteConverter());
        WriteConverterContext.registering(new DictDataWriterConverter());

        // Declared outside the try so the finally block can reach the converted maps and delete
        // their temp files, even if building fails.
        List<Map> results = null;
        List<String> attachFieldList = Lists.newArrayList();
        try {
            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            Assert.notEmpty(columns, "数据列不能为空");

            List<String> titles = Lists.newArrayList();
            List<String> orders = Lists.newArrayList();
            Map<String, String> formatMapByField = Maps.newHashMap();

            // The key is "seqNum" followed by the current millis, which keeps it apart from
            // ordinary bean property names.
            String seqNumFieldName = "seqNum" + System.currentTimeMillis();

            // 序号
            titles.add("序号");
            // The sequence column comes first in both titles and display order, and getExportList
            // fills it in every row map.
            orders.add(seqNumFieldName);

            for (ExcelColumnDTO column : columns) {
                String title = column.getTitle();
                String field = column.getField();
                String format = column.getFormat();
                Assert.hasText(title, "数据列标题不能为空");
                Assert.hasText(field, "数据列字段不能为空");

                titles.add(title);
                orders.add(field);
                // titles and orders stay index-aligned, so the nth title heads the nth field. A
                // null format makes setEntryValue fall back to a per-type default, and if a field
                // is listed twice, its last format wins.
                formatMapByField.put(field, format);
            }

            if (CollectionUtils.isNotEmpty(records)) {
                // Attachment fields are found only from the first record's class and only among
                // its own declared fields, so the list is read as holding a single type.
                for (Field field : records.get(0).getClass().getDeclaredFields()) {
                    if (field.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(field.getName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(records)) {
                results = records.stream().map(bean -> {
                    Map map = Maps.newHashMap();
                    // BeanMap exposes the bean's properties by name, and the keys are turned into
                    // Strings so the later lookups by field name match.
                    BeanMap beanMap = BeanMap.create(bean);
                    for (Object key : beanMap.keySet()) {
                        Object value = beanMap.get(key);
                        map.put("" + key, value);
                    }
                    return map;
                }).collect(Collectors.toList());

                // Rewrites the maps in place, so results already holds the formatted values and
                // image pairs when it is appended.
                getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
            }

            DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder.of(Map.class)
                    .widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
                    .titles(titles)
                    .style("title->text-align:center", "cell->text-align:center;")
                    // 字段排序
                    .fieldDisplayOrder(orders)
                    // 导出类型
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
                    .start();
            streamExcelBuilder.append(results);

            Workbook workbook = streamExcelBuilder.build();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The workbook is fully written to the in-memory stream before the bytes are taken and
            // the resources are closed.
            workbook.write(byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();

            // For example, "report" with "xlsx" becomes "report.xlsx" before encoding.
            fileName += "." + extension;
            // URLEncoder转码
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            // ISO8859-1编码转码
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());

            HttpHeaders httpHeaders = new HttpHeaders();
            // 文件类型
            httpHeaders.add(HttpHeaders.CONTENT_TYPE, "application/octet-stream");
            // 编码格式
            httpHeaders.add(HttpHeaders.ACCEPT_CHARSET, StandardCharsets.UTF_8.name());
            // 设置文件名称
            httpHeaders.add(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename*=utf-8'zh_cn'" + fileName);

            return ResponseEntity.ok().headers(httpHeaders).body(bytes);
        } catch (Exception e) {
            log.error("导出失败", e);
            // Every failure, including the Assert checks and download or cast errors from the row
            // conversion, is logged and rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            deleteTempFiles(results, attachFieldList);
        }
    }

    /**
     * Touches only values that setImageValue replaced with a Pair holding a File, and leaves
     * unchanged JSON strings alone. Each deletion error is logged on its own, so one failure does
     * not stop the rest.
     */
    private void deleteTempFiles(List<Map> results, List<String> attachFieldList) {
        if (CollectionUtils.isEmpty(results) || CollectionUtils.isEmpty(attachFieldList)) {
            return;
        }
        for (Map<String, Object> result : results) {
            for (String field : attachFieldList) {
                Object value = result.get(field);
                if (value instanceof Pair && ((Pair<?, ?>) value).getValue() instanceof File) {
                    try {
                        Files.deleteIfExists(((File) ((Pair<?, ?>) value).getValue()).toPath());
                    } catch (Exception e) {
                        log.warn("临时文件删除失败", e);
                    }
                }
            }
        }
    }

    /**
     * Numbers the rows from 1 in list order and rewrites values through Map.Entry.setValue, which
     * leaves each map's key set unchanged while it is being iterated. Null values skip both
     * formatting and image download. For an attachment field, setEntryValue runs first, and then
     * setImageValue gets the original value, which must be a JSON String.
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> results) {
        int i = 1;
        for (Map<String, Object> result : results) {
            // Put before the entry loop, because adding a key during entrySet iteration would
            // throw ConcurrentModificationException. Being an Integer, it passes through
            // setEntryValue unchanged.
            result.put(seqNumFieldName, i++);

            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String field = entry.getKey();
                Object value = entry.getValue();

                String format = formatMapByField.get(field);

                if (Objects.isNull(value)) {
                    continue;
                }

                setEntryValue(entry, value, format);

                if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
                    setImageValue(entry, value);
                }
            }
        }
    }

    /**
     * The Pair of ImageFile.class and the file tells MyExcel to embed the picture. If no file
     * comes back, the cell keeps the raw value. A value that is not a String throws
     * ClassCastException, and exportExcel's catch handles it.
     */
    private void setImageValue(Map.Entry<String, Object> entry, Object value) {
        File file = downloadFile((String) value);
        if (Objects.nonNull(file)) {
            entry.setValue(Pair.of(ImageFile.class, file));
        } else {
            entry.setValue(value);
        }
    }

    /**
     * Fetches only the first FileDTO in the parsed array, as a half-scale thumbnail. Returns null
     * for an empty list, an empty body, a body holding the error marker, or a failed temp-file
     * write.
     */
    private File downloadFile(String fileJson) {
        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }

        FileDTO fileDTO = fileDTOList.get(0);

        String url = vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("id", fileDTO.getId());
        paramMap.put("scale", 0.5D);
        ResponseEntity<byte[]> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, byte[].class, null);

        if (Objects.isNull(responseEntity.getBody())) {
            return null;
        }

        // The body is decoded with the platform charset only to look for the error marker.
        String msg = new String(responseEntity.getBody());
        if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }

        String name = fileDTO.getName();
        String prefix = StringUtils.substringBeforeLast(name, ".");
        // The name splits at its last dot, so "photo.site.jpg" gives prefix "photo.site" and
        // suffix "jpg", and the temp file keeps its extension. A name with no dot gives the whole
        // name as prefix and an empty suffix.
        String suffix = StringUtils.substringAfterLast(name, ".");

        File file = null;

        try {
            // The temp file must last until the workbook embeds the image; exportExcel removes it then.
            Path path = Files.createTempFile(prefix, "." + suffix);
            Files.write(path, responseEntity.getBody());
            file = path.toFile();
        } catch (Exception e) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
        }
        return file;
    }

    /**
     * Date-like values become strings, using the column format or a per-type default. DictDataDTO
     * is reduced to its value and GeometryDTO to its lngLats, and any other type is left as it is.
     * A malformed pattern makes ofPattern throw IllegalArgumentException.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            // The zone is needed because an Instant carries no calendar fields, so it is formatted
            // in the system default zone.
            String str = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault()).format(((Date) value).toInstant());
            entry.setValue(str);

        } else if (value instanceof LocalTime) {
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }
            // A column format with date fields cannot be applied to a LocalTime, and format throws
            // an exception.
            String str = DateTimeFormatter.ofPattern(format).format((LocalTime) value);
            entry.setValue(str);

        } else if (value instanceof LocalDate) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd";
            }
            String str = DateTimeFormatter.ofPattern(format).format((LocalDate) value);
            entry.setValue(str);

        } else if (value instanceof LocalDateTime) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            String str = DateTimeFormatter.ofPattern(format).format((LocalDateTime) value);
            entry.setValue(str);

        } else if (value instanceof DictDataDTO) {
            entry.setValue(((DictDataDTO) value).getValue());

        } else if (value instanceof GeometryDTO) {
            entry.setValue(((GeometryDTO) value).getLngLats());
        }
    }
}
