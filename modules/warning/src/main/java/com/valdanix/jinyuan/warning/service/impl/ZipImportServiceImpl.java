/*
 * Imports a zip archive. It unzips the archive into a folder and reads the first spreadsheet found
 * there into DTOs through ExcelUtils. For each DTO field marked with ImportAttachField, it takes
 * the field's current value as a file name, uploads the matching entry from the folder through the
 * file SDK, and replaces the value with a JSON array of id/name objects. The unzipped folder is
 * deleted in a finally block, so every upload has to finish before readZip returns. file2byte
 * supplies the bytes for each upload.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.warning.annotation.ImportAttachField;
import com.valdanix.jinyuan.warning.service.ZipImportService;
import com.valdanix.jinyuan.warning.util.ExcelImportValidate;
import com.valdanix.jinyuan.warning.util.ExcelUtils;
import com.valdanix.jinyuan.warning.util.ZipUtils;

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

/**
 * 导入压缩包服务实现
 *
 */
@Service
@Slf4j
public class ZipImportServiceImpl implements ZipImportService {

    private final IFileSdkService fileSdkService;

    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }

    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz,
                                                                        Integer startRowNum,
                                                                        ExcelImportValidate<DTO> validateAndTransform,
                                                                        CoordtypeEnum coordtypeEnum,
                                                                        ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {
        Assert.notNull(file, "文件不能为空");
        String folderPath = ZipUtils.unZip(file, null);
        File folder = new File(folderPath);
        // The path returned by unZip must be a directory, because both the spreadsheet and the
        // attachments are looked up in it by name.
        Assert.isTrue(folder.isDirectory(), "文件解压失败");

        try {
            // The suffix match is case-sensitive and is checked only against top-level entries, so
            // "DATA.XLSX" or a spreadsheet inside a subfolder is not found.
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");

            // Only the first match is read, and File.list gives no ordering guarantee, so an
            // archive holding two spreadsheets may use either one.
            String excelFileName = excelFile[0];
            File excel = new File(folderPath + File.separator + excelFileName);

            // When startRowNum is null, reading starts at row 1.
            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, Objects.isNull(startRowNum) ? 1 : startRowNum,
                    validateAndTransform, coordtypeEnum, shapeTypeEnum);
            // A null result, or any validation messages, is returned as it is, with no attachment
            // uploads, so rejected rows never cause files to be uploaded.
            if (Objects.isNull(dtoExcelReadResult) ||
                    CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }

            List<DTO> dataList = dtoExcelReadResult.getDatas();

            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            // Only fields declared on clazz itself are checked, not inherited ones. A marked field
            // without a JavaBeans getter and setter makes PropertyDescriptor throw
            // IntrospectionException out of readZip, after the finally block has still removed the
            // folder.
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.isAnnotationPresent(ImportAttachField.class)) {
                    attachFieldList.add(field.getName());
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                    getMethodMap.put(field.getName(), pd.getReadMethod());
                    setMethodMap.put(field.getName(), pd.getWriteMethod());
                }
            }
            if (CollectionUtils.isEmpty(attachFieldList)) {
                return dtoExcelReadResult;
            }

            dataList.forEach(entity -> attachFieldList.forEach(fieldName -> {
                try {
                    JSONArray fieldValue = new JSONArray();
                    // A null getter result becomes the text "null", which is not empty, so the
                    // lookup below then searches for an entry with that name.
                    String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                    if (StringUtils.isEmpty(attachName)) {
                        return;
                    }
                    // The name must equal a top-level entry exactly. If that entry is a directory,
                    // uploadFile uploads every file beneath it.
                    String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                    if (Objects.isNull(attachList) || attachList.length <= 0) {
                        return;
                    }
                    String attachFileName = attachList[0];
                    File attach = new File(folderPath + File.separator + attachFileName);
                    uploadFile(fieldValue, attach);
                    // For example, a cell value "photos" naming a folder that holds a.jpg and
                    // b.jpg sets the field to
                    // [{"id":...,"name":"a.jpg"},{"id":...,"name":"b.jpg"}]. An empty folder sets
                    // it to "[]".
                    setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Reflection failures are only logged, and the loop goes on with the remaining
                    // fields and entities.
                    log.error("压缩文件导入失败", e);
                }
            }));
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            // This runs on the early returns and on exceptions too, so the extracted files never
            // outlive the call.
            deleteFile(folder);
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. The
     * result reflects only the top-level delete.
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
     * Appends one id/name object per regular file found, recursing through subdirectories in the
     * order listFiles returns them.
     */
    private void uploadFile(JSONArray fieldValue, File attach) {
        if (attach.isDirectory()) {
            File[] childFiles = attach.listFiles();
            if (Objects.isNull(childFiles) || childFiles.length == 0) {
                return;
            }
            for (File listFile : childFiles) {
                uploadFile(fieldValue, listFile);
            }
        } else {
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id", fileId);
            fileJson.put("name", attach.getName());
            fieldValue.add(fileJson);
        }
    }

    /**
     * 文件转byte数组
     *
     * @param tradeFile 文件
     * @return buffer
     */
    public static byte[] file2byte(File tradeFile) {
        // Stays null when an IOException occurs, and that null is what gets returned.
        byte[] buffer = null;

        try {
            FileInputStream fis = new FileInputStream(tradeFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;

            // Copies in 1024-byte chunks, writing only the n bytes actually read in each pass.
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
