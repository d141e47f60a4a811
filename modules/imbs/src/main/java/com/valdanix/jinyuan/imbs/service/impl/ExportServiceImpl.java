/*
 * Builds an Excel workbook in memory from a list of beans and a JSON column description, and
 * returns it as a file download. exportExcel parses the columns into titles and a field order,
 * headed by a generated sequence column, and turns each bean into a map. getExportList then
 * numbers the rows, formats dates, flattens dictionary and geometry values, and replaces
 * attachment fields with downloaded thumbnail files. The stream builder writes the maps into the
 * workbook, the bytes are copied out, and the temporary image files are deleted before the bytes
 * are sent with attachment headers. Any failure is logged and rethrown as RuntimeException.
 */
package com.valdanix.jinyuan.imbs.service.impl;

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
import com.valdanix.jinyuan.imbs.annotation.ImportAttachField;
import com.valdanix.jinyuan.imbs.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.imbs.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.imbs.dto.DictDataDTO;
import com.valdanix.jinyuan.imbs.service.ExportService;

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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @Description 导出
 */
@Slf4j
@Service
public class ExportServiceImpl implements ExportService {

    /**
     * Posts the form requests that download attachment thumbnails.
     */
    private final RestTemplateComponent restTemplateComponent;
    /**
     * Supplies the file service base URL that the thumbnail endpoint path is appended to.
     */
    private final VortexUrlConfig vortexUrlConfig;
    /**
     * The thumbnail endpoint returns bytes, so a failed call is recognised by this text appearing
     * in the decoded body.
     */
    private final static String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent,
                             VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension,
                                                  String columnJson, List<T> records) {

        // Registers the geometry and dictionary converters in the library's static converter
        // context before the builder is created.
        WriteConverterContext.registering(new GeometryWriteConverter());
        WriteConverterContext.registering(new DictDataWriterConverter());

        try {

            //解析需要导出的列信息
            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            Assert.notEmpty(columns, "数据列不能为空");

            List<String> titles = Lists.newArrayList();
            List<String> orders = Lists.newArrayList();
            Map<String, String> formatMapByField = Maps.newHashMap();
            // The timestamp suffix keeps the sequence column's key apart from an ordinary bean
            // property such as seqNum.
            String seqNumFieldName = "seqNum" + System.currentTimeMillis();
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

            //数据转map
            //需要下载并制作成图片文件的字段
            List<String> attachFieldList = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(records)) {
                // Attachment fields are found only among fields declared directly on the first
                // record's class. Inherited fields are not inspected, and every record is taken to
                // share that class.
                Class<?> clazz = records.get(0).getClass();
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    if (field.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(field.getName());
                    }
                }
            }
            // Stays null when there are no records, and deleteImageFiles then returns at once.
            List<Map> results = null;
            if(CollectionUtils.isNotEmpty(records)) {
                //数据准备
                results = records.stream().map(a -> {
                    Map map = Maps.newHashMap();
                    // BeanMap exposes the bean's properties, and each key is turned into a string
                    // so it can match the field names from the column JSON.
                    BeanMap beanMap = BeanMap.create(a);
                    for (Object key : beanMap.keySet()) {
                        Object value = beanMap.get(key);
                        map.put("" + key, value);
                    }
                    return map;
                }).collect(Collectors.toList());
                //构造需要
                getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
            }
            // fieldDisplayOrder picks map values by the keys in orders, so the sequence column
            // comes first and the others follow the column JSON. The extension is upper-cased to
            // pick the WorkbookType, e.g. "xlsx" gives XLSX, and an extension with no matching
            // constant makes valueOf throw.
            DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder.of(Map.class)
                    .widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
                    .titles(titles)
                    .style("title->text-align:center", "cell->text-align:center;")
                    .fieldDisplayOrder(orders)
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
                    .start();
            //追加数据
            streamExcelBuilder.append(results);
            Workbook workbook = streamExcelBuilder.build();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            workbook.write(byteArrayOutputStream);

            // The bytes are copied out before any resource is closed.
            byte[] bytes = byteArrayOutputStream.toByteArray();

            //关闭资源，删除临时文件
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();
            // Temporary image files are removed only after the workbook has been built and
            // written, because the image cells refer to them.
            deleteImageFiles(results);


            fileName = fileName + "." + extension;

            // The name is URL-encoded as UTF-8, e.g. "daily report" with "xlsx" becomes
            // "daily+report.xlsx". The result is plain ASCII and can be carried in a header.
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());

            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());

            HttpHeaders httpHeaders = new HttpHeaders();

            httpHeaders.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);
            httpHeaders.add(HttpHeaders.ACCEPT_CHARSET, StandardCharsets.UTF_8.name());
            // filename* is the extended parameter form, which states the charset and language
            // before the encoded name.
            httpHeaders.add(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename*=utf-8'zh_cn'" + fileName);

            return ResponseEntity.ok()
                    .headers(httpHeaders)
                    .body(bytes);
        } catch (Exception e) {
            // Assertion failures from the column checks end up here too and reach the caller
            // wrapped like any other error.
            log.error("导出失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks every value of every row map and deletes the file held in each image Pair made by
     * setImageValue. Other values are ignored.
     */
    private void deleteImageFiles(List<Map> results) {
        if (results == null) {
            return;
        }
        for (Map<?, ?> result : results) {
            for (Object v : result.values()) {
                if (v instanceof Pair && ((Pair<?, ?>) v).getValue() instanceof File) {
                    ((File) ((Pair<?, ?>) v).getValue()).delete();
                }
            }
        }
    }

    /**
     * 数据填充导出的结果
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> results) {
        //记录序号
        int seqNum = 1;
        // Rows are numbered from 1 in list order, so the third map gets 3. The number is added
        // before the entries are walked, so the sequence entry is visited too and, being an
        // Integer, stays unchanged.
        for (Map<String, Object> result : results) {
            result.put(seqNumFieldName, seqNum++);
            // Values are replaced through entry.setValue, which changes no map structure, so
            // iterating the entry set meanwhile is allowed.
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String field = entry.getKey();
                Object value = entry.getValue();
                String format = formatMapByField.get(field);
                // Null values are skipped, so they are neither formatted nor downloaded.
                if (Objects.isNull(value)) {
                    continue;
                }
                //格式化日期等
                setEntryValue(entry, value, format);

                //附件字段值转为图片
                if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
                    //值替换为文件
                    setImageValue(entry, value);
                }
            }
        }
    }

    /**
     * Casts the value to String, so an attachment field must hold a JSON file list. If no
     * thumbnail is obtained, the original string stays in the cell.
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
     * 下载文件到本地 并返回
     */
    private File downloadFile(String fileJson) {
        // Only the first file in the JSON array is used, and an empty or null list gives null.
        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }
        FileDTO fileDTO = fileDTOList.get(0);
        String url = vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("id", fileDTO.getId());
        // Requests the thumbnail of that file id at scale 0.5.
        paramMap.put("scale", 0.5);
        ResponseEntity<byte[]> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, byte[].class, (HttpHeaders) null);
        // A null body, the error marker in the body, or a failure while writing the temp file each
        // give null.
        if (Objects.isNull(responseEntity.getBody())) {
            return null;
        }
        String msg = new String(responseEntity.getBody());
        if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }
        String name = fileDTO.getName();
        // The temp file takes the prefix and suffix around the last dot, e.g. photo.jpg gives
        // prefix photo and suffix jpg. A name with no dot keeps the whole name as prefix and a
        // bare "." as suffix.
        String prefix = StringUtils.substringBeforeLast(name, ".");
        String suffix = StringUtils.substringAfterLast(name, ".");
        File file = null;
        try {
            Path path = Files.createTempFile(prefix, "." + suffix);
            Files.write(path, responseEntity.getBody());
            file = path.toFile();
        } catch (Exception e) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
        }
        return file;
    }

    /**
     * Replaces a value by type. Date and time types are formatted with the column format or a
     * default, DictDataDTO becomes its value, GeometryDTO becomes its coordinate list, and other
     * types stay unchanged. A format that is not a valid pattern makes ofPattern throw, which ends
     * the export.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            // A Date is formatted from its Instant in the system default time zone.
            String str = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault()).format(((Date) value).toInstant());
            entry.setValue(str);
        } else if (value instanceof LocalTime) {
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }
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
