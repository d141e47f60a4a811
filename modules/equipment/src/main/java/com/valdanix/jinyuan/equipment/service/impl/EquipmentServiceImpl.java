/*
 * Manages equipment records through a MyBatis-Plus mapper. It creates, updates and deletes
 * equipment together with its mating and subsidiary child rows, which are linked by equipment code
 * rather than by id. It also serves paged and filtered queries, exports the Excel import template,
 * imports Excel rows, and builds QR code images that are uploaded through FileHelper. Mining area,
 * production line and process unit ids become display names through FacilityService maps, and
 * buildQueryWrapper narrows list queries to the facilities the caller can see. Writes refresh the
 * Redis list EQUIPMENT_BASIC_LIST through updEquipmentRedis, and getCodesByProcessUnit reads that
 * list before it falls back to the database.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.base.Joiner;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.MatingEquipment;
import com.valdanix.jinyuan.equipment.domain.SubsidiaryEquipment;
import com.valdanix.jinyuan.equipment.dto.equipment.EquipmentData;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.MatingEquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentMessageEvent;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentTemplateExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.FileBusinessDTO;
import com.valdanix.jinyuan.equipment.dto.response.MatingEquipmentRes;
import com.valdanix.jinyuan.equipment.dto.response.PlanDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.SubsidiaryEquipmentRes;
import com.valdanix.jinyuan.equipment.dto.response.SupplierExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.TreeSelDTO;
import com.valdanix.jinyuan.equipment.enums.ClassifyEnum;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.QrCodeBusinessTypeEnum;
import com.valdanix.jinyuan.equipment.enums.QrCodeSceneEnum;
import com.valdanix.jinyuan.equipment.enums.SupplierLevelEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.FileHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.mapper.EquipmentMapper;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.MatingEquipmentService;
import com.valdanix.jinyuan.equipment.service.SubsidiaryEquipmentService;
import com.valdanix.jinyuan.equipment.service.SupplierManageService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.ExcelPoiUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 设备基础信息表 服务实现类
 * </p>
 *
 */
@Service
public class EquipmentServiceImpl extends ServiceImpl<EquipmentMapper, Equipment> implements EquipmentService {
    private static final Logger log = LoggerFactory.getLogger(EquipmentServiceImpl.class);
    @Resource
    private MatingEquipmentService matingEquipmentService;
    @Resource
    private SubsidiaryEquipmentService subsidiaryEquipmentService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private ApplicationEventPublisher applicationEventPublisher;
    /**
     * Pool that runs the follow-up work of save and update: QR creation, intelligent-control
     * shutdown and the Redis refresh. That work runs on another thread, so its exceptions never
     * reach the caller and never roll back the caller's transaction.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    /**
     * Tenant from configuration, not from the logged-in user. detail, detailByCode,
     * queryEquipmentStatusList, queryAkEquipment, queryEquipList and queryProcessUnitMap resolve
     * facility names and users with it. pageList, queryDataList and importExcel use the tenant
     * from the caller's UserStaffDetailDTO instead.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    /**
     * Process unit code looked up by code in queryEquipList; when a facility carries this code,
     * its id joins the list passed to the mapper's queryInstrumentList.
     */
    @Value("${PROCESS_UNIT_CODE.PERIPHERAL_POND}")
    private String peripheralPond;
    /**
     * Second process unit code used by queryEquipList in the same way as peripheralPond; a missing
     * or blank facility id for it is simply not added.
     */
    @Value("${PROCESS_UNIT_CODE.RWH_POND}")
    private String rwhPond;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private DosingConfigService dosingConfigService;
    /**
     * Raw template. The key EQUIPMENT_BASIC_LIST holds EquipmentData entries, and keys prefixed
     * with PROCESS_UNIT_INSTRUMENT hold lists of equipment codes. The casts on read depend on the
     * serializer configured for this bean.
     */
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private SupplierManageService supplierManageService;


    /**
     * Pixel size of the generated QR image; createQrCode passes WIDTH and HEIGHT to
     * QrCodeUtil.generate, giving a square 336 by 336 picture.
     */
    private static final Integer HEIGHT = 336;
    private static final Integer WIDTH = 336;
    /**
     * Upper length limit that checkFormat applies during import to code, model, tag number,
     * function parameter, major material, supplier name, manufacturer, manufacturing number and
     * both converted dates.
     */
    private static final Integer CHAR_LENGTH = 20;
    /**
     * Import limit for the equipment name; a 51-character name fails checkFormat with
     * NAME_FORMATTER_ERROR.
     */
    private static final Integer NAME_CHAR_LENGTH = 50;
    /**
     * Import limit for purpose and remark, the two long free-text fields checked by checkFormat.
     */
    private static final Integer FIELD_LENGTH = 200;
    private static final String QR_CODE_FORMAT = "jpg";
    /**
     * Prefix placed before the row's equipment code in import error messages, so the user can find
     * the failing row in the sheet.
     */
    private static final String EQUIPMENT_TIP_PRE = "设备编码为:";
    private static final String EQUIPMENT_NAME_TIP_PRE = "设备名称为:";

    /**
     * Redis key prefix; updRedisByProcessUnit appends the process unit code, so unit code U1 gives
     * the key PROCESS_UNIT_CODE_U1.
     */
    private static final String PROCESS_UNIT_INSTRUMENT = "PROCESS_UNIT_CODE_";

    /**
     * Inserts a new equipment row and its child rows in one transaction, then hands QR creation
     * and cache refresh to the executor. The returned flag reflects only the insert. The
     * asynchronous steps can still fail afterwards without any effect on that value.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(EquipmentSaveReq req, UserStaffDetailDTO userInfo) {
        Equipment dto = new Equipment();
        // Validation runs before loadData because loadData already writes mating and subsidiary
        // rows. If validation ran later, a rejected name or code would leave child rows behind
        // until the transaction rolls back.
        validData(req, OperateEnum.ADD.getType());
        loadData(req, dto, OperateEnum.ADD.getType());
        // The id generated by MyBatis-Plus on insert is written back into dto, which the
        // background task then uses as the QR payload id and for updateById.
        boolean flag = save(dto);
        if (flag) {
            // The lambda captures dto, req and userInfo. It runs on the taskExecutor pool, which
            // may be before or after this transaction commits, so updateById here works on the row
            // written by save.
            executor.execute(() -> {
                String picId = createQrCode(dto.getId(), dto.getCode(), dto.getName(), userInfo.getId());
                // createQrCode returns an empty string on any failure, so the row keeps no QR
                // reference instead of being overwritten with a blank id.
                if (StringUtils.isNotEmpty(picId)) {
                    dto.setQrCode(picId);
                    boolean r = updateById(dto);
                    if (!r) {
                        throw new UnifiedException(UnifiedExceptionEnum.QR_CODE_FAILED);
                    }
                }
                // A disabled piece of equipment also has its intelligent dosing control switched
                // off by code.
                if (dto.getEnable().equals(CommonJudgeEnum.NO.getType())) {
                    dosingConfigService.closeIntelligentControl(dto.getCode());
                }
                EquipmentData data = new EquipmentData();
                BeanUtils.copyProperties(dto, data);
                // The cache entry carries the process unit code, not just its id;
                // getCodesByProcessUnit filters the cached list by that code.
                if (StringUtils.isNotBlank(req.getLocation())) {
                    FacilityDTO facility = facilityService.getByProcessUnitId(req.getLocation());
                    if (Objects.nonNull(facility) && StringUtils.isNotBlank(facility.getCode())) {
                        data.setProcessUnitCode(facility.getCode());
                    }
                }
                List<EquipmentData> list = new ArrayList<>();
                list.add(data);
                // Passes a fresh one-element list; updEquipmentRedis appends the other cached
                // entries to it and rewrites the whole Redis list.
                this.updEquipmentRedis(list);
            });
        }
        return flag;
    }

    /**
     * Updates an existing row found by req.getId(). It throws ID_NOT_NULL when no id is given and
     * DATA_EMPTY when no row matches. Child rows are replaced, the QR image may be regenerated,
     * and the Redis cache refresh runs on the executor.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(EquipmentSaveReq req, UserStaffDetailDTO userInfo) {
        if (req.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        }
        Equipment dto = getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Checks name and code uniqueness against other ids, and AK codes against other equipment,
        // before loadData touches any child rows.
        validData(req, OperateEnum.UPDATE.getType());
        // loadData deletes the mating and subsidiary rows under the stored and request codes and
        // re-inserts them by req.getCode() before updateById runs; all of it shares this transaction.
        loadData(req, dto, OperateEnum.UPDATE.getType());
        if (!req.getName().equals(dto.getName()) || req.getCode().equals(dto.getCode())) {
            String picId = createQrCode(dto.getId(), dto.getCode(), dto.getName(), userInfo.getId());
            dto.setQrCode(picId);
        }
        // updateById writes the fields that loadData copied from the request, including the pics
        // and files strings it joined.
        boolean flag = updateById(dto);
        if (flag) {
            // Unlike save, the intelligent-control shutdown runs here on the calling thread,
            // inside the transaction, before the asynchronous cache refresh.
            if (dto.getEnable().equals(CommonJudgeEnum.NO.getType())) {
                dosingConfigService.closeIntelligentControl(dto.getCode());
            }
            // Only the Redis refresh is asynchronous here; it copies the updated dto and resolves
            // the process unit code the same way save does.
            executor.execute(() -> {
                EquipmentData data = new EquipmentData();
                BeanUtils.copyProperties(dto, data);
                if (StringUtils.isNotBlank(req.getLocation())) {
                    FacilityDTO facility = facilityService.getByProcessUnitId(req.getLocation());
                    if (Objects.nonNull(facility) && StringUtils.isNotBlank(facility.getCode())) {
                        data.setProcessUnitCode(facility.getCode());
                    }
                }
                List<EquipmentData> list = new ArrayList<>();
                list.add(data);
                this.updEquipmentRedis(list);
            });
        }
        return flag;
    }

    /**
     * Deletes equipment by id, together with mating and subsidiary rows under the codes of the
     * rows found. All three removals share one transaction, and the result is the outcome of the
     * equipment removal alone.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIds(Set<Long> ids) {
        List<Equipment> equipmentList = list(Wrappers.<Equipment>lambdaQuery().in(Equipment::getId, ids));
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            // Children are keyed by code, so the codes are read from the stored rows first; ids
            // that match nothing contribute no codes.
            List<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toList());
            //删除配套设备
            matingEquipmentService.remove(Wrappers.<MatingEquipment>lambdaQuery().in(MatingEquipment::getEquipmentCode, codes));

            //删除附属设备
            subsidiaryEquipmentService.remove(Wrappers.<SubsidiaryEquipment>lambdaQuery().in(SubsidiaryEquipment::getEquipmentCode, codes));
        }
        //删除设备
        return remove(Wrappers.<Equipment>lambdaQuery().in(Equipment::getId, ids));
    }

    /**
     * Returns one page of equipment that the caller may see, with a hyphen-joined location path
     * and flags showing whether each row has mating or subsidiary equipment. When
     * buildQueryWrapper rejects the user, the result has total 0 and no rows set.
     */
    @Override
    public DataStoreDTO<EquipmentPageRes> pageList(Pageable pageable, EquipmentPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<EquipmentPageRes> dataStoreDTO = new DataStoreDTO();
        List<EquipmentPageRes> dataList = new ArrayList<>();
        // The Spring Pageable page number is shifted by Constants.PAGE_NUM to build the
        // MyBatis-Plus Page; the page size is passed unchanged.
        Page<Equipment> recordPage = new Page(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (!buildQueryWrapper(queryWrapper, req, userInfo)) {
            dataStoreDTO.setTotal(Constants.ZERO.longValue());
            return dataStoreDTO;
        }

        // last() appends raw SQL. Rows with a null ORDER_FIELD sort after rows that have one,
        // those with values sort ascending, and ties fall back to newest id first.
        queryWrapper.lambda().last(" order by ORDER_FIELD is null,ORDER_FIELD,ID DESC");
        page(recordPage, queryWrapper);
        dataStoreDTO.setTotal(recordPage.getTotal());
        if (CollectionUtil.isNotEmpty(recordPage.getRecords())) {
            // Three tenant-wide id-to-name maps are fetched once per page, not once per row, and
            // are only fetched when the page has records.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(userInfo.getTenantId());
            Map<String, String> productLineMap = facilityService.getProductLineMap(userInfo.getTenantId());
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(userInfo.getTenantId());
            Map<String, List<MatingEquipment>> matingEquipmentMap = new HashMap<>(16);
            Map<String, List<SubsidiaryEquipment>> subsidiaryEquipmentMap = new HashMap<>(16);
            // Child rows for all codes on the page are loaded in two queries and grouped by
            // equipment code, so each row's flag is a map lookup.
            Set<String> codes = recordPage.getRecords().stream().map(Equipment::getCode).collect(Collectors.toSet());
            List<MatingEquipment> matingEquipments = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery().in(MatingEquipment::getEquipmentCode, codes));
            if (CollectionUtil.isNotEmpty(matingEquipments)) {
                matingEquipmentMap.putAll(matingEquipments.stream().collect(Collectors.groupingBy(MatingEquipment::getEquipmentCode)));
            }
            List<SubsidiaryEquipment> subsidiaryEquipments = subsidiaryEquipmentService.list(Wrappers.<SubsidiaryEquipment>lambdaQuery().in(SubsidiaryEquipment::getEquipmentCode, codes));
            if (CollectionUtil.isNotEmpty(subsidiaryEquipments)) {
                subsidiaryEquipmentMap.putAll(subsidiaryEquipments.stream().collect(Collectors.groupingBy(SubsidiaryEquipment::getEquipmentCode)));
            }
            // For each record, the location path is built from whichever of mining area,
            // production line and process unit resolve to a name. Parts that are missing are
            // skipped, so an area A and a unit U with no line give A-U.
            recordPage.getRecords().forEach(i -> {
                EquipmentPageRes dto = new EquipmentPageRes();
                BeanUtils.copyProperties(i, dto);
                StringBuilder sb = new StringBuilder();
                boolean flag = false;
                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    sb.append("-").append(miningAreaMap.get(i.getMiningAreaId()));
                    flag = true;
                }
                if (StringUtils.isNotEmpty(i.getProductionLineId()) && productLineMap.containsKey(i.getProductionLineId())) {
                    sb.append("-").append(productLineMap.get(i.getProductionLineId()));
                    flag = true;
                }
                if (StringUtils.isNotEmpty(i.getLocation()) && processUnitMap.containsKey(i.getLocation())) {
                    sb.append("-").append(processUnitMap.get(i.getLocation()));
                    flag = true;
                }
                if (flag) {
                    // Each part was appended with a leading "-", and the text is kept from index
                    // Constants.PAGE_NUM on. Location stays as copied from the entity when no part
                    // resolved.
                    dto.setLocation(sb.substring(Constants.PAGE_NUM, sb.length()));
                }
                // isMating is YES when at least one mating row exists under this equipment's code,
                // otherwise NO. isSubsidiary below follows the same rule.
                if (!matingEquipmentMap.isEmpty() && matingEquipmentMap.containsKey(i.getCode())) {
                    dto.setIsMating(CommonJudgeEnum.YES.getType());
                } else {
                    dto.setIsMating(CommonJudgeEnum.NO.getType());
                }
                if (!subsidiaryEquipmentMap.isEmpty() && subsidiaryEquipmentMap.containsKey(i.getCode())) {
                    dto.setIsSubsidiary(CommonJudgeEnum.YES.getType());
                } else {
                    dto.setIsSubsidiary(CommonJudgeEnum.NO.getType());
                }
                dataList.add(dto);
            });
            dataStoreDTO.setRows(dataList);
        }
        return dataStoreDTO;
    }

    /**
     * Builds the detail view for one id and throws DATA_EMPTY when no row exists. The plan list is
     * always an empty list, and names are resolved with the configured tenantId field.
     */
    @Override
    public EquipmentDetailRes detail(Long id) {
        EquipmentDetailRes res = new EquipmentDetailRes();
        EquipmentInfoRes basicInfo = new EquipmentInfoRes();
        List<PlanDetailRes> planList = new ArrayList<>();
        Equipment equipment = getById(id);
        if (equipment == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        loadBasicInfo(basicInfo, equipment, tenantId);
        res.setInfo(basicInfo);
        res.setPlanList(planList);
        return res;
    }

    /**
     * Copies every subsidiary row stored under the given equipment code; an unknown code yields an
     * empty list, not null.
     */
    @Override
    public List<SubsidiaryEquipmentRes> subsidiaryEquipmentByCode(String code) {
        List<SubsidiaryEquipmentRes> resultList = new ArrayList<>();
        List<SubsidiaryEquipment> list = subsidiaryEquipmentService.list(Wrappers.<SubsidiaryEquipment>lambdaQuery().eq(SubsidiaryEquipment::getEquipmentCode, code));
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                SubsidiaryEquipmentRes dto = new SubsidiaryEquipmentRes();
                BeanUtils.copyProperties(i, dto);
                resultList.add(dto);
            });
        }
        return resultList;
    }

    /**
     * Copies every mating row stored under the given equipment code; an unknown code yields an
     * empty list.
     */
    @Override
    public List<MatingEquipmentRes> matingEquipmentByCode(String code) {
        List<MatingEquipmentRes> resultList = new ArrayList<>();
        List<MatingEquipment> list = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery().eq(MatingEquipment::getEquipmentCode, code));
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                MatingEquipmentRes dto = new MatingEquipmentRes();
                BeanUtils.copyProperties(i, dto);
                resultList.add(dto);
            });
        }
        return resultList;
    }

    /**
     * Writes an empty .xls import template to the response, with dropdown lists for several
     * columns. The mining area, production line and process unit lists come from the facilities
     * visible to the given tenant and user, each level derived from the ids of the one above.
     */
    @Override
    public void exportTemplate(HttpServletResponse response, String tenantId, String userId) {
        // 创建参数对象（用来设定excel得sheet得内容等信息）
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(16);
        ExportParams exportParams = new ExportParams();
        // 设置sheet得名称
        exportParams.setTitle("设备数据导入模板");
        exportParams.setSheetName("设备数据信息");
        // 创建sheet1使用得map
        map.put("title", exportParams);
        // 模版导出对应得实体类型
        map.put("entity", EquipmentTemplateExcelDTO.class);
        // sheet中要填充得数据
        List<EquipmentTemplateExcelDTO> data = new ArrayList<>();
        map.put("data", data);
        dataList.add(map);
        // 执行方法
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        // The last argument is a column index: judge names go to column 1, equipment types to 3,
        // classify names to 7, mining areas to 4, production lines to 5, process units to 6 and
        // suppliers to 12.
        ExcelPoiUtil.createXssfSelected(workbook, CommonJudgeEnum.getAllName(), 1);
        ExcelPoiUtil.createXssfSelected(workbook, EquipmentTypeEnum.getEquipmentTypeName(), 3);
        ExcelPoiUtil.createXssfSelected(workbook, ClassifyEnum.getAllName(), 7);
        Set<String> miningAreaIds = new HashSet<>();
        Set<String> productLineIds = new HashSet<>();
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(tenantId, userId);
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            List<String> miningAreaNames = miningAreaList.stream().map(FacilityDTO::getName).collect(Collectors.toList());
            miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
            ExcelPoiUtil.createXssfSelected(workbook, miningAreaNames.toArray(new String[miningAreaNames.size()]), 4);
        } else {
            ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 4);
        }
        // Production lines are looked up only for the user's mining areas. When the user has none,
        // columns 5 and 6 get no dropdown call at all, not even an empty one.
        if (CollectionUtil.isNotEmpty(miningAreaIds)) {
            Collection<FacilityDTO> productLineList = facilityService.getProductLineByMiningAreaIds(null, miningAreaIds);
            if (CollectionUtil.isNotEmpty(productLineList)) {
                List<String> productLineNames = productLineList.stream().map(FacilityDTO::getName).collect(Collectors.toList());
                productLineIds.addAll(productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
                ExcelPoiUtil.createXssfSelected(workbook, productLineNames.toArray(new String[productLineNames.size()]), 5);
            } else {
                ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 5);
            }
        }
        // Process units follow the production lines found above. This list goes through ExcelTo255
        // with a sheet named hidden instead of createXssfSelected.
        if (CollectionUtil.isNotEmpty(productLineIds)) {
            Collection<FacilityDTO> processUnitList = facilityService.getProcessUnitByProductLineIds(productLineIds);
            if (CollectionUtil.isNotEmpty(processUnitList)) {
                List<String> processUnitNames = processUnitList.stream().map(FacilityDTO::getName).collect(Collectors.toList());
                ExcelPoiUtil.ExcelTo255(workbook, "hidden", 1, processUnitNames.toArray(new String[processUnitNames.size()]), 2, 2000, 6, 6);
            } else {
                ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 6);
            }
        }
        // 供应商名称
        List<BaseSelDTO> suppliers = supplierManageService.querySupplierSel(null, null, Arrays.asList(SupplierLevelEnum.GROWTH_PARTNER.getType(), SupplierLevelEnum.OBSERVABLE.getType()));
        if (CollUtil.isNotEmpty(suppliers)) {
            ExcelPoiUtil.createXssfSelected(workbook, suppliers.stream().map(e -> e.getName()).collect(Collectors.toList()).toArray(new String[suppliers.size()]), 12);
        } else {
            ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 12);
        }
        try {
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The filename is URL-encoded as UTF-8 so the non-ASCII template name survives the
            // Content-Disposition header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("设备数据导入模板".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.EXCEL_DOWNLOAD_FAIL);
        }
    }

    /**
     * Builds export rows. When ids are given, exactly those rows are exported and
     * buildQueryWrapper is skipped, so neither the request filters nor the user's facility limits
     * apply. Otherwise the page filters are used, and an empty list comes back when the user has
     * no mining areas.
     */
    @Override
    public List<EquipmentExcelVo> queryDataList(EquipmentPageReq req,
                                                List<Long> ids, UserStaffDetailDTO userInfo) {
        List<EquipmentExcelVo> list = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        // An empty or null id list falls through to the filter branch, not to a query with an
        // empty IN clause.
        if (CollectionUtil.isNotEmpty(ids)) {
            queryWrapper.lambda().in(Equipment::getId, ids);
        } else {
            if (!buildQueryWrapper(queryWrapper, req, userInfo)) {
                return list;
            }
        }
        queryWrapper.lambda().last(" order by ORDER_FIELD is null,ORDER_FIELD,ID DESC");
        List<Equipment> dataList = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(userInfo.getTenantId());
            Map<String, String> productLineMap = facilityService.getProductLineMap(userInfo.getTenantId());
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(userInfo.getTenantId());
            dataList.forEach(i -> {
                EquipmentExcelVo dto = new EquipmentExcelVo();
                BeanUtils.copyProperties(i, dto);
                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (StringUtils.isNotEmpty(i.getProductionLineId()) && !productLineMap.isEmpty() && productLineMap.containsKey(i.getProductionLineId())) {
                    dto.setProductionLineName(productLineMap.get(i.getProductionLineId()));
                }
                if (StringUtils.isNotEmpty(i.getLocation()) && !processUnitMap.isEmpty() && processUnitMap.containsKey(i.getLocation())) {
                    dto.setLocationName(processUnitMap.get(i.getLocation()));
                }

                // Classify is translated only when present, because only type OTHER requires it;
                // type and IoT flag are always translated through their enums.
                if (Objects.nonNull(i.getClassify())) {
                    dto.setClassifyName(ClassifyEnum.getNameByType(i.getClassify()));
                }
                dto.setTypeName(EquipmentTypeEnum.getNameByType(i.getType()));
                dto.setIotName(CommonJudgeEnum.getNameByType(i.getIsIot()));
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Imports spreadsheet rows as inserts or updates matched by equipment code, all in one
     * transaction. Every exception in the process, including UnifiedException from validation, is
     * rethrown as a new UnifiedException that carries only the original message.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void importExcel(List<EquipmentExcelDTO> list, UserStaffDetailDTO userInfo) {
        List<Equipment> saveOrUpdList = new ArrayList<>();
        Map<String, Equipment> equipmentMap = new HashMap<>(16);
        try {
            // All stored equipment is loaded and keyed by code. Collectors.toMap throws
            // IllegalStateException if two stored rows share a code, and the catch below turns
            // that into a UnifiedException as well.
            List<Equipment> equipmentList = list();
            if (!CollectionUtils.isEmpty(equipmentList)) {
                // 设备编码为键
                equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getCode, Function.identity())));
            }
            // 校验数据
            judgeEmpty(list);

            // 获取目前用户的矿区树
            List<TreeSelDTO> treeSelDTOS = facilityService.getMiningAreaByUser(userInfo.getTenantId(), userInfo.getId());
            // A user with no visible mining area tree is refused with NOT_AUTH before any row is
            // mapped.
            if (CollectionUtil.isEmpty(treeSelDTOS)) {
                throw new UnifiedException(UnifiedExceptionEnum.NOT_AUTH);
            }
            // The tree is flattened into name-to-id maps per level plus a mining-area-name-to-node
            // map, which checkMiningArea then uses to check the hierarchy.
            Map<String, Object> allMap = dealTreeToMap(treeSelDTOS);
            Map<String, String> miningAreaMap = (Map<String, String>) allMap.get("miningAreaMap");
            Map<String, String> productLineMap = (Map<String, String>) allMap.get("productLineMap");
            Map<String, String> processUnitMap = (Map<String, String>) allMap.get("processUnitMap");
            Map<String, TreeSelDTO> treeMap = (Map<String, TreeSelDTO>) allMap.get("treeMap");
            // 供应商map
            Map<String, String> supplierMap = new HashMap<>(16);
            List<BaseSelDTO> supplierList = supplierManageService.querySupplierSel(null, null, Arrays.asList(SupplierLevelEnum.GROWTH_PARTNER.getType(), SupplierLevelEnum.OBSERVABLE.getType()));
            if (CollUtil.isNotEmpty(supplierList)) {
                // When two suppliers share a name, the first one listed wins. Ids are later parsed
                // with Long.parseLong, so a non-numeric id fails the whole import.
                supplierMap.putAll(supplierList.stream().collect(Collectors.toMap(BaseSelDTO::getName, BaseSelDTO::getId, (e1, e2) -> e1)));
            }
            // Each row is processed in order. The first row that fails mapping or checkData aborts
            // the loop, and since nothing is saved until after the loop, no row is written.
            for (EquipmentExcelDTO vo : list) {
                // 是否接入iot
                vo.setIsIot(CommonJudgeEnum.getTypeByName(vo.getIotName()));
                vo.setType(EquipmentTypeEnum.getTypeByName(vo.getTypeName()));
                if (StringUtils.isNotBlank(vo.getClassifyName())) {
                    vo.setClassify(ClassifyEnum.getTypeByName(vo.getClassifyName()));
                }
                // An unknown mining area name leaves the id unset here; checkMiningArea rejects
                // that row anyway because treeMap uses the same names as keys.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(vo.getMiningAreaName())) {
                    vo.setMiningAreaId(miningAreaMap.get(vo.getMiningAreaName()));
                }
                // 生产线
                if (StringUtils.isNotBlank(vo.getProductionLineName()) && !productLineMap.isEmpty() && productLineMap.containsKey(vo.getProductionLineName())) {
                    vo.setProductionLineId(productLineMap.get(vo.getProductionLineName()));
                }
                // 所属工艺单元
                if (StringUtils.isNotBlank(vo.getLocationName()) && !processUnitMap.isEmpty() && processUnitMap.containsKey(vo.getLocationName())) {
                    // Process unit ids come from the flat name map, so if two branches contain a
                    // unit with the same name, the id stored is the one added last by
                    // dealTreeToMap.
                    vo.setLocation(processUnitMap.get(vo.getLocationName()));
                }
                // 供应商
                if (StringUtils.isNotBlank(vo.getSupplierName()) && supplierMap.containsKey(vo.getSupplierName())) {
                    vo.setSupplierId(Long.parseLong(supplierMap.get(vo.getSupplierName())));
                }
                // 数据校验
                checkData(vo, equipmentMap, treeMap);
                // A row whose code already exists reuses the stored entity, so its id is kept and
                // saveOrUpdateBatch updates it; a new code starts from a blank entity and is
                // inserted.
                Equipment equipment = new Equipment();
                if (!equipmentMap.isEmpty() && equipmentMap.containsKey(vo.getCode())) {
                    equipment = equipmentMap.get(vo.getCode());
                }
                BeanUtils.copyProperties(vo, equipment);
                // Dates go through getDateOfString. A value like "Tue Mar 05 08:00:00 GMT 2024"
                // becomes "2024-03-05", and text that does not parse, such as "2024/03/05", is
                // stored exactly as given.
                if (StringUtils.isNotBlank(vo.getActivationDate())) {
                    equipment.setActivationDate(getDateOfString(vo.getActivationDate()));
                }
                if (StringUtils.isNotBlank(vo.getManufactureDate())) {
                    equipment.setManufactureDate(getDateOfString(vo.getManufactureDate()));
                }
                saveOrUpdList.add(equipment);
            }
            // Rows are written only after every row passes, then dealImportData publishes one
            // event per row and rebuilds the Redis cache with the saved entities.
            this.saveOrUpdateBatch(saveOrUpdList);
            this.dealImportData(saveOrUpdList, userInfo.getId());
        } catch (Exception e) {
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * Returns every equipment row as EquipmentInfoDTO, with no enable filter, by calling
     * queryByEnable with null.
     */
    @Override
    public List<EquipmentInfoDTO> queryAllList() {
        return queryByEnable(null);
    }

    /**
     * Filters by exact code, partial name, type and IoT flag, each only when given. Each result
     * gets a hyphen-joined location name resolved for the tenant passed in.
     */
    @Override
    public List<EquipmentInfoDTO> queryEquipmentInfoList(String code, String name, Integer type, Integer isIot, String tenantId) {
        List<EquipmentInfoDTO> list = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().eq(Equipment::getCode, code);
        }
        if (StringUtils.isNotBlank(name)) {
            queryWrapper.lambda().like(Equipment::getName, name);
        }
        if (type != null) {
            queryWrapper.lambda().eq(Equipment::getType, type);
        }
        if (isIot != null) {
            queryWrapper.lambda().eq(Equipment::getIsIot, isIot);
        }
        List<Equipment> equipmentList = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            equipmentList.forEach(i -> {
                EquipmentInfoDTO info = new EquipmentInfoDTO();
                BeanUtils.copyProperties(i, info);

                info.setLocationName(getLocationName(i.getMiningAreaId(), i.getProductionLineId(), i.getLocation(), miningAreaMap, productLineMap, processUnitMap));
                list.add(info);
            });
        }
        return list;
    }

    /**
     * Equipment and instruments whose process unit (the location column) is one of the given ids;
     * sign 3 in getEquipmentList.
     */
    @Override
    public List<BaseSelDTO> queryByProcessUnit(Set<String> processUnitIds) {
        return getEquipmentList(3, processUnitIds);
    }

    /**
     * Equipment and instruments on the given production lines; sign 2 in getEquipmentList.
     */
    @Override
    public List<BaseSelDTO> queryByProductLine(Set<String> productLineIds) {
        return getEquipmentList(2, productLineIds);
    }

    /**
     * Equipment and instruments in the given mining areas; sign 1 in getEquipmentList.
     */
    @Override
    public List<BaseSelDTO> queryByMiningArea(Set<String> miningAreaIds) {
        return getEquipmentList(1, miningAreaIds);
    }

    /**
     * Counts distinct main equipment codes that own at least one AK mating row and lie in the
     * given mining areas. Two AK rows under the same main code count once, and with no AK rows at
     * all the result is zero without a second query.
     */
    @Override
    public Integer queryAkEquipmentNum(Set<String> miningAreaIds) {
        int num = Constants.ZERO;
        List<MatingEquipment> list = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery().eq(MatingEquipment::getType, EquipmentTypeEnum.AK.getType()));
        if (CollectionUtil.isNotEmpty(list)) {
            List<Equipment> equipmentList = list(Wrappers.<Equipment>lambdaQuery()
                    .in(Equipment::getCode, list.stream().map(MatingEquipment::getEquipmentCode).collect(Collectors.toSet()))
                    .in(Equipment::getMiningAreaId, miningAreaIds));
            if (CollectionUtil.isNotEmpty(equipmentList)) {
                num = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet()).size();
            }
        }
        return num;
    }

    /**
     * Counts equipment, optionally by type. An empty area set adds no area filter, so it counts
     * equipment across all areas instead of returning zero.
     */
    @Override
    public Integer queryEquipmentNum(Integer type, Set<String> miningAreaIds) {
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (type != null) {
            queryWrapper.lambda().eq(Equipment::getType, type);
        }
        if (!miningAreaIds.isEmpty()) {
            queryWrapper.lambda().in(Equipment::getMiningAreaId, miningAreaIds);
        }
        return (int) count(queryWrapper);
    }

    /**
     * Lists equipment with its latest real-time status and location name, either for one code or
     * for all when code is blank. Status rows are looked up with the same code filter.
     */
    @Override
    public List<EquipmentInfoDTO> queryEquipmentStatusList(String code) {
        List<EquipmentInfoDTO> list = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().eq(Equipment::getCode, code);
        }
        List<Equipment> equipmentList = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            Map<String, Integer> statusMap = new HashMap<>(16);
            QueryWrapper<EquipmentRealStatus> statusQueryWrapper = new QueryWrapper<>();
            if (StringUtils.isNotBlank(code)) {
                statusQueryWrapper.lambda().eq(EquipmentRealStatus::getCode, code);
            }
            List<EquipmentRealStatus> statusList = equipmentRealStatusService.list(statusQueryWrapper);
            if (CollectionUtil.isNotEmpty(statusList)) {
                // When several status rows share a code, the merge function keeps the later one in
                // list order; equipment without a status row keeps whatever the copy gave it.
                statusMap.putAll(statusList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, EquipmentRealStatus::getStatus, (v1, v2) -> v2)));
            }
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            equipmentList.forEach(i -> {
                EquipmentInfoDTO dto = new EquipmentInfoDTO();
                BeanUtils.copyProperties(i, dto);
                if (!statusMap.isEmpty() && statusMap.containsKey(i.getCode())) {
                    dto.setStatus(statusMap.get(i.getCode()));
                }
                dto.setLocationName(getLocationName(i.getMiningAreaId(), i.getProductionLineId(), i.getLocation(), miningAreaMap, productLineMap, processUnitMap));
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Lists every equipment row in a form that carries its attached files. File ids come from the
     * comma-separated files column, and the names and URLs are joined back into two
     * comma-separated strings in the same order, so the nth name belongs to the nth URL.
     */
    @Override
    public List<EquipmentInfoArDTO> listAllArEquipmentInfo() {
        List<Equipment> equipments = list();
        return equipments.stream()
                .map(e -> {
                    // A null or blank files value gives an empty list without calling FileHelper;
                    // trimToNull turns whitespace-only text into null so the Optional chain stops.
                    List<FileBusinessDTO> files = Optional.ofNullable(e.getFiles())
                            .map(StringUtils::trimToNull)
                            .map(fs -> fileHelper.getFiles(Arrays.asList(fs.split(","))))
                            .orElse(Lists.newArrayList());

                    return EquipmentInfoArDTO.builder()
                            .id(e.getId())
                            .code(e.getCode())
                            .name(e.getName())
                            .type(EquipmentTypeEnum.getNameByType(e.getType()))
                            .manufacturer(e.getManufacturer())
                            .releaseTime(e.getManufactureDate())
                            .installationTime(e.getActivationDate())
                            .fileName(Joiner.on(",").join(files.stream().map(FileBusinessDTO::getFileName).collect(Collectors.toList())))
                            .fileUrl(Joiner.on(",").join(files.stream().map(FileBusinessDTO::getFileUrl).collect(Collectors.toList())))
                            .build();
                })
                .collect(Collectors.toList());
    }

    /**
     * Maps every equipment code to its name. Collectors.toMap throws if two rows share a code or
     * if a name is null.
     */
    @Override
    public Map<String, String> getEquipmentMap() {
        Map<String, String> map = new HashMap<>(16);
        List<Equipment> list = list();
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.toMap(Equipment::getCode, Equipment::getName)));
        }
        return map;
    }

    /**
     * Unlike most queries here, code is matched partially and name exactly. Each given id filter
     * narrows by mining area, production line or process unit column.
     */
    @Override
    public List<EquipmentPageRes> queryEquipmentList(String miningAreaId, String productLineId, String processUnitId, String code, String name, Integer type) {
        List<EquipmentPageRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(Equipment::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(Equipment::getProductionLineId, productLineId);
        }
        if (StringUtils.isNotBlank(processUnitId)) {
            queryWrapper.lambda().eq(Equipment::getLocation, processUnitId);
        }
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().like(Equipment::getCode, code);
        }
        if (StringUtils.isNotBlank(name)) {
            queryWrapper.lambda().eq(Equipment::getName, name);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.lambda().eq(Equipment::getType, type);
        }
        List<Equipment> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                EquipmentPageRes dto = new EquipmentPageRes();
                BeanUtils.copyProperties(i, dto);
                dataList.add(dto);
            });
        }
        return dataList;
    }

    /**
     * Returns AK mating devices whose main equipment matches the area, line, unit and enable
     * filters, with location fields taken from the main equipment. The result is null when no main
     * equipment matches, and an empty list when main equipment matches but no AK rows do.
     */
    @Override
    public List<AkEquipmentInfoDTO> queryAkEquipment(String miningAreaId, String productionLineId, String processUnitId, String code, Integer enable) {
        List<AkEquipmentInfoDTO> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(Equipment::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productionLineId)) {
            queryWrapper.lambda().eq(Equipment::getProductionLineId, productionLineId);
        }
        if (StringUtils.isNotBlank(processUnitId)) {
            queryWrapper.lambda().eq(Equipment::getLocation, processUnitId);
        }
        if (Objects.nonNull(enable)) {
            queryWrapper.lambda().eq(Equipment::getEnable, enable);
        }
        List<Equipment> equipments = list(queryWrapper);
        if (CollUtil.isNotEmpty(equipments)) {
            // Main equipment keyed by code; on a duplicate code the later row replaces the earlier
            // one.
            Map<String, Equipment> map = equipments.stream().collect(Collectors.toMap(Equipment::getCode, Function.identity(), (e1, e2) -> e2));
            QueryWrapper<MatingEquipment> wrapper = new QueryWrapper<>();
            wrapper.lambda().eq(MatingEquipment::getType, EquipmentTypeEnum.AK.getType());
            // Only AK rows attached to the filtered main equipment are read; the optional code
            // filter applies to the AK device's own code, not to the main code.
            wrapper.lambda().in(MatingEquipment::getEquipmentCode, map.keySet());
            if (StringUtils.isNotBlank(code)) {
                wrapper.lambda().eq(MatingEquipment::getCode, code);
            }
            List<MatingEquipment> matingEquipments = matingEquipmentService.list(wrapper);
            if (CollUtil.isNotEmpty(matingEquipments)) {
                Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
                Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
                Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
                matingEquipments.forEach(i -> {
                    // Always true for rows from this query, since it was restricted to the map's
                    // keys; each hit copies the main equipment's area, line, location and name.
                    if (map.containsKey(i.getEquipmentCode())) {
                        AkEquipmentInfoDTO dto = new AkEquipmentInfoDTO();
                        dto.setId(i.getId());
                        dto.setCode(i.getCode());
                        dto.setName(i.getName());
                        dto.setMiningAreaId(map.get(i.getEquipmentCode()).getMiningAreaId());
                        dto.setProductionLineId(map.get(i.getEquipmentCode()).getProductionLineId());
                        dto.setLocation(map.get(i.getEquipmentCode()).getLocation());
                        dto.setLocationName(getLocationName(dto.getMiningAreaId(), dto.getProductionLineId(), dto.getLocation(), miningAreaMap, productLineMap, processUnitMap));
                        dto.setMainEquipCode(i.getEquipmentCode());
                        dto.setMainEquipName(map.get(i.getEquipmentCode()).getName());
                        dataList.add(dto);
                    }
                });
            }
            return dataList;
        }
        return null;
    }

    /**
     * Returns pump codes, or valve codes for type OTHER, within one process unit. It returns null
     * when the unit code is unknown and an empty list when nothing matches.
     */
    @Override
    public List<String> getCodesByProcessUnit(String processUnitCode, Integer type) {
        FacilityDTO facilityDTO = facilityService.getByProcessUnitCode(processUnitCode);
        if (Objects.isNull(facilityDTO)) {
            return null;
        }
        Set<String> codes = new HashSet<>();
        List<EquipmentData> filterList = new ArrayList<>();
        // The cached Redis list is used whenever it is non-empty; the database is queried only
        // when the cache is empty or missing.
        List<EquipmentData> equipList = redisTemplate.opsForList().range("EQUIPMENT_BASIC_LIST", 0, -1);
        if (CollUtil.isNotEmpty(equipList)) {
            // From the cache, only types PUMP and OTHER produce results; any other type leaves
            // filterList empty and the method returns no codes.
            if (type.equals(EquipmentTypeEnum.PUMP.getType())) {
                filterList = equipList.stream().filter(e -> Objects.nonNull(e.getType())
                        && Objects.nonNull(e.getProcessUnitCode())
                        && e.getType().equals(EquipmentTypeEnum.PUMP.getType())
                        && e.getProcessUnitCode().equals(processUnitCode)
                        && e.getProcessUnitCode().equals(processUnitCode)).collect(Collectors.toList());
            } else if (type.equals(EquipmentTypeEnum.OTHER.getType())) {
                // For OTHER, only entries classified as VALVE in this process unit pass; entries
                // with a null type, classify or unit code are skipped, not compared.
                filterList = equipList.stream().filter(e -> Objects.nonNull(e.getType())
                        && Objects.nonNull(e.getClassify())
                        && Objects.nonNull(e.getProcessUnitCode())
                        && e.getType().equals(EquipmentTypeEnum.OTHER.getType())
                        && e.getClassify().equals(ClassifyEnum.VALVE.getType())
                        && e.getProcessUnitCode().equals(processUnitCode)).collect(Collectors.toList());
            }
            if (CollUtil.isNotEmpty(filterList)) {
                codes.addAll(filterList.stream().map(EquipmentData::getCode).collect(Collectors.toList()));
            }
        } else {
            // Database fallback. It filters by the requested type for any type, adds VALVE for
            // OTHER, and matches the location column against the facility id rather than its code.
            QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(Equipment::getType, type);
            if (type.equals(EquipmentTypeEnum.OTHER.getType())) {
                queryWrapper.lambda().eq(Equipment::getClassify, ClassifyEnum.VALVE.getType());
            }
            queryWrapper.lambda().eq(Equipment::getLocation, facilityDTO.getId());
            List<Equipment> list = list(queryWrapper);
            if (CollUtil.isNotEmpty(list)) {
                codes.addAll(list.stream().map(Equipment::getCode).collect(Collectors.toList()));
            }
        }
        return new ArrayList<>(codes);
    }

    /**
     * Runs after the import batch save. It publishes one EquipmentMessageEvent per row with id,
     * code, name and the importing user, then rebuilds the Redis cache from the saved entities.
     */
    public void dealImportData(List<Equipment> saveOrUpdList, String userId) {
        // Process units are fetched once as an id-to-facility map, so each row's location id turns
        // into a unit code without another remote call.
        Map<String, FacilityDTO> facilityMap = this.queryProcessUnitMap();
        List<EquipmentData> equipmentDataList = new ArrayList<>();
        for (Equipment equipment : saveOrUpdList) {
            applicationEventPublisher.publishEvent(
                    EquipmentMessageEvent.builder()
                            .id(equipment.getId())
                            .code(equipment.getCode())
                            .name(equipment.getName())
                            .userId(userId)
                            .build());
            EquipmentData data = new EquipmentData();
            BeanUtils.copyProperties(equipment, data);
            if (StringUtils.isNotBlank(equipment.getLocation())) {
                // A location id that is not in the map gives a null process unit code, so
                // getCodesByProcessUnit will not find that row in the cache.
                data.setProcessUnitCode(facilityMap.containsKey(equipment.getLocation()) ? facilityMap.get(equipment.getLocation()).getCode() : null);
            }
            equipmentDataList.add(data);
        }
        this.updEquipmentRedis(equipmentDataList);
    }

    /**
     * A null enable returns all equipment; any other value filters by exact match on the enable
     * column.
     */
    public List<EquipmentInfoDTO> queryByEnable(Integer enable) {
        List<EquipmentInfoDTO> resultList = new ArrayList<>();
        List<Equipment> list = new ArrayList<>();
        if (Objects.nonNull(enable)) {
            list.addAll(list(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getEnable, enable)));
        } else {
            list.addAll(list());
        }
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                EquipmentInfoDTO info = new EquipmentInfoDTO();
                BeanUtils.copyProperties(i, info);
                resultList.add(info);
            });
        }
        return resultList;
    }

    /**
     * Collects equipment and instruments under one facility level into one selection list, with
     * equipment first and then instruments, each tagged with its DeviceTypeEnum. A sign other than
     * 1, 2 or 3 adds no filter, and every equipment and instrument row is returned.
     */
    private List<BaseSelDTO> getEquipmentList(int sign, Set<String> ids) {
        List<BaseSelDTO> resultList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        QueryWrapper<Instrument> instrumentWrapper = new QueryWrapper<>();
        if (sign == 1) {
            // 矿区
            queryWrapper.lambda().in(Equipment::getMiningAreaId, ids);
            instrumentWrapper.lambda().in(Instrument::getMiningAreaId, ids);
        } else if (sign == 2) {
            // 生产线
            queryWrapper.lambda().in(Equipment::getProductionLineId, ids);
            instrumentWrapper.lambda().in(Instrument::getProductionLineId, ids);
        } else if (sign == 3) {
            // 工艺单元
            queryWrapper.lambda().in(Equipment::getLocation, ids);
            instrumentWrapper.lambda().in(Instrument::getLocation, ids);
        }
        List<Equipment> list = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                BaseSelDTO dto = new BaseSelDTO();
                // The id is set as a string explicitly, since the entity's id is converted with
                // toString.
                dto.setId(i.getId().toString());
                BeanUtils.copyProperties(i, dto);
                dto.setDeviceType(DeviceTypeEnum.EQUIPMENT.getType());
                resultList.add(dto);
            });
        }
        List<Instrument> instruments = instrumentService.list(instrumentWrapper);
        if (CollectionUtil.isNotEmpty(instruments)) {
            instruments.forEach(i -> {
                BaseSelDTO dto = new BaseSelDTO();
                BeanUtils.copyProperties(i, dto);
                dto.setId(i.getId().toString());
                dto.setDeviceType(DeviceTypeEnum.INSTRUMENT.getType());
                resultList.add(dto);
            });
        }
        return resultList;
    }

    /**
     * 把类似于 Sat May 28 00:00:00 CST 2022的格式的日期字符串转为yyyy-MM-dd格式的字符串
     *
     * @param val
     * @return 改变后的字符串日期
     */
    public static String getDateOfString(String val) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        // The three-letter year pattern still parses four-digit years in SimpleDateFormat.
        // Locale.US is needed for English day and month names to parse on a server with any
        // default locale.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyy", Locale.US);
        if (val != null) {
            try {
                Date date = dateFormat2.parse(val);
                return dateFormat1.format(date);
            } catch (ParseException e) {
                log.error(e.getMessage());
            }
        }
        // A null input returns null; input that cannot be parsed is logged and returned unchanged,
        // so callers get either a yyyy-MM-dd string or the original text.
        return val;
    }


    /**
     * Flattens the user's mining area tree into name-keyed maps for import. Mining area names map
     * to ids and to their full node, while production line and process unit names from every
     * branch share one map per level, so a later branch overwrites an earlier one with the same
     * name.
     */
    private Map<String, Object> dealTreeToMap(List<TreeSelDTO> treeList) {
        Map<String, Object> allMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        Map<String, String> productLineMap = new HashMap<>(16);
        Map<String, String> processUnitMap = new HashMap<>(16);
        Map<String, TreeSelDTO> treeMap = new HashMap<>(16);
        treeList.forEach(i -> {
            miningAreaMap.put(i.getName(), i.getId());
            treeMap.put(i.getName(), i);

            if (CollectionUtil.isNotEmpty(i.getChildren())) {
                i.getChildren().forEach(p -> {
                    productLineMap.put(p.getName(), p.getId());
                    if (CollectionUtil.isNotEmpty(p.getChildren())) {
                        p.getChildren().forEach(u -> {
                            String s = processUnitMap.put(u.getName(), u.getId());
                        });
                    }
                });
            }
        });
        allMap.put("miningAreaMap", miningAreaMap);
        allMap.put("productLineMap", productLineMap);
        allMap.put("processUnitMap", processUnitMap);
        allMap.put("treeMap", treeMap);
        return allMap;
    }

    /**
     * Checks the whole sheet before any row is mapped. The checks run in a fixed order, so a sheet
     * with both a blank code and a blank IoT value reports NAME_CODE_NOT_NULL.
     */
    private void judgeEmpty(List<EquipmentExcelDTO> dataList) {
        long s = dataList.stream().filter(e -> StringUtils.isEmpty(e.getCode()) || StringUtils.isEmpty(e.getName())).count();
        if (s > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_CODE_NOT_NULL);
        }
        long iotEmptyNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getIotName())).count();
        if (iotEmptyNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.IOT_NOT_NULL);
        }
        long typeEmptyNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getTypeName())).count();
        if (typeEmptyNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.TYPE_NOT_NULL);
        }
        long miningAreaNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getMiningAreaName())).count();
        if (miningAreaNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.MINING_AREA_NOT_NULL);
        }
        // Duplicates are found by comparing set size with row count: codes A, B and A give a set
        // of 2 against 3 rows, which raises CODE_REPEATED. Names are checked the same way below.
        long codeNum = dataList.stream().map(EquipmentExcelDTO::getCode).collect(Collectors.toSet()).size();
        if (codeNum < dataList.size()) {
            throw new UnifiedException(UnifiedExceptionEnum.CODE_REPEATED);
        }
        long nameNum = dataList.stream().map(EquipmentExcelDTO::getName).collect(Collectors.toSet()).size();
        if (nameNum < dataList.size()) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEATED);
        }
    }

    /**
     * Validates one import row in three steps: field formats and lengths, name clashes with stored
     * equipment, and the mining area to line to unit hierarchy against the user's tree.
     */
    private void checkData(EquipmentExcelDTO vo, Map<String, Equipment> reservoirMap, Map<String, TreeSelDTO> treeMap) {
        // 格式校验
        this.checkFormat(vo);
        // 重复校验
        this.checkNameRepeated(vo, reservoirMap);
        // 矿区
        this.checkMiningArea(vo, treeMap);
    }

    /**
     * Confirms that the named mining area is in the user's tree, that a named production line is a
     * child of it, and that a named process unit is a child of that line. Each failure throws a
     * message that includes the names involved.
     */
    private void checkMiningArea(EquipmentExcelDTO vo, Map<String, TreeSelDTO> treeMap) {
        List<TreeSelDTO> productLineList = new ArrayList<>();
        if (!treeMap.containsKey(vo.getMiningAreaName())) {
            throw new UnifiedException("暂无所属矿区「" + vo.getMiningAreaName() + "」的导入权限！");
        }
        // 生产线
        if (StringUtils.isNotBlank(vo.getProductionLineName())) {
            if (CollectionUtil.isEmpty(treeMap.get(vo.getMiningAreaName()).getChildren())) {
                throw new UnifiedException("矿区「" + vo.getMiningAreaName() + "」下面没有所属生产线！");
            }
            productLineList.addAll(treeMap.get(vo.getMiningAreaName()).getChildren().stream()
                    .filter(e -> e.getName().equals(vo.getProductionLineName())).collect(Collectors.toList()));
            if (CollectionUtil.isEmpty(productLineList)) {
                throw new UnifiedException("矿区「" + vo.getMiningAreaName() + "」下面没有生产线「" + vo.getProductionLineName() + "」");
            }
        }
        // 工艺单元
        if (StringUtils.isNotBlank(vo.getLocationName())) {
            // A process unit needs a production line name. This also guarantees productLineList
            // was filled above, so get(0) below has an element.
            if (StringUtils.isBlank(vo.getProductionLineName())) {
                throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.PRODUCT_LINE_NULL.getMessage());
            }
            // Only the first production line with the matching name is searched for the process
            // unit.
            if (CollectionUtil.isEmpty(productLineList.get(0).getChildren())) {
                throw new UnifiedException("生产线「" + vo.getProductionLineName() + "」下面没有所属工艺单元！");
            }
            long locationNum = productLineList.get(0).getChildren().stream().filter(e -> e.getName().equals(vo.getLocationName())).count();
            if (locationNum == Constants.ZERO) {
                throw new UnifiedException("生产线「" + vo.getProductionLineName() + "」下面没有工艺单元「" + vo.getLocationName() + "」");
            }
        }
    }

    /**
     * Rejects oversized fields and type OTHER without a classify, naming the row's code in each
     * message. The checks stop at the first failure, and name and code are checked before the
     * optional fields.
     */
    private void checkFormat(EquipmentExcelDTO vo) {
        if (vo.getName().length() > NAME_CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_NAME_TIP_PRE + vo.getName() + UnifiedExceptionEnum.NAME_FORMATTER_ERROR.getMessage());
        }
        if (vo.getCode().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.CODE_FORMATTER_ERROR.getMessage());
        }
        if (vo.getType().equals(EquipmentTypeEnum.OTHER.getType()) && Objects.isNull(vo.getClassify())) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.CLASSIFY_NOT_NULL.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getModel()) && vo.getModel().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MODEL_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getTagNumber()) && vo.getTagNumber().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.TAG_NUMBER_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getFunctionParam()) && vo.getFunctionParam().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.FUN_PARAM_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getMajorMaterial()) && vo.getMajorMaterial().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MAJOR_MATERIAL_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getSupplierName()) && vo.getSupplierName().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.SUPPLIER_NAME_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getManufacturer()) && vo.getManufacturer().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MANUFACTURER_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getManufacturingNo()) && vo.getManufacturingNo().length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MANUFACTURING_NO_FORMATTER_ERROR.getMessage());
        }
        // The length is measured after conversion. A parsed date becomes ten characters, so only
        // unparseable text longer than CHAR_LENGTH fails; getDateOfString is evaluated twice here.
        if (StringUtils.isNotBlank(vo.getManufactureDate()) && Objects.nonNull(getDateOfString(vo.getManufactureDate())) && getDateOfString(vo.getManufactureDate()).length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MANUFACTURE_DATE_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getActivationDate()) && Objects.nonNull(getDateOfString(vo.getActivationDate())) && getDateOfString(vo.getActivationDate()).length() > CHAR_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.ACTIVATION_DATE_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getPurpose()) && vo.getPurpose().length() > FIELD_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.PURPOSE_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getRemark()) && vo.getRemark().length() > FIELD_LENGTH) {
            throw new UnifiedException(EQUIPMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.REMARK_FORMATTER_ERROR.getMessage());
        }
    }

    /**
     * Rejects a row whose name is already used by a stored equipment with a different code.
     * Clashes between rows in the same sheet are caught earlier by judgeEmpty, and an empty table
     * skips the check.
     */
    private void checkNameRepeated(EquipmentExcelDTO vo, Map<String, Equipment> equipmentMap) {
        long existNum;
        if (!equipmentMap.isEmpty()) {
            // When the row updates an existing code, that stored entry is left out of a copied
            // map, so an equipment can keep its own name.
            if (equipmentMap.containsKey(vo.getCode())) {
                Map<String, Equipment> newMap = new HashMap<>(16);
                newMap.putAll(equipmentMap);
                newMap.remove(vo.getCode());
                existNum = newMap.values().stream().filter(e -> e.getName().equals(vo.getName())).count();
            } else {
                existNum = equipmentMap.values().stream().filter(e -> e.getName().equals(vo.getName())).count();
            }
            if (existNum > 0) {
                throw new UnifiedException("设备名称为:" + vo.getName() + "」的数据已存在!");
            }
        }
    }

    /**
     * Fills the detail view. It resolves the supplier name, one location name, operator and
     * maintainer contact data from the tenant's users, picture and file lists, child rows and the
     * QR code file.
     */
    private void loadBasicInfo(EquipmentInfoRes res, Equipment equipment, String tenantId) {
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        BeanUtils.copyProperties(equipment, res);
        // Only the first supplier returned for the id is used for the name.
        if (Objects.nonNull(res.getSupplierId())) {
            List<SupplierExcelVo> suppliers = supplierManageService.queryDataList(null, null, Arrays.asList(res.getSupplierId()));
            if (CollUtil.isNotEmpty(suppliers)) {
                res.setSupplierName(IterableUtils.first(suppliers).getSupplierName());
            }
        }
        // 所属工艺单元
        if (StringUtils.isNotBlank(res.getLocation())) {
            // Only the most specific level is shown: the process unit if a location is set,
            // otherwise the production line, otherwise the mining area. No hyphen-joined path is
            // built here.
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            if (!processUnitMap.isEmpty() && processUnitMap.containsKey(res.getLocation())) {
                res.setLocationName(processUnitMap.get(res.getLocation()));
            }
        }
        // 生产线
        else if (StringUtils.isNotBlank(res.getProductionLineId())) {
            Map<String, String> productMap = facilityService.getProductLineMap(tenantId);
            if (!productMap.isEmpty() && productMap.containsKey(res.getProductionLineId())) {
                res.setLocationName(productMap.get(res.getProductionLineId()));
            }
        }
        // 矿区
        else {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(res.getMiningAreaId())) {
                res.setLocationName(miningAreaMap.get(res.getMiningAreaId()));
            }
        }
        // All tenant users are loaded once and keyed by id, and both the operator and the
        // maintainer are resolved from that map; ids not in the map leave the name and phone
        // unset.
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }
        if (StringUtils.isNotEmpty(equipment.getPics())) {
            res.setPics(fileHelper.getFiles(Arrays.asList(equipment.getPics().split(","))));
        }
        if (StringUtils.isNotEmpty(equipment.getFiles())) {
            res.setFiles(fileHelper.getFiles(Arrays.asList(equipment.getFiles().split(","))));
        }
        List<SubsidiaryEquipment> subsidiaryEquipments = subsidiaryEquipmentService.list(Wrappers.<SubsidiaryEquipment>lambdaQuery().eq(SubsidiaryEquipment::getEquipmentCode, equipment.getCode()));
        if (CollectionUtil.isNotEmpty(subsidiaryEquipments)) {
            List<SubsidiaryEquipmentRes> l = new ArrayList<>();
            subsidiaryEquipments.forEach(i -> {
                SubsidiaryEquipmentRes re = new SubsidiaryEquipmentRes();
                BeanUtils.copyProperties(i, re);
                l.add(re);
            });
            res.setSubsidiaryEquipmentList(l);
        }
        List<MatingEquipment> matingEquipments = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery().eq(MatingEquipment::getEquipmentCode, equipment.getCode()));
        if (CollectionUtil.isNotEmpty(matingEquipments)) {
            List<MatingEquipmentRes> l = new ArrayList<>();
            matingEquipments.forEach(i -> {
                MatingEquipmentRes re = new MatingEquipmentRes();
                BeanUtils.copyProperties(i, re);
                l.add(re);
            });
            res.setMatingEquipmentList(l);
        }
        if (StringUtils.isNotEmpty(equipment.getOperateUserId()) && !userMap.isEmpty() && userMap.containsKey(equipment.getOperateUserId())) {
            res.setOperateUserName(userMap.get(equipment.getOperateUserId()).getStaffName());
            res.setOperatePhone(userMap.get(equipment.getOperateUserId()).getPhone());
        }
        if (StringUtils.isNotEmpty(equipment.getMaintainUserId()) && !userMap.isEmpty() && userMap.containsKey(equipment.getMaintainUserId())) {
            res.setMaintainUserName(userMap.get(equipment.getMaintainUserId()).getStaffName());
            res.setMaintainPhone(userMap.get(equipment.getMaintainUserId()).getPhone());
        }
        // The stored QR value is a file id, which FileHelper turns into the file description
        // returned to the client.
        if (StringUtils.isNotEmpty(equipment.getQrCode())) {
            res.setQrCode(fileHelper.getFile(equipment.getQrCode()));
        }
    }

    /**
     * 构建查询条件
     *
     * @param queryWrapper
     * @param req
     * @param userInfo
     * @return
     */
    private boolean buildQueryWrapper(QueryWrapper<Equipment> queryWrapper,
                                      EquipmentPageReq req, UserStaffDetailDTO userInfo) {
        // Code, name and tag number are partial matches, and type is exact.
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(Equipment::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getName())) {
            queryWrapper.lambda().like(Equipment::getName, req.getName());
        }
        if (StringUtils.isNotEmpty(req.getTagNumber())) {
            queryWrapper.lambda().like(Equipment::getTagNumber, req.getTagNumber());
        }
        if (Objects.nonNull(req.getType())) {
            queryWrapper.lambda().eq(Equipment::getType, req.getType());
        }
        if (Objects.nonNull(req.getEnable())) {
            queryWrapper.lambda().like(Equipment::getEnable, req.getEnable());
        }
        // A requested location id matches any of the three facility columns, so the same parameter
        // can select a mining area, a production line or a process unit. In this branch the user's
        // permission limits are not applied.
        if (StringUtils.isNotEmpty(req.getLocation())) {
            queryWrapper.lambda().and(l -> l.eq(Equipment::getLocation, req.getLocation())
                    .or().eq(Equipment::getMiningAreaId, req.getLocation())
                    .or().eq(Equipment::getProductionLineId, req.getLocation()));
        } else {
            // Without a location, results are limited to the user's production lines when they
            // have any, and always to their mining areas. With no production lines, only the area
            // limit applies.
            Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
            if (CollectionUtil.isNotEmpty(productLineList)) {
                queryWrapper.lambda().in(Equipment::getProductionLineId, productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
            }
            Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
            // Returning false tells the caller that the user sees no mining area, so it returns an
            // empty result without running the query.
            if (!CollectionUtil.isNotEmpty(facilityList)) {
                return false;
            }
            queryWrapper.lambda().in(Equipment::getMiningAreaId, facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        return true;
    }

    /**
     * Checks a save or update request. Type OTHER needs a classify, the name and the code must be
     * unique, and the request's AK mating codes must be unique. On update, the row's own id is
     * excluded from the name and code counts, so saving unchanged values passes.
     */
    private void validData(EquipmentSaveReq req, Integer operate) {
        if (req.getType().equals(EquipmentTypeEnum.OTHER.getType()) && Objects.isNull(req.getClassify())) {
            throw new UnifiedException(UnifiedExceptionEnum.CLASSIFY_NOT_NULL);
        }
        LambdaQueryWrapper<Equipment> lambdaQueryWrapper = Wrappers.lambdaQuery();
        LambdaQueryWrapper<Equipment> queryWrapper = Wrappers.lambdaQuery();
        lambdaQueryWrapper.eq(Equipment::getName, req.getName());
        queryWrapper.eq(Equipment::getCode, req.getCode());
        if (operate.equals(OperateEnum.UPDATE.getType())) {
            lambdaQueryWrapper.ne(Equipment::getId, req.getId());
            queryWrapper.ne(Equipment::getId, req.getId());
        }
        long i = count(lambdaQueryWrapper);
        if (i > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEAT);
        }
        long f = count(queryWrapper);
        if (f > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.CODE_REPEAT);
        }

        // AK编码查重
        if (CollUtil.isNotEmpty(req.getMatingEquipmentList())) {
            List<String> codes = req.getMatingEquipmentList().stream().filter(e -> e.getType().equals(EquipmentTypeEnum.AK.getType()))
                    .map(MatingEquipmentSaveReq::getCode).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(codes)) {
                // On update, the stored code is used, read before loadData copies the request over
                // it, so the row's existing AK children are excluded even when the request changes
                // the code.
                String ownCode = operate.equals(OperateEnum.UPDATE.getType()) ? getById(req.getId()).getCode() : req.getCode();
                this.validAkCode(codes, operate, ownCode);
            }
        }
    }

    /**
     * AK设备校验
     *
     * @param codes
     */
    private void validAkCode(List<String> codes, Integer operate, String code) {
        // Duplicates within the request come first: codes K1, K2 and K1 give 2 distinct values
        // against 3 entries, which raises AK_CODE_NOT_REPEAT before the database is queried.
        long num = codes.stream().distinct().count();
        if (num < codes.size()) {
            throw new UnifiedException(UnifiedExceptionEnum.AK_CODE_NOT_REPEAT);
        }
        QueryWrapper<MatingEquipment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(MatingEquipment::getType, EquipmentTypeEnum.AK.getType());
        queryWrapper.lambda().in(MatingEquipment::getCode, codes);
        // On add, any stored AK row with one of these codes is a clash; on update, AK rows under
        // this equipment's own code are ignored because loadData is about to replace them.
        if (operate.equals(OperateEnum.UPDATE.getType())) {
            queryWrapper.lambda().ne(MatingEquipment::getEquipmentCode, code);
        }
        List<MatingEquipment> dataList = matingEquipmentService.list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            throw new UnifiedException("编码为：" + String.join(",", dataList.stream().map(MatingEquipment::getCode).collect(Collectors.toList())) + "的安康类型的设备已存在，请保证编码的唯一性！");
        }
    }

    /**
     * Copies the request into the entity and writes child rows. It must run after validData and
     * before the entity is saved or updated, because it reads the stored code first and inserts
     * the new mating and subsidiary rows right away.
     */
    private void loadData(EquipmentSaveReq req, Equipment dto, Integer operate) {
        // Captured before copyProperties overwrites the code; null on add, where the entity is
        // new.
        String oldCode = dto.getCode();
        BeanUtils.copyProperties(req, dto);
        // Pictures and files are stored as comma-separated ids; an empty or null list stores an
        // empty string, which loadBasicInfo treats as no attachments.
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            dto.setPics(String.join(",", req.getPics()));
        } else {
            dto.setPics("");
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setFiles(String.join(",", req.getFiles()));
        } else {
            dto.setFiles("");
        }
        if (operate.equals(OperateEnum.UPDATE.getType())) {
            // Children are keyed by equipment code. Children stored under the old code and under
            // the request code are both deleted, so a code change leaves none behind.
            matingEquipmentService.remove(Wrappers.<MatingEquipment>lambdaQuery().in(MatingEquipment::getEquipmentCode, Arrays.asList(oldCode, req.getCode())));
            subsidiaryEquipmentService.remove(Wrappers.<SubsidiaryEquipment>lambdaQuery().in(SubsidiaryEquipment::getEquipmentCode, Arrays.asList(oldCode, req.getCode())));
            if (Objects.isNull(req.getClassify())) {
                dto.setClassify(null);
            }
        }
        if (CollectionUtil.isNotEmpty(req.getMatingEquipmentList())) {
            List<MatingEquipment> matingEquipmentList = new ArrayList<>();
            req.getMatingEquipmentList().forEach(i -> {
                MatingEquipment matingEquipment = new MatingEquipment();
                BeanUtils.copyProperties(i, matingEquipment);
                // New child rows are bound to the request code, the code the equipment row will
                // carry after this update or insert.
                matingEquipment.setEquipmentCode(req.getCode());
                matingEquipmentList.add(matingEquipment);
            });
            matingEquipmentService.saveBatch(matingEquipmentList);
        }
        if (CollectionUtil.isNotEmpty(req.getSubsidiaryEquipmentList())) {
            List<SubsidiaryEquipment> subsidiaryEquipmentList = new ArrayList<>();
            req.getSubsidiaryEquipmentList().forEach(i -> {
                SubsidiaryEquipment subsidiaryEquipment = new SubsidiaryEquipment();
                BeanUtils.copyProperties(i, subsidiaryEquipment);
                subsidiaryEquipment.setEquipmentCode(req.getCode());
                subsidiaryEquipmentList.add(subsidiaryEquipment);
            });
            subsidiaryEquipmentService.saveBatch(subsidiaryEquipmentList);
        }
    }

    /**
     * Builds a QR image whose JSON payload holds the equipment id and code plus the equipment
     * business type and detail scene, uploads it as a jpg and returns the file id. Any failure is
     * logged and gives an empty string, including the exception thrown for an upload error, which
     * the catch below absorbs.
     */
    @Override
    public String createQrCode(Long id, String code, String name, String userId) {
        String picId = "";
        try {
            Map<String, Object> contentMap = new HashMap<>(16);
            contentMap.put("id", id);
            contentMap.put("code", code);
            contentMap.put("businessType", QrCodeBusinessTypeEnum.EQUIPMENT.getType());
            contentMap.put("scene", QrCodeSceneEnum.DETAIL.getType());
            String content = JSON.toJSONString(contentMap);
            String fileName = "设备" + name + "的二维码";
            // The content string, not the name, is encoded; the name only appears in the uploaded
            // file name.
            BufferedImage image = QrCodeUtil.generate(content, WIDTH, HEIGHT);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ImageIO.write(image, QR_CODE_FORMAT, byteArrayOutputStream);
            MultipartFile multipartFile = new MockMultipartFile(fileName,
                    fileName + "." + QR_CODE_FORMAT, QR_CODE_FORMAT, byteArrayOutputStream.toByteArray());
            RestResponse<FileDetail> re = fileHelper.uploadFile(multipartFile, userId);
            // The upload result code decides the outcome: Constants.PAGE_NUM counts as failure,
            // and Constants.ZERO counts as success with a file id. Any other value leaves picId
            // empty.
            if (re.getResult().equals(Constants.PAGE_NUM)) {
                throw new UnifiedException(re.getException());
            }
            if (re.getResult().equals(Constants.ZERO)) {
                picId = re.getData().getId();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return picId;
    }

    /**
     * Writes a QR file id straight through the mapper and reports true when at least one row
     * changed.
     */
    @Override
    public Boolean updateQrCode(String qrCode, Long id) {
        return baseMapper.updateQrCode(qrCode, id) > Constants.ZERO;
    }

    /**
     * With isFilter NO, this is the plain list of equipment filtered by enable. Otherwise the list
     * is used only to check that equipment exists, and the result comes from the mapper's
     * queryInstrumentList with the process unit ids of the two configured pond codes. It returns
     * null when no equipment matches.
     */
    @Override
    public List<EquipmentInfoDTO> queryEquipList(Integer enable, Integer isFilter) {
        if (isFilter.equals(CommonJudgeEnum.NO.getType())) {
            return queryByEnable(enable);
        }
        List<EquipmentInfoDTO> list = this.queryByEnable(enable);
        if (CollUtil.isNotEmpty(list)) {
            List<String> processUnitIds = new ArrayList<>();
            Collection<FacilityDTO> facilityList = facilityService.getProcessUnit(tenantId);
            Map<String, String> facilityMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(facilityList)) {
                // Facilities are keyed by code to look up the two configured codes; on duplicate
                // codes the later facility wins.
                facilityMap.putAll(facilityList.stream().collect(Collectors.toMap(FacilityDTO::getCode, FacilityDTO::getId, (e1, e2) -> e2)));
            }
            // 外围池code
            if (StringUtils.isNotBlank(facilityMap.get(peripheralPond))) {
                processUnitIds.add(facilityMap.get(peripheralPond));
            }
            // 雨水池code
            if (StringUtils.isNotBlank(facilityMap.get(rwhPond))) {
                processUnitIds.add(facilityMap.get(rwhPond));
            }
            // 过滤哪些是在过滤范围之内的
            return baseMapper.queryInstrumentList(enable, processUnitIds);
        }
        return null;
    }

    /**
     * Looks up one equipment row by exact code and builds its basic info with the configured
     * tenant. MyBatis-Plus getOne throws when more than one row matches.
     */
    @Override
    public EquipmentInfoRes detailByCode(String code) {
        Equipment equipment = getOne(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getCode, code));
        EquipmentInfoRes basicInfo = new EquipmentInfoRes();
        loadBasicInfo(basicInfo, equipment, tenantId);
        return basicInfo;
    }

    @Override
    public List<EquipInfoRes> queryByCondition(String miningAreaId, String productLineId, String processUnitId, Integer type) {
        List<EquipInfoRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<Equipment>();
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(Equipment::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(Equipment::getProductionLineId, productLineId);
        }
        if (StringUtils.isNotBlank(processUnitId)) {
            queryWrapper.lambda().eq(Equipment::getLocation, processUnitId);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.lambda().eq(Equipment::getType, type);
        }
        List<Equipment> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                // Labels for selection lists. For code P01, name Main and a type name T, name
                // becomes "T-Main" and codeName "P01-Main".
                dataList.add(EquipInfoRes.builder().code(i.getCode())
                        .name(EquipmentTypeEnum.getNameByType(i.getType()) + "-" + i.getName())
                        .codeName(i.getCode() + "-" + i.getName()).build());
            });
        }
        return dataList;
    }

    /**
     * Returns equipment keyed by code for the given codes, or for all equipment when the list is
     * null or empty. Duplicate codes keep the later row, and no match gives an empty map, never
     * null.
     */
    @Override
    public Map<String, Equipment> queryEquipmentDataMap(List<String> codes) {
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<Equipment>();
        if (CollUtil.isNotEmpty(codes)) {
            queryWrapper.lambda().in(Equipment::getCode, codes);
        }
        List<Equipment> dataList = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            return dataList.stream().collect(Collectors.toMap(Equipment::getCode, Function.identity(), (e1, e2) -> e2));
        }
        return new HashMap<>(16);
    }

    /**
     * Selection entries with type, code and name, filtered by production line, type and enable
     * when each is given.
     */
    @Override
    public List<EquipSelRes> queryEquipmentSel(String productLineId, Integer enable, Integer type) {
        List<EquipSelRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<Equipment>();
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(Equipment::getProductionLineId, productLineId);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.lambda().eq(Equipment::getType, type);
        }
        if (Objects.nonNull(enable)) {
            queryWrapper.lambda().eq(Equipment::getEnable, enable);
        }
        List<Equipment> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                dataList.add(EquipSelRes.builder().type(i.getType()).code(i.getCode()).name(i.getName()).build());
            });
        }
        return dataList;
    }

    /**
     * Joins the names of the mining area, production line and process unit that resolve, in that
     * order. It returns null when none does, which lets callers leave locationName unset.
     */
    private String getLocationName(String miningAreaId, String productionLineId, String location,
                                   Map<String, String> miningAreaMap, Map<String, String> productionLineMap,
                                   Map<String, String> processUnitMap) {
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        if (StringUtils.isNotBlank(miningAreaId) && miningAreaMap.containsKey(miningAreaId)) {
            sb.append("-").append(miningAreaMap.get(miningAreaId));
            flag = true;
        }
        if (StringUtils.isNotEmpty(productionLineId) && productionLineMap.containsKey(productionLineId)) {
            sb.append("-").append(productionLineMap.get(productionLineId));
            flag = true;
        }
        if (StringUtils.isNotEmpty(location) && processUnitMap.containsKey(location)) {
            sb.append("-").append(processUnitMap.get(location));
            flag = true;
        }
        // The path is built as "-A-L-U", and the text from index Constants.PAGE_NUM on is
        // returned.
        if (flag) {
            return sb.substring(Constants.PAGE_NUM, sb.length());
        }
        return null;
    }

    /**
     * Stores the equipment codes located in a process unit under a per-unit Redis key. Blank
     * arguments do nothing, and when the unit holds no equipment nothing is written, so any
     * earlier value under that key stays.
     */
    @Override
    public void updRedisByProcessUnit(String processUnitCode, String processUnitId) {
        if (StringUtils.isBlank(processUnitCode) || StringUtils.isBlank(processUnitId)) {
            return;
        }
        List<String> codes = this.queryCodesByLocation(processUnitId);
        if (Objects.nonNull(codes)) {
            redisTemplate.opsForValue().set(String.format(PROCESS_UNIT_INSTRUMENT + "%s", processUnitCode), codes);
        }
    }

    /**
     * Merges the given entries into the cached EQUIPMENT_BASIC_LIST, with new entries first and
     * then cached entries whose codes are not among them, and rewrites the whole list. The
     * caller's list is changed in place by the append. The return value is the push result, or
     * null when there is no input or the delete reports false.
     */
    @Override
    public Object updEquipmentRedis(List<EquipmentData> dataList) {
        if (CollUtil.isNotEmpty(dataList)) {
            Object obj = null;
            List<String> equipCode = dataList.stream().map(EquipmentData::getCode).collect(Collectors.toList());
            List<EquipmentData> existList = redisTemplate.opsForList().range("EQUIPMENT_BASIC_LIST", 0, -1);
            if (CollUtil.isNotEmpty(existList)) {
                // Cached entries with a code being written are dropped, so each code appears once
                // with its newest data; for example, cache [A, B] plus new [B'] becomes [B', A].
                dataList.addAll(existList.stream().filter(e -> !equipCode.contains(e.getCode())).collect(Collectors.toList()));
            }
            // The key is deleted and the list pushed again as two separate commands, so a reader
            // between them sees no list and getCodesByProcessUnit falls back to the database.
            if (redisTemplate.delete("EQUIPMENT_BASIC_LIST")) {
                obj = redisTemplate.opsForList().rightPushAll("EQUIPMENT_BASIC_LIST", dataList);
            }
            return obj;
        }
        return null;
    }

    /**
     * Codes of equipment whose location column equals the process unit id; null when there are
     * none, which updRedisByProcessUnit uses to skip the write.
     */
    private List<String> queryCodesByLocation(String processUnitId) {
        List<Equipment> equipments = list(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getLocation, processUnitId));
        if (CollUtil.isNotEmpty(equipments)) {
            return equipments.stream().map(Equipment::getCode).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * All process units of the configured tenant keyed by facility id. Collectors.toMap throws if
     * two facilities share an id, and an empty remote result gives an empty map.
     */
    private Map<String, FacilityDTO> queryProcessUnitMap() {
        Collection<FacilityDTO> facilityList = facilityService.getProcessUnit(tenantId);
        Map<String, FacilityDTO> facilityMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(facilityList)) {
            facilityMap.putAll(facilityList.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
        }
        return facilityMap;
    }
}
