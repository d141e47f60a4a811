/*
 * Turns a list of records into an Excel workbook and returns it as a downloadable HTTP response.
 * exportExcel parses the column JSON into titles, field order and per-field formats, then converts
 * each record into a property map. getExportList numbers the rows, formats values through
 * setEntryValue, and swaps attachment fields for downloaded thumbnails through setImageValue and
 * downloadFile. The maps are streamed into the workbook, which is written to bytes. The finally
 * block then deletes the thumbnail temp files, so they last only for one call.
 */
package com.valdanix.jinyuan.equipment.service.impl;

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
import com.valdanix.envcloud.framework.lite.base.dto.FileDTO;
import com.valdanix.envcloud.framework.lite.base.dto.GeometryDTO;
import com.valdanix.envcloud.framework.lite.base.dto.excel.ExcelColumnDTO;
import com.valdanix.jinyuan.equipment.annotation.ImportAttachField;
import com.valdanix.jinyuan.equipment.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.equipment.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.equipment.dto.DictDataDTO;
import com.valdanix.jinyuan.equipment.service.ExportService;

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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ExportServiceImpl implements ExportService {

    private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);

    private final RestTemplateComponent restTemplateComponent;

    private final VortexUrlConfig vortexUrlConfig;


    /**
     * Text searched for in the thumbnail response body; when it is present, the body is treated as
     * an error reply rather than as image bytes.
     */
    private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records) {

        // The geometry and dictionary write converters are registered in the myexcel converter
        // context on every call, before any cell is written.
        WriteConverterContext.registering(new GeometryWriteConverter());
        WriteConverterContext.registering(new DictDataWriterConverter());
        Workbook workbook;
        ByteArrayOutputStream byteArrayOutputStream;
        DefaultStreamExcelBuilder<Map> streamExcelBuilder;
        // Declared outside the try so that the finally block can reach the maps and the attachment
        // fields for temp-file cleanup, even after a failure.
        List<Map> results = null;
        List<String> attachFieldList = Lists.newArrayList();
        try {
            // 1. 内容解析
            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            // Assert failures throw IllegalArgumentException, which the catch below logs and wraps
            // in a RuntimeException like any other error.
            Assert.notEmpty(columns, "数据列不能为空");

            // titles and orders stay index-aligned: position 0 is the sequence column, followed by
            // one entry per column in JSON order.
            List<String> titles = Lists.newArrayList();
            List<String> orders = Lists.newArrayList();
            // Format strings keyed by field; setEntryValue falls back to a type default when a
            // format is blank or the column has none.
            Map<String, String> formatMapByField = Maps.newHashMap();
            String seqNumFieldName = "seqNum" + System.currentTimeMillis(); // 避免db字段冲突
            titles.add("序号");
            orders.add(seqNumFieldName);

            for (ExcelColumnDTO column : columns) {
                String title = column.getTitle();
                String field = column.getField();
                String format = column.getFormat();
                Assert.hasText(title, "数据列标题不能为空");
                Assert.hasText(field, "数据列字段不能为空");

                titles.add(title);
                orders.add(field);
                formatMapByField.put(field, format);
            }

            if (CollectionUtils.isNotEmpty(records)) {
                // Attachment fields are read only from the first record's class, and
                // getDeclaredFields leaves out inherited fields, so an annotated field in a
                // superclass is not treated as an attachment.
                Field[] declaredFields = records.get(0).getClass().getDeclaredFields();
                for (Field field : declaredFields) {
                    if (field.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(field.getName());
                    }
                }
            }

            // 2. 更新格式
            // With no records, results stays null and the sheet gets titles only.
            if (CollectionUtils.isNotEmpty(records)) {
                results = records.stream()
                        .map(record -> {
                            Map map = Maps.newHashMap();
                            // BeanMap keys are the record's property names, turned into Strings
                            // here, so a column field must equal a property name for its values to
                            // appear.
                            BeanMap beanMap = BeanMap.create(record);
                            for (Object key : beanMap.keySet()) {
                                Object value = beanMap.get(key);
                                map.put(key + "", value);
                            }
                            return map;
                        }).collect(Collectors.toList());
                getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
            }

            // WorkbookType.valueOf takes the upper-cased extension, so "xlsx" gives XLSX; an
            // extension with no matching constant throws IllegalArgumentException, which ends up
            // in the catch.
            streamExcelBuilder = DefaultStreamExcelBuilder.of(Map.class)
                    .widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
                    .titles(titles)
                    .style("title->text-align:center", "cell->text-align:center;")  // 标题居中,内容居中
                    .fieldDisplayOrder(orders)
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
                    .start();

            streamExcelBuilder.append(results);

            // 这里返回生成的workbook
            workbook = streamExcelBuilder.build();
            byteArrayOutputStream = new ByteArrayOutputStream();
            workbook.write(byteArrayOutputStream);

            // 3.返回结果
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // The bytes are copied out before the stream, workbook and builder are closed, so
            // closing does not touch the response body.
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();

            fileName = fileName + "." + extension;
            // URLEncoder yields ASCII percent-escapes, so "设备.xlsx" becomes
            // "%E8%AE%BE%E5%A4%87.xlsx" and spaces become "+"; because the result is ASCII, the
            // ISO-8859-1 step below leaves it as it is.
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());

            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("Content-Type", "application/octet-stream");
            httpHeaders.add("Accept-Charset", StandardCharsets.UTF_8.name());
            // The filename* form names utf-8 as the charset, so clients decode the percent-escapes
            // back to the original characters.
            httpHeaders.add("Content-Disposition", "attachment;filename*=utf-8'zh_cn'" + fileName);
            return ResponseEntity.ok().headers(httpHeaders).body(bytes);
        } catch (Exception e) {
            log.error("导出失败", e);
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on failure, so the thumbnail temp files do not outlive the
            // request.
            deleteTempFiles(results, attachFieldList);
        }
    }

    private void deleteTempFiles(List<Map> results, List<String> attachFieldList) {
        // There is nothing to delete when no records were converted or no field carries the
        // attachment annotation.
        if (CollectionUtils.isEmpty(results) || CollectionUtils.isEmpty(attachFieldList)) {
            return;
        }
        for (Map<String, Object> result : results) {
            for (String field : attachFieldList) {
                Object value = result.get(field);
                // Only values that setImageValue replaced with a Pair holding a File are temp
                // files; attachment values left as their original text are skipped.
                if (value instanceof Pair && ((Pair<?, ?>) value).getValue() instanceof File) {
                    // A failed delete is logged, and the loop goes on with the remaining files.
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
     * Changes the maps in place: each gets a 1-based sequence number, every non-null value goes
     * through setEntryValue, and attachment fields are then replaced with images.
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> results) {
        int seqNum = 1;
        for (Map<String, Object> result : results) {
            // The sequence number is put before the entry loop starts, so the map is not
            // structurally changed while it is iterated; entry.setValue below only replaces
            // values. As an Integer it passes through setEntryValue unchanged.
            result.put(seqNumFieldName, seqNum++);
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String field = entry.getKey();
                Object value = entry.getValue();
                String format = formatMapByField.get(field);
                // Null values stay null and never reach the formatter or the download.
                if (Objects.isNull(value)) {
                    continue;
                }
                setEntryValue(entry, value, format);
                // The attachment check receives the value read before setEntryValue ran, and
                // setImageValue casts it to String, so an attachment property must hold the file
                // JSON text.
                if (CollectionUtils.isNotEmpty(attachFieldList)
                        && attachFieldList.contains(field)) {
                    setImageValue(entry, value);
                }
            }
        }
    }

    /**
     * A Pair keyed by ImageFile holding the file marks the cell as an image, and deleteTempFiles
     * later looks for exactly that shape; when no file comes back, the original JSON text stays in
     * the cell.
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
     * Expects a JSON array of FileDTO and fetches a thumbnail for the first file only. Returns
     * null for an empty array, a null body, an error reply or a failed write.
     */
    private File downloadFile(String fileJson) {
        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }
        FileDTO fileDTO = fileDTOList.get(0);
        // 1. 查询缩略图
        String url = vortexUrlConfig.getFileUrl() +
                "/vortex/rest/cloud/np/file/downloadFileThumbnail";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("id", fileDTO.getId());
        paramMap.put("scale", 0.5);

        ResponseEntity<byte[]> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, byte[].class, null);
        if (Objects.isNull(responseEntity.getBody())) {
            return null;
        }

        // The body bytes are read as text only to search for the error marker; the unchanged bytes
        // are what gets written to the temp file.
        String msg = new String(responseEntity.getBody());
        if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }

        String name = fileDTO.getName();
        // For "photo.jpg" the prefix is "photo" and the suffix "jpg"; a name with no dot gives the
        // whole name as prefix and an empty suffix, so the temp file name ends in ".".
        String prefix = StringUtils.substringBeforeLast(name, ".");
        String suffix = StringUtils.substringAfterLast(name, ".");

        File file = null;
        try {
            // The temp file keeps the original extension so the image type can be told from it.
            // The file is not deleted here; exportExcel removes it once the sheet is built.
            Path path = Files.createTempFile(prefix, "." + suffix);
            Files.write(path, responseEntity.getBody());
            file = path.toFile();
        } catch (Exception e) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
        }
        return file;
    }

    /**
     * Chooses by runtime type: Date, LocalTime, LocalDate and LocalDateTime become strings using
     * the column format or a type default, DictDataDTO becomes its value and GeometryDTO its
     * lngLats; values of any other type are left unchanged.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            // 1. 对于时间类型的格式化
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            // Date carries no zone, so the system default zone is applied; with a blank format and
            // a UTC+8 zone, an instant at 00:30 UTC prints with the time 08:30:00.
            String str = DateTimeFormatter.ofPattern(format)
                    .withZone(ZoneId.systemDefault())
                    .format(((Date) value).toInstant());
            entry.setValue(str);
        } else if (value instanceof LocalTime) {
            // ofPattern throws IllegalArgumentException for an invalid pattern, and formatting a
            // LocalTime with date letters such as yyyy throws; either failure ends the export
            // through the catch in exportExcel.
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }
            String str = DateTimeFormatter.ofPattern(format)
                    .format((LocalTime) value);
            entry.setValue(str);
        } else if (value instanceof LocalDate) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd";
            }
            String str = DateTimeFormatter.ofPattern(format)
                    .format((LocalDate) value);
            entry.setValue(str);
        } else if (value instanceof LocalDateTime) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            String str = DateTimeFormatter.ofPattern(format)
                    .format((LocalDateTime) value);
            entry.setValue(str);
        } else if (value instanceof DictDataDTO) {
            // 2. 对字典数据导出
            entry.setValue(((DictDataDTO) value).getValue());
        } else if (value instanceof GeometryDTO) {
            // 3. 对经纬度
            entry.setValue(((GeometryDTO) value).getLngLats());
        }
    }
}
