/*
 * Imports a zip that holds an Excel sheet and attachment files. The zip is unpacked, the first xls
 * or xlsx file found is read through ExcelUtils, and the result returns at once if reading gave
 * messages. For each DTO field marked ImportAttachField, the cell text names a file or folder in
 * the unpacked folder. That file, or every file beneath that folder, is uploaded through the file
 * SDK, and the field becomes a JSON array of id and name objects. The unpacked folder is deleted
 * when the try block exits.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.patrol.annotation.ImportAttachField;
import com.valdanix.jinyuan.patrol.service.ZipImportService;
import com.valdanix.jinyuan.patrol.util.ExcelImportValidate;
import com.valdanix.jinyuan.patrol.util.ExcelUtils;
import com.valdanix.jinyuan.patrol.util.ZipUtils;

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

    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }

    private final String temple = "/vortex/tmp";

    private static final String GET_PREFIX = "get";

    /**
     * A null startRowNum is read as 1; IntrospectionException arises when a marked field has no
     * bean property on clazz.
     */
    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {
        Assert.notNull(file, "文件不能为空");
        String folderPath = ZipUtils.unZip(file, null);
        File folder = new File(folderPath);
        Assert.isTrue(folder.isDirectory(), "文件解压失败");
        try {
            // Only the name's ending is checked, and File.list gives no fixed order, so with
            // several sheets the one chosen is not fixed.
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            // File.list returns null when the folder cannot be listed.
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");
            String excelFileName = excelFile[0];
            File excel = new File(folderPath + File.separator + excelFileName);
            // 校验并转换
            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, Objects.isNull(startRowNum) ? 1 : startRowNum, validateAndTransform, coordtypeEnum, shapeTypeEnum);
            // Any message from reading ends the import here, so no attachment is uploaded for a
            // sheet with errors.
            if (Objects.isNull(dtoExcelReadResult) || CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }
            List<DTO> dataList = dtoExcelReadResult.getDatas();
            // 获取所有带导入注解的字段
            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            // getDeclaredFields covers fields declared on clazz itself, not on its superclasses.
            for (Field field : clazz.getDeclaredFields()) {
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
            dataList.forEach(entity -> {
                attachFieldList.forEach(fieldName -> {
                    try {
                        JSONArray fieldValue = new JSONArray();
                        // String.valueOf turns a null cell into "null", which passes the empty
                        // check and then matches only a file literally named "null".
                        String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                        if (StringUtils.isEmpty(attachName)) {
                            // This return only skips the current field; the other fields and rows
                            // are still processed.
                            return;
                        }
                        // The name must match exactly, and only the top level of the unpacked
                        // folder is searched.
                        String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                        if (Objects.isNull(attachList) || attachList.length <= 0) {
                            return;
                        }
                        String attachFileName = attachList[0];
                        File attach = new File(folderPath + File.separator + attachFileName);
                        uploadFile(fieldValue, attach);
                        // An empty folder leaves the array empty, so the field is set to "[]"; the
                        // setter must accept a String.
                        setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        log.error("压缩文件导入失败", e);
                    }
                });
            });
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            // Runs on success, early return or exception alike.
            deleteFile(folder);
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a folder that still has children;
     * callers ignore the result.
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
     * Walks folders recursively and appends one id and name object per regular file, in listFiles
     * order.
     */
    private void uploadFile(JSONArray fieldValue, File attach) {
        if(attach.isDirectory()){
            File[] childFiles = attach.listFiles();
            if(Objects.isNull(childFiles)||childFiles.length==0){
                return;
            }
            for ( File listFile : childFiles){
                uploadFile(fieldValue,listFile);
            }
        }else{
            // The file name is sent unchanged, and file2byte yields null if reading failed.
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id",fileId);
            fileJson.put("name",attach.getName());
            fieldValue.add(fileJson);
        }
    }

    /**
     * 文件转byte[]
     */
    public static byte[] file2byte(File tradeFile) {
        // Reads the whole file into memory in 1024-byte chunks; on IOException it logs and returns
        // null.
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
