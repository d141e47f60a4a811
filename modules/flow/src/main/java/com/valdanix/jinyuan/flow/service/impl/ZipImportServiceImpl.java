/*
 * Imports an Excel sheet that arrives in a zip archive together with attachment files. readZip
 * unpacks the upload into a temporary folder and reads the first xls/xlsx file through ExcelUtils.
 * For each DTO field annotated with ImportAttachField, it treats the cell value as a file name in
 * that folder and uploads that file through fileSdkService (every file under it, if it is a
 * directory). It then replaces the field with a JSON array of id/name objects. Getters and setters
 * are reached by reflection, and the unpacked folder is deleted recursively in a finally block.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.flow.annotation.ImportAttachField;
import com.valdanix.jinyuan.flow.service.ZipImportService;
import com.valdanix.jinyuan.flow.util.ExcelImportValidate;
import com.valdanix.jinyuan.flow.util.ExcelUtils;
import com.valdanix.jinyuan.flow.util.ZipUtils;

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
 * 导入服务
 *
 */
@Service
@Slf4j
public class ZipImportServiceImpl implements ZipImportService {

    private final IFileSdkService fileSdkService;

    /**
     * The file SDK is injected through the constructor and used only for attachment uploads.
     */
    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }


    private final String temple = "/vortex/tmp";
    private static final String GET_PREFIX = "get";

    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file,
                                                                         Class<DTO> clazz,
                                                                         Integer startRowNum,
                                                                         ExcelImportValidate<DTO> validateAndTransform,
                                                                         CoordtypeEnum coordtypeEnum,
                                                                         ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {
        // Rejects a null upload with IllegalArgumentException before anything is unpacked.
        Assert.notNull(file, "文件不能为空");

        // 解压到临时目录
        String folderPath = ZipUtils.unZip(file, null);
        // unZip returns the path of the folder the archive was extracted into.
        File folder = new File(folderPath);
        Assert.isTrue(folder.isDirectory(), "文件解压失败");


        try {
            // 读取excel文件名，取压缩包内excel文件
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            // File.list returns null when the folder cannot be read, so the null check and the
            // length check both map to the same message.
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");
            // Only the top level of the folder is searched. The order of File.list is not defined,
            // so with several Excel files any one of them may be chosen.
            String excelFileName = excelFile[0];

            File excel = new File(folderPath + File.separator + excelFileName);

            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, 1, validateAndTransform, coordtypeEnum, shapeTypeEnum);
            // 读取附件的字段处理
            if (Objects.isNull(dtoExcelReadResult) || CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }
            List<DTO> dataList = dtoExcelReadResult.getDatas();
            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            // getDeclaredFields returns only fields declared on clazz itself. Annotated fields
            // inherited from a superclass are not processed.
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.isAnnotationPresent(ImportAttachField.class)) {
                    attachFieldList.add(field.getName());
                    // PropertyDescriptor needs a getter and setter for the field; otherwise it
                    // throws IntrospectionException, which leaves readZip after the finally block
                    // has cleaned up.
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);

                    getMethodMap.put(field.getName(), pd.getReadMethod());
                    setMethodMap.put(field.getName(), pd.getWriteMethod());
                }
            }
            // Without annotated fields, the parsed rows are returned unchanged.
            if (CollectionUtils.isEmpty(attachFieldList)) {
                return dtoExcelReadResult;
            }

            // Visits every row and every attachment field. Each pair is handled on its own, and a
            // return inside the lambda skips only that pair.
            dataList.forEach(entity -> attachFieldList.forEach(fieldName -> {
                try {
                    JSONArray fieldValue = new JSONArray();
                    // 取附件名
                    String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                    if (StringUtils.isEmpty(attachName)) {
                        return;
                    }
                    // 取附件
                    String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                    if (Objects.isNull(attachList) || attachList.length <= 0) {
                        return;
                    }
                    String attachFileName = attachList[0];

                    File attach = new File(folderPath + File.separator + attachFileName);
                    // If the entry is a directory, every file beneath it is added to the same
                    // array. An empty directory leaves the array empty.
                    uploadFile(fieldValue, attach);

                    // The setter receives JSON text such as [{"id":"…","name":"a.jpg"}], so the
                    // field must accept a String.
                    setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    log.error("压缩文件导入失败", e);
                }
            }));
            // dataList is the list the read returned, modified in place.
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            // 递归删除文件夹
            deleteFile(folder);
        }

    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete fails on a
     * non-empty directory. Only the result for the top-level file is returned; failures on
     * children are ignored.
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
     * Recurses into directories and uploads each regular file, adding one {id, name} object per
     * file to fieldValue.
     */
    private void uploadFile(JSONArray fieldValue, File attach) {
        if (attach.isDirectory()) {
            File[] childFiles = attach.listFiles();
            if (Objects.isNull(childFiles) || childFiles.length == 0) {
                return;
            }
            // 递归调用
            for (File listFile : childFiles) {
                uploadFile(fieldValue, listFile);
            }
        } else {
            // 这里调用上传文件的接口
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id", fileId);
            fileJson.put("name", attach.getName());
            fieldValue.add(fileJson);
        }
    }


    /**
     * File转byte[]
     *
     * @param tradeFile 文件
     * @return byte[]
     */
    public static byte[] file2byte(File tradeFile) {
        // On IOException the method logs the error and returns null instead of throwing.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(tradeFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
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
