/*
 * Imports an uploaded zip holding one Excel sheet plus attachment files. readZip unpacks the
 * upload to a folder and reads the first xls/xlsx file it finds into DTOs through ExcelUtils. For
 * each DTO field marked with ImportAttachField, it treats the field's current value as a file name
 * in the folder. It uploads that file, or every file under it if it is a directory, through
 * fileSdkService, then replaces the field with a JSON array of {id,name} objects. The extracted
 * folder is deleted in a finally block whatever the outcome. file2byte loads each file fully into
 * memory for the upload.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.dto.base.AbstractBaseDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.config.annotation.ImportAttachField;
import com.valdanix.jinyuan.config.service.ZipImportService;
import com.valdanix.jinyuan.config.util.ExcelImportValidate;
import com.valdanix.jinyuan.config.util.ExcelUtils;
import com.valdanix.jinyuan.config.util.ZipUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class ZipImportServiceImpl implements ZipImportService {

    private final IFileSdkService fileSdkService;
    private final String temple = "/vortex/tmp";

    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }

    /**
     * get方法前缀
     */
    private final static String GET_PREFIX = "get";

    /**
     * A null file fails the Assert with IllegalArgumentException before anything is unpacked.
     * Attachments are processed only when the sheet read returns a result with no messages.
     */
    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum,
                                                                        ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {

        Assert.notNull(file, "文件不能为空");
        String folderPath = ZipUtils.unZip(file, null);
        File folder = new File(folderPath);
        Assert.isTrue(folder.isDirectory(), "文件解压失败");
        try {
            // Excel files are chosen by case-sensitive suffix. When several are present, only the
            // first name returned by File.list is read, and that order is not defined.
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");
            String excelFileName = excelFile[0];
            File excel = new File(folderPath + File.separator + excelFileName);
            // Reading starts at startRowNum, or at row 1 when it is not given.
            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, Objects.isNull(startRowNum) ? 1 : startRowNum, validateAndTransform, coordtypeEnum, shapeTypeEnum);
            // A null result, or one carrying validation messages, is returned as is, so no
            // attachment is uploaded for a sheet that failed validation.
            if (Objects.isNull(dtoExcelReadResult) || CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }
            List<DTO> dataList = dtoExcelReadResult.getDatas();
            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            // Only fields declared on clazz itself are scanned, not inherited ones.
            // PropertyDescriptor requires a JavaBeans getter and setter for each marked field. If
            // one is missing it throws IntrospectionException, which leaves readZip after the
            // finally cleanup.
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(ImportAttachField.class)) {
                    attachFieldList.add(field.getName());
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                    getMethodMap.put(field.getName(), pd.getReadMethod());
                    setMethodMap.put(field.getName(), pd.getWriteMethod());
                }
            }
            // When no field is marked, the parsed data is returned without touching the folder.
            if (CollectionUtils.isEmpty(attachFieldList)) {
                return dtoExcelReadResult;
            }
            dataList.forEach(entity -> {
                attachFieldList.forEach(fieldName -> {
                    try {
                        JSONArray fieldValue = new JSONArray();
                        // String.valueOf turns a null field into the text "null", so the empty
                        // check below catches only "". A null field then searches the folder for a
                        // file literally named "null".
                        String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                        if (StringUtils.isEmpty(attachName)) {
                            return;
                        }
                        // Only names directly in the extracted folder are matched, and the match
                        // is exact.
                        String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                        if (Objects.isNull(attachList) || attachList.length <= 0) {
                            return;
                        }
                        String attachFileName = attachList[0];
                        File attach = new File(folderPath + File.separator + attachFileName);
                        // If the name is a directory, every file beneath it is uploaded. An empty
                        // directory leaves fieldValue empty, and the field is then set to "[]".
                        uploadFile(fieldValue, attach);
                        setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        log.error("压缩文件导入失败", e);
                    }
                });
            });
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            // Runs after every return and exception, including early returns for validation
            // messages, so the extracted files do not remain on disk.
            deleteFile(folder);
        }
    }

    /**
     * Deletes children depth-first before their parent, because File.delete fails on a non-empty
     * directory. The caller ignores the returned result.
     */
    private boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (Objects.nonNull(childFiles)) {
                for (File listFile : childFiles) {
                    deleteFile(listFile);
                }
            }
        }
        return file.delete();
    }

    /**
     * 递归上传文件 并在fieldValue中追加文件json
     *
     * @param fieldValue 文件列表
     * @param attach     文件
     */
    private void uploadFile(JSONArray fieldValue, File attach) {

        // Recurses through nested directories, appending one entry per regular file in listFiles
        // order.
        if (attach.isDirectory()) {
            File[] childFiles = attach.listFiles();
            if (Objects.isNull(childFiles) || childFiles.length == 0) {
                return;
            }
            for (File listFile : childFiles) {
                uploadFile(fieldValue, listFile);
            }
        } else {
            // The file id returned by the upload is stored with the file's own name, not its path
            // within the zip.
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id", fileId);
            fileJson.put("name", attach.getName());
            fieldValue.add(fileJson);
        }
    }

    /**
     * Copies the file into memory in 1024-byte chunks. On an IOException it logs the error and
     * returns null.
     */
    public static byte[] file2byte(File tradeFile) {
        byte[] buffer = null;

        try {
            FileInputStream fis = new FileInputStream(tradeFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }

            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (IOException e) {
            log.error("文件转byte数组异常", e);
        }
        return buffer;
    }
}
