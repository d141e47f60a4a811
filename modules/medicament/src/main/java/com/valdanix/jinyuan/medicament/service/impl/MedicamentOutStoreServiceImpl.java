/*
 * Manages outbound stock orders for medicaments: it creates, edits, lists and shows orders,
 * records later returns and wastage, and keeps the per-warehouse resource quantities and operation
 * records in step with them. Creating an order takes a daily sequence code from createCode, stores
 * the header and detail rows, then has checkAndSave deduct each medicament and supplier total from
 * the matching resource and write OUT records. It then checks the configured low-stock threshold,
 * which can trigger a DingTalk work notice and an in-app message. Editing first adds the old
 * detail totals back to stock and deletes the order's operation records, then lets checkAndSave
 * deduct the new totals. Detail rows and resources are matched through string keys of the form
 * "medicamentId_supplierId", built by getDetailMap and getResourceMap.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.ui.FlowEventFeignClient;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStoreUpdReq;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepositoryConfig;
import com.valdanix.jinyuan.medicament.domain.MedicamentOperateRecord;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStore;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStoreDetail;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.dto.NoticeTextDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStorePageReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStockPage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStoreInfo;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStoreList;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStorePage;
import com.valdanix.jinyuan.medicament.enums.MedicamentDepositoryConfigTemplateEnum;
import com.valdanix.jinyuan.medicament.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.medicament.enums.OperateTypeEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.DingTalkService;
import com.valdanix.jinyuan.medicament.manager.FileHelper;
import com.valdanix.jinyuan.medicament.manager.JcssManagerService;
import com.valdanix.jinyuan.medicament.manager.MessageHelper;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.MedicamentDepositoryConfigMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentDepositoryMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentOutStoreDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentOutStoreMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryService;
import com.valdanix.jinyuan.medicament.service.MedicamentOperateRecordService;
import com.valdanix.jinyuan.medicament.service.MedicamentOutStoreDetailService;
import com.valdanix.jinyuan.medicament.service.MedicamentOutStoreService;
import com.valdanix.jinyuan.medicament.service.MedicamentResourceService;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentDetailService;
import com.valdanix.jinyuan.medicament.service.SupplierService;
import com.valdanix.jinyuan.medicament.support.Constants;
import com.valdanix.jinyuan.medicament.util.DistributedLock;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 描述：实现类
 * </p>
 */
@Slf4j
@Service
public class MedicamentOutStoreServiceImpl extends ServiceImpl<MedicamentOutStoreMapper, MedicamentOutStore> implements MedicamentOutStoreService {

    /**
     * Serves as both the distributed-lock name and the Redis key of the daily counter in
     * createCode, so every code request for outbound orders queues on the same lock.
     */
    private final static String MEDICAMENT_OUT_STORE_CODE = "MEDICAMENT_OUT_STORE_CODE";
    /**
     * Every order code begins with this prefix followed by the yyyyMMdd date; createCode also
     * relies on its length to cut the sequence number out of an existing code.
     */
    private final static String OUT_STORE_PREFIX = "SQYJ";
    /**
     * Holds the running daily sequence number for order codes under MEDICAMENT_OUT_STORE_CODE;
     * createCode gives the entry an expiry at the end of the current day.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;
    @Resource
    private MedicamentOutStoreDetailService medicamentOutStoreDetailService;
    @Resource
    private MiningAreaService miningAreaService;
    @Resource
    private MedicamentDepositoryService medicamentDepositoryService;
    @Resource
    private PurchaseMedicamentDetailService purchaseMedicamentDetailService;
    @Resource
    private MedicamentService medicamentService;
    @Resource
    private SupplierService supplierService;
    @Resource
    private MedicamentResourceService medicamentResourceService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private MedicamentOperateRecordService medicamentOperateRecordService;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private MedicamentDepositoryConfigMapper medicamentDepositoryConfigMapper;
    @Resource
    private MedicamentMapper medicamentMapper;
    @Resource
    private MedicamentDepositoryMapper medicamentDepositoryMapper;
    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private DingTalkService dingTalkService;
    @Resource
    private MedicamentOutStoreDetailMapper medicamentOutStoreDetailMapper;
    @Resource
    private MessageHelper messageHelper;
    /**
     * Runs the in-app message sends of sendMes on the named task executor, so the calling request
     * does not wait for message delivery.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    @Resource
    private FlowEventFeignClient flowEventFeignClient;

    /**
     * Creates an outbound order with its detail rows, deducts stock and then checks the low-stock
     * thresholds, all in one transaction. Any exception, such as an unknown resource or too little
     * stock in checkAndSave, rolls back the header and details saved just before it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(MedicamentOutStockSaveReq req, UserStaffDetailDTO userInfo) {
        List<MedicamentOutStoreDetail> detailList = new ArrayList<>();
        MedicamentOutStore dto = new MedicamentOutStore();
        // Same-named properties are copied from the request first, so the code, picture, file,
        // user and org values set below overwrite anything copied here.
        BeanUtils.copyProperties(req, dto);
        // The code is taken before the insert; createCode holds the Redis lock only while it reads
        // and advances the counter.
        dto.setCode(createCode());
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            dto.setPic(String.join(",", req.getPics()));
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setFile(String.join(",", req.getFiles()));
        }
        dto.setUserId(userInfo.getId());
        // Falls back to the department id when the user has no org id, so orgId is empty only when
        // both are empty.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId())?userInfo.getOrgId():userInfo.getDepartmentId());
        boolean flag = save(dto);
        if (flag) {
            // A new detail starts with nothing returned or wasted, so its whole quantity is in
            // transit; updOutStockDetail later keeps transit equal to quantity minus return minus
            // wastage.
            req.getDataList().forEach(i -> {
                MedicamentOutStoreDetail detail = new MedicamentOutStoreDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setMedicamentOutStoreId(dto.getId());
                detail.setReturnQuantity(Constants.ZERO.doubleValue());
                detail.setWastageQuantity(Constants.ZERO.doubleValue());
                detail.setTransitQuantity(i.getQuantity());
                detailList.add(detail);
            });
            medicamentOutStoreDetailService.saveBatch(detailList);
        }
        // Runs after the details are saved because it reads them back by order id to total them.
        // If the header insert failed, no details exist and nothing is deducted.
        checkAndSave(dto, userInfo.getId());
        //判断阈值，发送钉钉消息
        for (MedicamentOutStoreDetail detail : detailList) {
            MedicamentDepositoryConfig medicamentDepositoryConfig = medicamentDepositoryConfigMapper.selectOne(new LambdaUpdateWrapper<MedicamentDepositoryConfig>()
                    .eq(MedicamentDepositoryConfig::getMedicamentId, detail.getMedicamentId())
                    .eq(MedicamentDepositoryConfig::getDepositoryId,dto.getWarehouseId()));
            // Only warehouse and medicament pairs with a config row whose remind flag is set are
            // checked; a null remind value makes this unboxing throw.
            if(medicamentDepositoryConfig!=null && medicamentDepositoryConfig.getRemind()){
                sendMessageToWorkNotice(medicamentDepositoryConfig,userInfo.getTenantId());
            }
        }
        return flag;
    }

    /**
     * Sums the stock of one medicament in one warehouse over every resource row, across suppliers
     * and mining areas. When the sum falls below the configured minimum, it texts the warehouse
     * principal and the mining-area manager through DingTalk and posts an in-app message to the
     * principal. For example, with a minimum of 100 and rows holding 30 and 50, the sum is 80 and
     * both notifications go out.
     */
    private void sendMessageToWorkNotice(MedicamentDepositoryConfig medicamentDepositoryConfig,String tenantId){
        List<MedicamentResource> medicamentResources = medicamentResourceMapper.selectList(new LambdaQueryWrapper<MedicamentResource>()
                .eq(MedicamentResource::getWarehouseId, medicamentDepositoryConfig.getDepositoryId())
                .eq(MedicamentResource::getMedicamentId, medicamentDepositoryConfig.getMedicamentId()));
        if(CollectionUtil.isEmpty(medicamentResources)){
            return;
        }
        // The list is non-empty here, so the optional from reduce always holds a value.
        Double quantity = medicamentResources.stream().map(MedicamentResource::getQuantity).reduce(Double::sum).get();
        // The alert fires only when stock is strictly below the minimum; a sum equal to it returns
        // quietly.
        if(quantity >= medicamentDepositoryConfig.getMinVal()){
            return;
        }
        // Two indexes over one user list: by user id for the warehouse principal and by staff id
        // for the mining-area manager, since each refers to a person by a different id.
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        Map<String, UserStaffDetailDTO> userStaffMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // When two users share a key, such as a missing staff id in the next map, the first
            // one is kept.
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity(), (a, b) -> a)));
            userStaffMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getStaffId, Function.identity(), (a, b) -> a)));
        }
        MedicamentDepository depository = medicamentDepositoryMapper.selectById(medicamentDepositoryConfig.getDepositoryId());
        Medicament medicament = medicamentMapper.selectById(medicamentDepositoryConfig.getMedicamentId());
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        // Asks the facility service only for facilities of type MiningArea, so the depository's
        // miningAreaId is resolved against mining areas alone.
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId,facilitySearchDTO);
        Map<String, FacilityDTO> miningAreaMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            // This toMap has no merge function, so two facilities with the same id make it throw
            // IllegalStateException.
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
        }
        List<String> phones = new ArrayList<>();
        // With no depository row, no notice and no in-app message is sent, even though stock is
        // below the minimum.
        if(depository!=null){
            //根据仓库查询负责人信息
            UserStaffDetailDTO userStaffDetailDTO = userMap.get(depository.getPrincipalId());
            if(userStaffDetailDTO!=null && StringUtils.isNotEmpty(userStaffDetailDTO.getPhone())){
                phones.add(userStaffDetailDTO.getPhone());
            }
            //根据矿区查询矿区负责人信息
            FacilityDTO facilityDTO = miningAreaMap.get(depository.getMiningAreaId());
            if(facilityDTO!=null){
                UserStaffDetailDTO userStaffDetailDTO2 = userStaffMap.get(facilityDTO.getManageStaffId());
                if(userStaffDetailDTO2!=null && StringUtils.isNotEmpty(userStaffDetailDTO2.getPhone())){
                    phones.add(userStaffDetailDTO2.getPhone());
                }
            }
            //发送通知消息
            if(CollectionUtil.isNotEmpty(phones)){
                NoticeTextDTO noticeTextDTO=new NoticeTextDTO();
                noticeTextDTO.setPhones(phones);
                String remindTemplate = medicamentDepositoryConfig.getRemindTemplate();
                // The template's placeholders are filled with the depository name, medicament
                // name, thresholds and the summed quantity computed above.
                String remind = replaceCode(remindTemplate, depository, medicamentDepositoryConfig, quantity, medicament);
                noticeTextDTO.setMsg(remind);
                log.info("打印发送的消息："+JSONObject.toJSONString(noticeTextDTO));
                dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
            }
            //发送消息推送
            sendMes(depository.getName(),medicament.getName(),quantity,medicamentDepositoryConfig.getMaxVal(),medicamentDepositoryConfig.getMinVal(),depository.getPrincipalId());
        }
    }

    /**
     * Fills a reminder template by walking the template enum and, for the five constants it knows,
     * replacing every occurrence of that constant's placeholder text with the matching value.
     * Constants not named here leave their placeholders untouched. A missing medicament yields an
     * empty name, and the quantity is printed through Double.toString, so 80 appears as 80.0.
     */
    private String replaceCode(String remindTemplate,MedicamentDepository medicamentDepository,MedicamentDepositoryConfig medicamentDepositoryConfig,Double quantity,Medicament medicament){
        for (MedicamentDepositoryConfigTemplateEnum value : MedicamentDepositoryConfigTemplateEnum.values()) {
            // Compares each constant's name with the target's name, so each branch matches exactly
            // one enum constant.
            if(value.name().equals(MedicamentDepositoryConfigTemplateEnum.DEPOSITORY_NAME.toString())){
                remindTemplate = remindTemplate.replace(value.getValue(), medicamentDepository.getName());
            }
            if(value.name().equals(MedicamentDepositoryConfigTemplateEnum.MEDICAMENT_NAME.toString())){
                remindTemplate = remindTemplate.replace(value.getValue(), medicament!=null?medicament.getName():"");
            }
            if(value.name().equals(MedicamentDepositoryConfigTemplateEnum.MAX_VAL.toString())){
                remindTemplate = remindTemplate.replace(value.getValue(), medicamentDepositoryConfig.getMaxVal().toString());
            }
            if(value.name().equals(MedicamentDepositoryConfigTemplateEnum.MIN_VAL.toString())){
                remindTemplate = remindTemplate.replace(value.getValue(), medicamentDepositoryConfig.getMinVal().toString());
            }
            if(value.name().equals(MedicamentDepositoryConfigTemplateEnum.QUANTITY.toString())){
                remindTemplate = remindTemplate.replace(value.getValue(), quantity.toString());
            }
        }
        return remindTemplate;
    }

    /**
     * Edits an outbound order that has no related return yet, in one transaction. It first adds
     * every old detail total back to its resource and deletes the order's operation records, then
     * saves the new header and details and lets checkAndSave deduct again. For example, a resource
     * at 70 after a 30 deduction goes back to 100, and a new detail of 40 leaves it at 60.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(MedicamentOutStockSaveReq req, UserStaffDetailDTO userInfo) {
        MedicamentOutStore medicamentOutStore = getById(req.getId());
        List<MedicamentResource> resources = new ArrayList<>();
        // The lookup is by order code; any related return makes the order uneditable, because
        // returns were recorded against the quantities that are about to change.
        int num = baseMapper.queryReturnNum(medicamentOutStore.getCode());
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.EXIST_RELATE_RETURN);
        }
        Map<String, List<MedicamentOutStoreDetail>> inStoreDetailMap = getDetailMap(medicamentOutStore.getId());
        Map<String, List<MedicamentResource>> resourceMap = getResourceMap(medicamentOutStore.getWarehouseId(), medicamentOutStore.getMiningAreaId());
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
        Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
        inStoreDetailMap.forEach((k, v) -> {
            // Keys come from getDetailMap as "medicamentId_supplierId": "12_34" gives medicament
            // 12 and supplier 34. A null supplier id makes the key "12_null", and parsing it
            // throws NumberFormatException.
            Long medicamentId = Long.parseLong(k.substring(0, k.indexOf("_")));
            Long supplierId = Long.parseLong(k.substring(k.indexOf("_") + 1));
            String medicamentName = medicamentId.toString();
            String supplierName = supplierId.toString();
            // Sums every detail row for the same medicament and supplier, which is the amount
            // checkAndSave deducted as one total.
            Double inStoreQuantity = v.stream().mapToDouble(MedicamentOutStoreDetail::getQuantity).sum();
            if (medicamentMap.containsKey(medicamentId)) {
                medicamentName = medicamentMap.get(medicamentId).getName();
            }
            if (supplierMap.containsKey(supplierId)) {
                supplierName = supplierMap.get(supplierId).getName();
            }
            // The resource must still exist in the same warehouse and mining area; otherwise the
            // edit is aborted with a message naming the supplier and medicament, and the ids are
            // used as names when they are not found.
            if (resourceMap.isEmpty() || !resourceMap.containsKey(medicamentId + "_" + supplierId)) {
                throw new UnifiedException("下面不存在资源库为「" + supplierName + "」，药剂名称为「" + medicamentName + "」的数据！");
            } else {
                // Only the first resource row under a key is used, the same row checkAndSave chose
                // when it deducted.
                MedicamentResource resource = resourceMap.get(medicamentId + "_" + supplierId).get(0);
                resource.setQuantity(resource.getQuantity() + inStoreQuantity);
                resources.add(resource);
            }
        });
        if (CollUtil.isNotEmpty(resources)) {
            // The restored quantities must be written before checkAndSave, because it reloads the
            // resources from the database and deducts from what it reads.
            medicamentResourceService.saveOrUpdateBatch(resources);
        }
        // Removes every operation record tied to this order id, so that checkAndSave's new OUT
        // records replace them rather than adding to them.
        medicamentOperateRecordService.remove(new LambdaUpdateWrapper<MedicamentOperateRecord>()
                .in(MedicamentOperateRecord::getBusinessId, req.getId()));
        MedicamentOutStore dto = baseMapper.selectById(req.getId());
        BeanUtils.copyProperties(req, dto);
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            dto.setPic(String.join(",", req.getPics()));
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setFile(String.join(",", req.getFiles()));
        }
        boolean flag = updateById(dto);
        if (flag) {
            // Details are updated by the ids carried in the request; rows not in the request keep
            // their old quantities, and checkAndSave still counts them.
            req.getDataList().forEach(i -> {
                MedicamentOutStoreDetail detail = new MedicamentOutStoreDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setMedicamentOutStoreId(dto.getId());
                medicamentOutStoreDetailService.updateById(detail);
            });
        }
        checkAndSave(dto, userInfo.getId());
        return flag;
    }

    /**
     * Pages orders by code fragment, warehouse, the given mining-area ids, and creation and
     * outbound time ranges, newest outbound time first. It then builds the enriched page rows
     * through loadData.
     */
    @Override
    public DataStoreDTO<MedicamentOutStorePage> pageAll(Pageable pageable,
                                                        MedicamentOutStorePageReq req,
                                                        UserStaffDetailDTO userInfo) {
        DataStoreDTO<MedicamentOutStorePage> resultData = new DataStoreDTO<>();
        List<MedicamentOutStorePage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentOutStore> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable counts pages from 0 while MyBatis-Plus Page counts from 1, so page 0
        // of the request becomes page 1 here.
        Page<MedicamentOutStore> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(MedicamentOutStore::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getWarehouseId())) {
            queryWrapper.lambda().eq(MedicamentOutStore::getWarehouseId, req.getWarehouseId());
        }
        // The mining-area filter is applied without a null check, so the request always supplies
        // the set of visible mining areas.
        queryWrapper.lambda().in(MedicamentOutStore::getMiningAreaId, req.getMiningAreaIds());
        queryWrapper.lambda().ge(req.getStartTime() != null, MedicamentOutStore::getCreateTime, req.getStartTime())
                .le(req.getEndTime() != null, MedicamentOutStore::getCreateTime, req.getEndTime());
        queryWrapper.lambda().ge(req.getOutStoreStartTime() != null, MedicamentOutStore::getOutStoreTime, req.getOutStoreStartTime())
                .le(req.getOutStoreEndTime() != null, MedicamentOutStore::getOutStoreTime, req.getOutStoreEndTime());
        queryWrapper.lambda().orderByDesc(MedicamentOutStore::getOutStoreTime);
        page(page, queryWrapper);
        //获取总数
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Set<Long> businessIds = page.getRecords().stream().map(MedicamentOutStore::getId).collect(Collectors.toSet());
            loadData(userInfo.getTenantId(), dataList, businessIds);
            // loadData reloads the orders with an IN query that does not keep the page order, so
            // the rows are sorted again with later outbound times first. Equal times compare as
            // -1.
            dataList.sort((o11, o2) -> o11.getOutStoreTime().isBefore(o2.getOutStoreTime()) ? 1 : -1);
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Returns one order's full view, or throws DATA_EMPTY when the id matches no order.
     */
    @Override
    public MedicamentOutStoreDetailRes detail(Long id, String tenantId) {
        MedicamentOutStore medicamentOutStore = getById(id);
        if (medicamentOutStore == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        MedicamentOutStoreDetailRes dto = new MedicamentOutStoreDetailRes();
        dto.setInfo(loadBasicInfo(id, medicamentOutStore, tenantId));
        return dto;
    }

    /**
     * Lists orders without paging, for the same filters as pageAll except the mining-area set. An
     * optional comma-separated id list, such as "5,9", limits the result to those orders.
     */
    @Override
    public List<MedicamentOutStorePage> queryList(MedicamentOutStorePageReq req, String ids, UserStaffDetailDTO userInfo) {
        List<MedicamentOutStorePage> dataList = new ArrayList<>();

        QueryWrapper<MedicamentOutStore> queryWrapper = new QueryWrapper<>();

        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(MedicamentOutStore::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getWarehouseId())) {
            queryWrapper.lambda().eq(MedicamentOutStore::getWarehouseId, req.getWarehouseId());
        }
        if(!org.springframework.util.StringUtils.isEmpty(ids)){
            // The ids stay strings, one per comma-separated part; empty parts, as in "5,,9",
            // become empty strings in the IN list.
            List<String> medicamentIds = Arrays.asList(ids.split(","));
            queryWrapper.lambda().in(MedicamentOutStore::getId,medicamentIds);
        }
        queryWrapper.lambda().ge(req.getStartTime() != null, MedicamentOutStore::getCreateTime, req.getStartTime())
                .le(req.getEndTime() != null, MedicamentOutStore::getCreateTime, req.getEndTime());
        queryWrapper.lambda().ge(req.getOutStoreStartTime() != null, MedicamentOutStore::getOutStoreTime, req.getOutStoreStartTime())
                .le(req.getOutStoreEndTime() != null, MedicamentOutStore::getOutStoreTime, req.getOutStoreEndTime());
        queryWrapper.lambda().orderByDesc(MedicamentOutStore::getId);
        List<MedicamentOutStore> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            Set<Long> businessIds = list.stream().map(MedicamentOutStore::getId).collect(Collectors.toSet());
            loadData(userInfo.getTenantId(), dataList, businessIds);
        }
        return dataList;
    }

    /**
     * Returns the day's outbound totals for the given date string, adding the date, the medicament
     * type name, the mining-area name and the operators' names to each row.
     */
    @Override
    public List<MedicamentOutStockTotalRes> queryOutStockDayTotal(String date) {
        List<MedicamentOutStockTotalRes> list = medicamentOutStoreDetailMapper.queryOutStockDayTotal(date);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            Map<String, String> userMap = umsManagerService.getUserMap();
            list.forEach(i -> {
                i.setTotalDay(date);
                i.setMedicamentTypeName(MedicamentTypeEnum.getNameByType(i.getMedicamentType()));
                if (StringUtils.isNotBlank(i.getMiningAreaId())) {
                    if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                        i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                    }
                }
                // userIds is a comma-separated list. Each id found in the user map adds its name
                // and a comma, and the last comma is cut off, so two known ids give "A,B". Unknown
                // ids are skipped, and when none are known userNames stays unset.
                if (StringUtils.isNotBlank(i.getUserIds())) {
                    StringBuilder userNames = new StringBuilder();
                    final List<String> list1 = Arrays.asList(i.getUserIds().split(","));
                    list1.forEach(u -> {
                        if (!userMap.isEmpty() && userMap.containsKey(u)) {
                            userNames.append(userMap.get(u)).append(",");
                        }
                    });
                    if (StringUtils.isNotBlank(userNames.toString())) {
                        i.setUserNames(userNames.substring(Constants.ZERO, userNames.length() - Constants.ONE_NUM));
                    }
                }
            });
        }
        return list;
    }

    /**
     * Records returned and wasted quantities against detail rows of one outbound order. The order
     * is found through the first request item's out-stock code, and that item also supplies the
     * business id for every return record. Returns are added back to the matching resources with
     * BACK records. The result is true only when the detail rows, and any records and resources,
     * are written; an unknown code or empty detail list gives false.
     */
    @Override
    public Boolean updOutStockDetail(List<MedicamentOutStockDetailReq> req) {
        // The flag is a one-element array so the value can be set at several levels of the nested
        // blocks.
        boolean[] flag = {false};
        MedicamentOutStoreUpdReq pacOutStoreDto = new MedicamentOutStoreUpdReq();
        MedicamentOutStoreUpdReq pamOutStoreDto = new MedicamentOutStoreUpdReq();
        List<MedicamentOutStoreDetail> updList = new ArrayList<>();
        List<MedicamentOperateRecord> records = new ArrayList<>();
        List<MedicamentResource> resources = new ArrayList<>();
        List<MedicamentOutStoreUpdReq> backStoreDataList = new ArrayList<>();
        Map<String, MedicamentResource> resourceMap = new HashMap<>(16);
        BigDecimal pamNum = new BigDecimal("0");
        BigDecimal pacNum = new BigDecimal("0");
        // The list must hold at least one item; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        MedicamentOutStockDetailReq detailReq = req.get(0);
        pacOutStoreDto.setMedicamentType(MedicamentTypeEnum.PAC.getType());
        pamOutStoreDto.setMedicamentType(MedicamentTypeEnum.PAM.getType());
        // Loads only the medicaments named in the request, to find each one's type and unit for
        // the PAM and PAC totals.
        Map<Long, Medicament> medicamentTypeMap = medicamentService.list(Wrappers.<Medicament>lambdaQuery().in(Medicament::getId, req.stream().map(MedicamentOutStockDetailReq::getMedicamentId).collect(Collectors.toList()))).stream().collect(Collectors.toMap(Medicament::getId, Function.identity()));
        MedicamentOutStore store = getOne(Wrappers.<MedicamentOutStore>lambdaQuery().eq(MedicamentOutStore::getCode, detailReq.getOutStockCode()));
        if (Objects.nonNull(store)) {
            List<MedicamentResource> resourceList = medicamentResourceService.list(Wrappers.<MedicamentResource>lambdaQuery()
                    .eq(MedicamentResource::getMiningAreaId, store.getMiningAreaId()).eq(MedicamentResource::getWarehouseId, store.getWarehouseId()));
            pacOutStoreDto.setMiningAreaId(store.getMiningAreaId());
            pamOutStoreDto.setMiningAreaId(store.getMiningAreaId());
            pacOutStoreDto.setTotalDay(store.getCreateTime().toLocalDate().toString());
            pamOutStoreDto.setTotalDay(store.getCreateTime().toLocalDate().toString());
            if (CollUtil.isNotEmpty(resourceList)) {
                // These keys join the two ids with no separator, as "1234" for medicament 12 and
                // supplier 34; the lookup below builds its key the same way. When two rows share a
                // key, the later one is kept.
                resourceMap.putAll(resourceList.stream().collect(Collectors.toMap(t -> {
                    String medicamentId = "" + t.getMedicamentId();
                    String supplierId = "" + t.getSupplierId();
                    return medicamentId + supplierId;
                }, Function.identity(), (e1, e2) -> e2)));
                List<MedicamentOutStoreDetail> dataList = medicamentOutStoreDetailService.list(Wrappers.<MedicamentOutStoreDetail>lambdaQuery().eq(MedicamentOutStoreDetail::getMedicamentOutStoreId, store.getId()));
                if (CollUtil.isNotEmpty(dataList)) {
                    for (MedicamentOutStockDetailReq i : req) {
                        // Request items are matched to detail rows by detail id; items whose id is
                        // not among this order's details are ignored.
                        List<MedicamentOutStoreDetail> outStoreDetails = dataList.stream().filter(e -> e.getId().equals(i.getId())).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(outStoreDetails)) {
                            MedicamentOperateRecord record = new MedicamentOperateRecord();
                            MedicamentOutStoreDetail detail = outStoreDetails.get(0);
                            // Return and wastage add to earlier totals, and transit is derived
                            // from them. For example, quantity 10 with 2 already returned, plus 3
                            // returned and 1 wasted, gives return 5, wastage 1 and transit 4.
                            detail.setReturnQuantity(detail.getReturnQuantity() + i.getReturnQuantity());
                            detail.setWastageQuantity(detail.getWastageQuantity() + i.getWastageQuantity());
                            detail.setTransitQuantity(detail.getQuantity() - detail.getReturnQuantity() - detail.getWastageQuantity());
                            updList.add(detail);
                            // BigDecimal avoids double rounding in this check; once return plus
                            // wastage exceeds the outbound quantity, the exception stops the
                            // method before anything is written.
                            if (BigDecimal.valueOf(detail.getQuantity()).compareTo(BigDecimal.valueOf(detail.getReturnQuantity()).add(BigDecimal.valueOf(detail.getWastageQuantity()))) < 0) {
                                throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                            }
                            // Only returned quantity goes back to stock; wastage changes the
                            // detail row alone.
                            if (i.getReturnQuantity() > Constants.ZERO) {
                                String resoureKey = "" + i.getMedicamentId() + detail.getSupplierId();
                                if (!resourceMap.isEmpty() && resourceMap.containsKey(resoureKey)) {
                                    MedicamentResource resource = resourceMap.get(resoureKey);
                                    record.setMedicamentResourceId(resource.getId());
                                    record.setBusinessId(detailReq.getBusinessId());
                                    record.setQuantity(i.getReturnQuantity());
                                    record.setUserId(store.getUserId());
                                    record.setOperateTime(i.getReturnTime());
                                    //存入资源库中现存数量（该条记录入库后的总数量）
                                    record.setStoreQuantity(resource.getQuantity() + i.getReturnQuantity());
                                    record.setType(OperateTypeEnum.BACK.getType());
                                    records.add(record);
                                    //加上退库量
                                    resource.setQuantity(resource.getQuantity() + i.getReturnQuantity());

                                    //加上退库量
                                    resource.setStoreQuantityTotal(resource.getStoreQuantityTotal() + i.getReturnQuantity());
                                    resources.add(resource);
                                }
                            }
                            if (medicamentTypeMap.containsKey(i.getMedicamentId())) {
                                //pam
                                if (medicamentTypeMap.get(i.getMedicamentId()).getType().equals(MedicamentTypeEnum.PAM.getType())) {
                                    // PAM and PAC amounts are gathered in kilograms: a kg unit
                                    // counts as is, any other unit is multiplied by 1000, so 0.5
                                    // becomes 500.
                                    if (medicamentTypeMap.get(i.getMedicamentId()).getUnit().equals("kg")) {
                                        pamNum = pamNum.add(BigDecimal.valueOf(i.getReturnQuantity()));
                                        pamNum = pamNum.add(BigDecimal.valueOf(i.getWastageQuantity()));
                                    } else {
                                        pamNum = pamNum.add(BigDecimal.valueOf(i.getReturnQuantity() * 1000));
                                        pamNum = pamNum.add(BigDecimal.valueOf(i.getWastageQuantity() * 1000));
                                    }
                                } else if (medicamentTypeMap.get(i.getMedicamentId()).getType().equals(MedicamentTypeEnum.PAC.getType())) {
                                    //pac
                                    if (medicamentTypeMap.get(i.getMedicamentId()).getUnit().equals("kg")) {
                                        pacNum = pacNum.add(BigDecimal.valueOf(i.getReturnQuantity()));
                                        pacNum = pacNum.add(BigDecimal.valueOf(i.getWastageQuantity()));
                                    } else {
                                        pacNum = pacNum.add(BigDecimal.valueOf(i.getReturnQuantity() * 1000));
                                        pacNum = pacNum.add(BigDecimal.valueOf(i.getWastageQuantity() * 1000));
                                    }
                                }
                            }

                        }
                    }
                    // Quantities are set only when positive, so a type with nothing returned or
                    // wasted keeps a null quantity.
                    if (pacNum.doubleValue() > Constants.ZERO) {
                        pacOutStoreDto.setQuantity(pacNum.toString());
                    }
                    if (pamNum.doubleValue() > Constants.ZERO) {
                        pamOutStoreDto.setQuantity(pamNum.toString());
                    }
                    if (CollUtil.isNotEmpty(updList)) {
                        // The writes are chained: operation records are saved only after the
                        // detail update succeeds, and resources are updated only after the records
                        // are saved. When no item returned anything, the detail update alone
                        // decides the result.
                        flag[0] = medicamentOutStoreDetailService.updateBatchById(updList);
                        if (flag[0]) {
                            if (CollUtil.isNotEmpty(records)) {
                                flag[0] = medicamentOperateRecordService.saveBatch(records);
                                if (flag[0]) {
                                    if (CollUtil.isNotEmpty(resources)) {
                                        flag[0] = medicamentResourceService.updateBatchById(resources);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (StringUtils.isNotBlank(pacOutStoreDto.getQuantity())) {
            backStoreDataList.add(pacOutStoreDto);
        }
        if (StringUtils.isNotBlank(pamOutStoreDto.getQuantity())) {
            backStoreDataList.add(pamOutStoreDto);
        }
        return flag[0];
    }

    /**
     * Lists an order's detail rows for a return form, by order code, newest detail first. Return
     * and wastage start at zero, and transit falls back to the full quantity when it was never
     * set.
     */
    @Override
    public List<MedicamentDetailDTO> queryOutStockDetailList(String code) {
        List<MedicamentDetailDTO> list = new ArrayList<>();
        QueryWrapper<MedicamentOutStoreDetail> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(MedicamentOutStoreDetail::getId);
        // queryDetailList gives null for an unknown code; CollUtil.isNotEmpty treats null as
        // empty, so the result is then an empty list.
        List<MedicamentOutStoreDetail> dataList = queryDetailList(code, queryWrapper);

        if (CollUtil.isNotEmpty(dataList)) {
            Map<Long, Medicament> MedicamentMap = medicamentService.getMedical();
            dataList.forEach(i -> {
                MedicamentDetailDTO dto = new MedicamentDetailDTO();
                dto.setId(i.getId());
                dto.setMedicamentId(i.getMedicamentId());
                dto.setOutStockQuantity(i.getQuantity());
                dto.setReturnQuantity(Constants.ZERO.doubleValue());
                dto.setWastageQuantity(Constants.ZERO.doubleValue());
                dto.setTransitQuantity(Objects.isNull(i.getTransitQuantity()) ? i.getQuantity() : i.getTransitQuantity());
                // Details whose medicament is no longer in the medicament map are left out of the
                // result altogether, not shown without a name.
                if (!MedicamentMap.isEmpty() && MedicamentMap.containsKey(i.getMedicamentId())) {
                    dto.setMedicamentName(MedicamentMap.get(i.getMedicamentId()).getName());
                    dto.setUnit(MedicamentMap.get(i.getMedicamentId()).getUnit());
                    dto.setMedicamentCode(MedicamentMap.get(i.getMedicamentId()).getCode());
                    list.add(dto);
                }
            });
        }
        return list;
    }

    /**
     * Pages the orders created by one user, filtered by code fragment, warehouse and outbound time
     * range, newest outbound first. Each row gets its warehouse and mining-area names.
     */
    @Override
    public DataStoreDTO<MedicamentOutStockPage> queryOutStockPage(String code, Long warehouseId, String userId, Pageable pageable, LocalDateTime outStoreStartTime, LocalDateTime outStoreEndTime) {
        // Converts the zero-based Pageable page number to the one-based MyBatis-Plus page.
        Page<MedicamentOutStore> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<MedicamentOutStockPage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentOutStore> queryWrapper = new QueryWrapper<>();
        // The user filter is always applied; a null userId matches nothing under SQL equality.
        queryWrapper.lambda().eq(MedicamentOutStore::getUserId, userId);
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().like(MedicamentOutStore::getCode, code);
        }
        if (Objects.nonNull(warehouseId)) {
            queryWrapper.lambda().eq(MedicamentOutStore::getWarehouseId, warehouseId);
        }
        if (Objects.nonNull(outStoreStartTime)) {
            queryWrapper.lambda().ge(MedicamentOutStore::getOutStoreTime, outStoreStartTime);
        }
        if (Objects.nonNull(outStoreEndTime)) {
            queryWrapper.lambda().le(MedicamentOutStore::getOutStoreTime, outStoreEndTime);
        }
        queryWrapper.lambda().orderByDesc(MedicamentOutStore::getOutStoreTime);
        page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Map<Long, MedicamentDepository> warehouseMap = medicamentDepositoryService.warehouseMap();
            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            page.getRecords().forEach(i -> {
                MedicamentOutStockPage dto = new MedicamentOutStockPage();
                dto.setMiningAreaId(i.getMiningAreaId());
                dto.setWarehouseId(i.getWarehouseId());
                dto.setCode(i.getCode());
                dto.setCreateTime(i.getCreateTime());
                if (!warehouseMap.isEmpty() && warehouseMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(warehouseMap.get(i.getWarehouseId()).getName());
                }
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                dto.setOutStoreTime(i.getOutStoreTime());
                dataList.add(dto);
            });
        }
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }

    /**
     * Resolves an order code to its detail rows, using the caller's wrapper so its ordering
     * applies. It gives null when no order has that code; getOne can throw if several orders share
     * the code.
     */
    private List<MedicamentOutStoreDetail> queryDetailList(String code, QueryWrapper<MedicamentOutStoreDetail> queryWrapper) {
        MedicamentOutStore store = getOne(Wrappers.<MedicamentOutStore>lambdaQuery().eq(MedicamentOutStore::getCode, code));
        if (Objects.nonNull(store)) {
            queryWrapper.lambda().eq(MedicamentOutStoreDetail::getMedicamentOutStoreId, store.getId());
            return medicamentOutStoreDetailService.list(queryWrapper);
        }
        return null;
    }

    /**
     * Builds the detail view of one order: header fields, the operator's staff name, the
     * mining-area name, and one line per detail with supplier and medicament data and the stock
     * currently on hand. Attached pictures and files are resolved through the file helper from
     * their comma-separated ids.
     */
    private MedicamentOutStoreInfo loadBasicInfo(Long id, MedicamentOutStore medicamentOutStore, String tenantId) {
        MedicamentOutStoreInfo info = new MedicamentOutStoreInfo();
        List<MedicamentOutStoreList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(medicamentOutStore, info);
        // The operator is looked up by operateUser rather than by the creating user id, and the
        // name is empty when the user service finds no one.
        UserStaffDetailDTO userById = umsManagerService.getUserById(tenantId, medicamentOutStore.getOperateUser());
        info.setOperateUser(medicamentOutStore.getOperateUser());
        info.setOperateUserName(userById != null ? userById.getStaffName() : "");
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);
        if (!facilityMap.isEmpty() && facilityMap.containsKey(medicamentOutStore.getMiningAreaId())) {
            info.setMiningAreaName(facilityMap.get(medicamentOutStore.getMiningAreaId()).getName());
        }
        Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
        //部分详情
        Set<Long> outStoreIds = new HashSet<>();
        outStoreIds.add(id);
        Map<Long, List<MedicamentOutStoreDetail>> map = getMedicamentDetail(outStoreIds);
        //药剂关联资源
        Map<String, List<MedicamentResource>> resourceMap = getResourceMap(medicamentOutStore.getWarehouseId(), medicamentOutStore.getMiningAreaId());
        // Only this id was queried, so a non-empty map always holds an entry for it.
        if (!map.isEmpty()) {
            for (MedicamentOutStoreDetail i : map.get(id)) {
                MedicamentOutStoreList l = new MedicamentOutStoreList();
                BeanUtils.copyProperties(i, l);

                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    l.setSupplierId(i.getSupplierId());
                    l.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    l.setMedicamentId(i.getMedicamentId());
                    l.setMedicamentCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    l.setMedicamentName(medicamentMap.get(i.getMedicamentId()).getName());
                    l.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    l.setUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                // The quantity shown is the current stock of the first resource row for the same
                // medicament and supplier in the order's warehouse and mining area, not the amount
                // sent out.
                if (!resourceMap.isEmpty() && resourceMap.containsKey(i.getMedicamentId() + "_" + i.getSupplierId())) {
                    MedicamentResource medicamentResource = resourceMap.get(i.getMedicamentId() + "_" + i.getSupplierId()).get(0);
                    l.setQuantity(medicamentResource.getQuantity());
                }
                // The outbound amount of the line is kept in noStoreQuantity, since quantity now
                // holds the stock on hand.
                l.setNoStoreQuantity(i.getQuantity());
                dataList.add(l);
            }
            info.setDataList(dataList);
        }
        if (StringUtils.isNotEmpty(medicamentOutStore.getPic())) {
            info.setPics(fileHelper.getFiles(Arrays.asList(medicamentOutStore.getPic().split(","))));
        }
        if (StringUtils.isNotEmpty(medicamentOutStore.getFile())) {
            info.setFiles(fileHelper.getFiles(Arrays.asList(medicamentOutStore.getFile().split(","))));
        }
        return info;
    }

    /**
     * Deducts an order's detail totals from stock and writes one OUT record per medicament and
     * supplier pair. Each pair needs a resource row in the order's warehouse and mining area with
     * enough stock; otherwise it throws and the caller's transaction rolls back. For example,
     * details of 20 and 15 for one pair against a resource of 50 leave 15, and the record holds 35
     * with a stock figure of 15.
     */
    private void checkAndSave(MedicamentOutStore medicamentOutStore, String userId) {
        int[] num = {0};
        List<MedicamentOperateRecord> records = new ArrayList<>();
        List<MedicamentResource> resources = new ArrayList<>();
        Map<String, List<MedicamentOutStoreDetail>> inStoreDetailMap = getDetailMap(medicamentOutStore.getId());
        Map<String, List<MedicamentResource>> resourceMap = getResourceMap(medicamentOutStore.getWarehouseId(), medicamentOutStore.getMiningAreaId());
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
        Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
        inStoreDetailMap.forEach((k, v) -> {
            // Parses the "medicamentId_supplierId" keys built by getDetailMap, as in update.
            Long medicamentId = Long.parseLong(k.substring(0, k.indexOf("_")));
            Long supplierId = Long.parseLong(k.substring(k.indexOf("_") + 1));
            String medicamentName = medicamentId.toString();
            String supplierName = supplierId.toString();
            double inStoreQuantity = v.stream().mapToDouble(MedicamentOutStoreDetail::getQuantity).sum();
            if (medicamentMap.containsKey(medicamentId)) {
                medicamentName = medicamentMap.get(medicamentId).getName();
            }
            if (supplierMap.containsKey(supplierId)) {
                supplierName = supplierMap.get(supplierId).getName();
            }
            MedicamentOperateRecord record = new MedicamentOperateRecord();
            MedicamentResource resource = new MedicamentResource();


            if (resourceMap.isEmpty() || !resourceMap.containsKey(medicamentId + "_" + supplierId)) {
                throw new UnifiedException("下面不存在资源库为「" + supplierName + "」，药剂名称为「" + medicamentName + "」的数据！");
            } else {
                resource = resourceMap.get(medicamentId + "_" + supplierId).get(0);
                // Stock may reach exactly zero; only a shortfall throws, so 35 against 35 passes
                // and 35 against 34 does not.
                if (resource.getQuantity() < inStoreQuantity) {
                    throw new UnifiedException("资源数量不足");
                }
                resource.setQuantity(resource.getQuantity() - inStoreQuantity);
                resources.add(resource);

                record.setMedicamentResourceId(resource.getId());
                record.setBusinessId(medicamentOutStore.getId());
                record.setQuantity(inStoreQuantity);
                // The record takes the order's operator and outbound time, not the user id passed
                // in.
                record.setUserId(medicamentOutStore.getOperateUser());
                record.setOperateTime(medicamentOutStore.getOutStoreTime());
                //存入资源库中现存数量（该条记录出库后的总数量）
                record.setStoreQuantity(resource.getQuantity());
                //设置操作记录出库类型
                record.setType(OperateTypeEnum.OUT.getType());
                records.add(record);
            }

        });
        if (CollUtil.isNotEmpty(records)) {
            // Records and resources are written only after every pair has passed its checks, so a
            // failure on a later pair writes nothing from this method.
            medicamentOperateRecordService.saveBatch(records);
        }
        if (CollUtil.isNotEmpty(resources)) {
            medicamentResourceService.saveOrUpdateBatch(resources);
        }

    }

    /**
     * Fills dataList with one page row per order id, numbering the rows from 1 in the order the IN
     * query returns them. Each row carries mining-area, warehouse and operator names, its detail
     * lines, and a comma-joined list of medicament names. Lookup maps are loaded once for all
     * orders, not once per order.
     */
    private void loadData(String tenantId, List<MedicamentOutStorePage> dataList, Set<Long> businessIds) {
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);
        Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // This toMap has no merge function, so a user id that appears twice in the tenant's
            // list makes it throw IllegalStateException.
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }
        Map<Long, List<MedicamentOutStoreDetail>> map = getMedicamentDetail(businessIds);

        int no = 1;
        List<MedicamentOutStore> list = list(Wrappers.<MedicamentOutStore>lambdaQuery().in(MedicamentOutStore::getId, businessIds));
        for (MedicamentOutStore i : list) {
            MedicamentOutStorePage medicamentOutStorePage = new MedicamentOutStorePage();
            medicamentOutStorePage.setCode(i.getCode());
            medicamentOutStorePage.setPhone(i.getPhone());
            medicamentOutStorePage.setMiningAreaId(i.getMiningAreaId());
            medicamentOutStorePage.setWarehouseId(i.getWarehouseId());
            medicamentOutStorePage.setId(i.getId());
            medicamentOutStorePage.setCreateTime(i.getCreateTime());
            medicamentOutStorePage.setOutStoreTime(i.getOutStoreTime());
            if (!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())) {
                medicamentOutStorePage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
            }
            if (!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())) {
                medicamentOutStorePage.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
            }
            // The operator id is copied only when the user is found, so an unknown operator leaves
            // both fields empty.
            if (!StringUtils.isEmpty(i.getOperateUser()) && !userMap.isEmpty() && userMap.containsKey(i.getOperateUser())) {
                medicamentOutStorePage.setOperateUserName(userMap.get(i.getOperateUser()).getStaffName());
                medicamentOutStorePage.setOperateUser(i.getOperateUser());
            }
            if (!map.isEmpty() && map.containsKey(i.getId())) {
                List<MedicamentOutStoreList> medicamentOutStoreList = new ArrayList<>();
                medicamentOutStorePage.setDataList(medicamentOutStoreList);
                StringBuilder stringBuilder = new StringBuilder();
                boolean flag = false;
                for (MedicamentOutStoreDetail detail : map.get(i.getId())) {
                    MedicamentOutStoreList l = new MedicamentOutStoreList();
                    BeanUtils.copyProperties(detail, l);
                    if (!medicamentMap.isEmpty() && medicamentMap.containsKey(detail.getMedicamentId())) {
                        l.setMedicamentId(detail.getMedicamentId());
                        l.setMedicamentCode(medicamentMap.get(detail.getMedicamentId()).getCode());
                        l.setMedicamentName(medicamentMap.get(detail.getMedicamentId()).getName());
                        // Names are joined with a comma after each one, and the last comma is cut
                        // off below, so two named medicaments give "A,B". When no medicament has a
                        // name, the list stays unset.
                        if (StringUtils.isNotEmpty(medicamentMap.get(detail.getMedicamentId()).getName())) {
                            stringBuilder.append(medicamentMap.get(detail.getMedicamentId()).getName()).append(",");
                            flag = true;
                        }
                    }
                    // Each line's outbound amount goes into noStoreQuantity, as in loadBasicInfo.
                    l.setNoStoreQuantity(detail.getQuantity());
                    medicamentOutStoreList.add(l);
                }
                if (flag) {
                    medicamentOutStorePage.setMedicamentList(stringBuilder.substring(0, stringBuilder.length() - 1));
                }
            }
            medicamentOutStorePage.setNo(no);
            no++;
            dataList.add(medicamentOutStorePage);
        }
    }


    /**
     * Builds the next order code, the prefix plus the current yyyyMMdd date plus a daily sequence
     * number, under a Redis lock with a 30 second timeout that is retried every 100 ms until it is
     * held. Numbers below Constants.FIX_ZERO_VAL are zero-padded to four digits, so 42 gives
     * "0042"; larger numbers are appended as is. UnifiedException keeps its message, and any other
     * failure becomes GET_CODE_FAIL.
     */
    private String createCode() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            boolean flag = DistributedLock.getLock(MEDICAMENT_OUT_STORE_CODE, "1", 30);
            while (!flag) {
                Thread.sleep(100);
                flag = DistributedLock.getLock(MEDICAMENT_OUT_STORE_CODE, "1", 30);
            }
            Object idObj = redisTemplate.opsForValue().get(MEDICAMENT_OUT_STORE_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            // With no Redis counter, the sequence restarts from today's newest stored code. It
            // takes the part after the prefix and date, or starts at 1 when no order exists today.
            if (idObj == null) {
                // The day window runs from 00:00:00 to 23:59:59 and the newest id comes first, so
                // the first row holds the day's latest code.
                List<MedicamentOutStore> medicamentList = list(Wrappers.<MedicamentOutStore>lambdaQuery()
                        .ge(MedicamentOutStore::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(MedicamentOutStore::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(MedicamentOutStore::getId));

                if (CollUtil.isEmpty(medicamentList)) {
                    idNum = 1;
                } else {
                    // The prefix plus eight date digits is twelve characters, and the rest is the
                    // number: a latest code ending in 0041 gives 41, so the next is 42.
                    idNum = Integer.parseInt(medicamentList.get(0).getCode().substring((OUT_STORE_PREFIX + sdf.format(date)).length())) + 1;
                }
            } else {
                // With the counter present, the next number is simply one more, so 41 stored gives
                // 42.
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The counter expires at the end of today, so tomorrow's first code starts again from
            // the database lookup above and yields 1.
            redisTemplate.opsForValue().set(MEDICAMENT_OUT_STORE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            // The lock is released once the counter has been advanced, so building the code string
            // happens outside it.
            DistributedLock.releaseLock(MEDICAMENT_OUT_STORE_CODE, "1");
            String code = OUT_STORE_PREFIX + sdf.format(date);
            if (idNum < Constants.FIX_ZERO_VAL) {
                code += String.format("%04d", idNum);
            } else {
                code += idNum;
            }
            return code;
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * Loads the detail rows of several orders in one query and groups them by order id. Orders
     * with no details have no entry, and the map is empty when none match.
     */
    private Map<Long, List<MedicamentOutStoreDetail>> getMedicamentDetail(Set<Long> medicamentOutStoreIds) {
        Map<Long, List<MedicamentOutStoreDetail>> detailMap = new HashMap<>(16);
        List<MedicamentOutStoreDetail> medicamentOutStoreDetails = medicamentOutStoreDetailService.list(Wrappers.<MedicamentOutStoreDetail>lambdaQuery().in(MedicamentOutStoreDetail::getMedicamentOutStoreId, medicamentOutStoreIds));
        if (CollectionUtil.isNotEmpty(medicamentOutStoreDetails)) {
            detailMap.putAll(medicamentOutStoreDetails.stream().collect(Collectors.groupingBy(MedicamentOutStoreDetail::getMedicamentOutStoreId)));
        }
        return detailMap;
    }

    /**
     * Groups one order's detail rows by "medicamentId_supplierId", so rows for the same medicament
     * and supplier can be summed together. update and checkAndSave parse these keys back into the
     * two ids.
     */
    private Map<String, List<MedicamentOutStoreDetail>> getDetailMap(Long id) {
        Map<String, List<MedicamentOutStoreDetail>> detailMap = new HashMap<>(16);
        List<MedicamentOutStoreDetail> medicamentOutStoreDetails = medicamentOutStoreDetailService.list(Wrappers.<MedicamentOutStoreDetail>lambdaQuery().eq(MedicamentOutStoreDetail::getMedicamentOutStoreId, id));
        if (CollectionUtil.isNotEmpty(medicamentOutStoreDetails)) {
            detailMap.putAll(medicamentOutStoreDetails.stream().collect(Collectors.groupingBy(e -> "" + e.getMedicamentId() + "_" + e.getSupplierId())));
        }
        return detailMap;
    }

    private Map<String, List<PurchaseMedicamentDetail>> getPurchaseDetailMap(Long id) {
        Map<String, List<PurchaseMedicamentDetail>> map = new HashMap<>();
        List<PurchaseMedicamentDetail> details = purchaseMedicamentDetailService.list(Wrappers.<PurchaseMedicamentDetail>lambdaQuery().eq(PurchaseMedicamentDetail::getPurchaseId, id));
        if (!CollectionUtil.isEmpty(details)) {
            map.putAll(details.stream().collect(Collectors.groupingBy(e -> "" + e.getMedicamentId() + "_" + e.getSupplierId())));
        }
        return map;
    }

    /**
     * Loads the resource rows of one warehouse within one mining area, grouped by the same
     * "medicamentId_supplierId" key as getDetailMap, so detail totals can be matched to their
     * stock. Callers use the first row of each list.
     */
    private Map<String, List<MedicamentResource>> getResourceMap(Long warehouseId, String miningAreaId) {
        Map<String, List<MedicamentResource>> resourceMap = new HashMap<>(16);
        List<MedicamentResource> resourceList = medicamentResourceService.list(Wrappers.<MedicamentResource>lambdaQuery().eq(MedicamentResource::getWarehouseId, warehouseId)
                .eq(MedicamentResource::getMiningAreaId, miningAreaId));
        if (CollUtil.isNotEmpty(resourceList)) {
            resourceMap.putAll(resourceList.stream().collect(Collectors.groupingBy(e -> "" + e.getMedicamentId() + "_" + e.getSupplierId())));
        }
        return resourceMap;
    }

    /**
     * Builds a low-stock in-app message for one user, with a title naming the warehouse and
     * medicament and a JSON body holding the summed quantity and both thresholds. It is marked
     * unread and hands sending to the task executor.
     */
    private void sendMes(String warehouseName, String medicamentName,Double quantity,int maxVal, int minVal,String userId){
        MessageDTO message=new MessageDTO();
        Map<String,Object> map=new HashMap<>(16);
        map.put("warehouseName",warehouseName);
        map.put("medicamentName",medicamentName);
        map.put("outStockNum",quantity);
        map.put("maxVal",maxVal);
        map.put("minVal",minVal);
        message.setTitle(String.format("%s仓库%s药剂库存低于下限", warehouseName, medicamentName));
        message.setBusinessType(BusinessTypeEnum.MATERIAL.getType());
        message.setIsRead(CommonJudgeEnum.NO.getType());
        message.setContent(JSON.toJSONString(map));
        message.setContentType(MsgContentTypeEnum.JSON.getType());
        message.setUserId(userId);
        // Sending runs on the executor thread after this method returns, so an error from the
        // message helper never reaches the caller or its transaction.
        executor.execute(()->{
            messageHelper.sendMsg(message);
        });
    }
}
