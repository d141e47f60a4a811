/*
 * Imports an uploaded Excel sheet of device-factor rows and stores them as DeviceFactorRelate
 * records in one transaction. Before the rows are read, every stored relation, equipment and
 * instrument is loaded into maps. Relations are keyed by code, factor code, type and business
 * type; equipment and instruments map name to code. Each row is validated, resolved to an
 * equipment or instrument code, and given the id of a matching stored relation. The batch save
 * runs only after every row passes, so any failing row ends the request with a UnifiedException
 * before anything is written.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.response.DeviceFactorExcelDTO;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用于导入数据测试接口
 *
 */
@RestController
@RequestMapping("/import_data_test")
@Tag(name = "测试")
public class ImportDataTestController {

    private static final Logger log = LoggerFactory.getLogger(ImportDataTestController.class);

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private InstrumentService instrumentService;

    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file, HttpServletRequest request) {
        try {
            List<DeviceFactorExcelDTO> list = ExcelHelper.getInputList(file.getInputStream(), DeviceFactorExcelDTO.class, 1, 1, 1);
            // An empty parse result is rejected here, before any lookup queries run; this
            // UnifiedException reaches the catch at the end and keeps its message.
            if (CollectionUtils.isEmpty(list) || list.size() == 0) {
                throw new UnifiedException("数据为空！");
            }
            try {
                List<DeviceFactorRelate> saveOrUpdateList = new ArrayList<>();

                List<DeviceFactorRelate> dataList = deviceFactorRelateService.list();
                Map<String, DeviceFactorRelate> map = new HashMap<>();

                Map<String, String> equipmentMap = new HashMap<>();
                Map<String, String> instrumentMap = new HashMap<>();

                if (CollectionUtil.isNotEmpty(dataList)) {
                    // 使用equipmentCode,factorCode,type,businessType四个字段拼接成一个key
                    map.putAll(dataList.stream().collect(Collectors.toMap(item -> item.getEquipmentCode() + "_" + item.getFactorCode() + "_" + item.getType() + "_" + item.getBusinessType(), Function.identity(), (a, b) -> a)));
                }

                List<Equipment> equipmentList = equipmentService.list();
                if (CollUtil.isNotEmpty(equipmentList)) {
                    // This toMap has no merge function, so two equipment records with the same
                    // name throw IllegalStateException, and a null code throws
                    // NullPointerException. Either is caught below and rethrown as a
                    // UnifiedException carrying its message. The instrument map below behaves the
                    // same.
                    equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getName, Equipment::getCode)));
                }

                List<Instrument> instrumentList = instrumentService.list();
                if (CollUtil.isNotEmpty(instrumentList)) {
                    instrumentMap.putAll(instrumentList.stream().collect(Collectors.toMap(Instrument::getName, Instrument::getCode)));
                }


                for (DeviceFactorExcelDTO vo : list) {
                    // Each row has its own catch. A row that fails validation is rethrown, so the
                    // import stops with that row's message and nothing from the file is saved.
                    try {
                        DeviceFactorRelate relate = new DeviceFactorRelate();
                        // Zero means no business type was matched. It stays 0 when the business
                        // type name equals neither enum name, and the check after the branches
                        // rejects such a row.
                        int businessType = 0;
                        Integer type = null;

                        if (StringUtils.isBlank(vo.getName())) {
                            throw new UnifiedException("名称不可为空！");
                        }
                        if (StringUtils.isBlank(vo.getFactorCode())) {
                            throw new UnifiedException("因子编码不可为空！");
                        }
                        if (StringUtils.isBlank(vo.getTypeName())) {
                            throw new UnifiedException("因子类型不可为空！");
                        }
                        if (StringUtils.isBlank(vo.getBusinessTypeName())) {
                            throw new UnifiedException("业务类型不可为空！");
                        }
                        // The factor type name is resolved through the enum that belongs to the
                        // chosen business type, so one type name can be valid for equipment and
                        // invalid for an instrument.
                        if (vo.getBusinessTypeName().equals(DeviceTypeEnum.EQUIPMENT.getName())) {
                            businessType = DeviceTypeEnum.EQUIPMENT.getType();
                            type = EquipmentFactorTypeEnum.getTypeByName(vo.getTypeName());
                            if (Objects.isNull(type)) {
                                throw new UnifiedException("因子类型" + vo.getTypeName() + "不正确");
                            }

                            // The row name must exactly match a stored name and map to a non-blank
                            // code. The instrument branch writes its code into the same
                            // equipmentCode field.
                            if (equipmentMap.isEmpty() || !equipmentMap.containsKey(vo.getName())) {
                                throw new UnifiedException("未获取到设备" + vo.getName());
                            }
                            if (StringUtils.isBlank(equipmentMap.get(vo.getName()))) {
                                throw new UnifiedException("设备" + vo.getName() + "没有获取到相应的设备编码！");
                            }
                            relate.setEquipmentCode(equipmentMap.get(vo.getName()));
                        } else if (vo.getBusinessTypeName().equals(DeviceTypeEnum.INSTRUMENT.getName())) {
                            businessType = DeviceTypeEnum.INSTRUMENT.getType();
                            type = InstrumentFactorTypeEnum.getTypeByName(vo.getTypeName());

                            if (Objects.isNull(type)) {
                                throw new UnifiedException("因子类型" + vo.getTypeName() + "不正确");
                            }
                            if (instrumentMap.isEmpty() || !instrumentMap.containsKey(vo.getName())) {
                                throw new UnifiedException("未获取到设备" + vo.getName());
                            }
                            if (StringUtils.isBlank(instrumentMap.get(vo.getName()))) {
                                throw new UnifiedException("仪表" + vo.getName() + "没有获取到相应的仪表编码！");
                            }
                            relate.setEquipmentCode(instrumentMap.get(vo.getName()));
                        }

                        if (businessType == 0) {
                            throw new UnifiedException("类型不正确，只能为设备或仪表");
                        }
                        relate.setBusinessType(businessType);
                        relate.setFactorCode(vo.getFactorCode());
                        relate.setType(type);

                        // When a stored relation has the same four-part key, its id is copied so
                        // the batch call treats the row as an existing record. Otherwise the id
                        // stays unset. Two new rows in the file with the same key are both added
                        // without an id.
                        if (!map.isEmpty() && map.containsKey(relate.getEquipmentCode() + "_" + relate.getFactorCode() + "_" + relate.getType() + "_" + relate.getBusinessType())) {
                            relate.setId(map.get(relate.getEquipmentCode() + "_" + relate.getFactorCode() + "_" + relate.getType() + "_" + relate.getBusinessType()).getId());
                        }
                        saveOrUpdateList.add(relate);
                    } catch (Exception e) {
                        throw e;
                    }

                }

                if (CollUtil.isNotEmpty(saveOrUpdateList)) {
                    deviceFactorRelateService.saveOrUpdateBatch(saveOrUpdateList);
                }

            } catch (Exception e) {
                // Validation, mapping and batch-save errors are all reduced to a UnifiedException
                // holding only the original message.
                throw new UnifiedException(e.getMessage());
            }
            return RestResponse.newSuccess();
        } catch (UnifiedException e) {
            throw new UnifiedException(e.getMessage());
        } catch (Exception e) {
            // Errors outside the inner block reach this point, e.g. an IOException from reading
            // the upload stream. They are logged with their stack trace and replaced by the
            // generic IMPORT_ERROR.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }

}
