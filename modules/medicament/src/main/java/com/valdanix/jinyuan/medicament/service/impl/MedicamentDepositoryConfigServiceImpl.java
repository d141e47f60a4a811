/*
 * Manages per-warehouse stock rules for medicaments (the lower and upper limits plus a reminder
 * text template) and serves them to the API layer through MyBatis-Plus. Save and update first
 * reject a second rule for the same medicament and warehouse pair, then persist the row. When the
 * saved rule has reminders switched on, they check the warehouse's current stock. If it is under
 * the lower limit, a DingTalk work notice goes to the warehouse principal and the mining area
 * manager. The notice text is built by replaceCode, which detail also uses to preview the
 * reminder. Paging is scoped to the mining areas returned for the requesting user.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepositoryConfig;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.dto.NoticeTextDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigPageRes;
import com.valdanix.jinyuan.medicament.enums.MedicamentDepositoryConfigTemplateEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.DingTalkService;
import com.valdanix.jinyuan.medicament.manager.JcssManagerService;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.MedicamentDepositoryConfigMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentDepositoryMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryConfigService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @Description 药品仓库配置 service实现类
 */
@Slf4j
@Service
public class MedicamentDepositoryConfigServiceImpl extends ServiceImpl<MedicamentDepositoryConfigMapper, MedicamentDepositoryConfig> implements
        MedicamentDepositoryConfigService {

    /**
     * Looked up by replaceCode, detail and page to add medicament name, code and unit to results.
     */
    @Resource
    private MedicamentMapper medicamentMapper;

    @Resource
    private MedicamentDepositoryMapper medicamentDepositoryMapper;
    
    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;

    /**
     * Sends the low-stock work notice once sendMessageToWorkNotice has collected phone numbers.
     */
    @Resource
    private DingTalkService dingTalkService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Supplies the facility list of type "MiningArea" whose manage staff id leads to the second
     * notice recipient.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Gives the mining area ids visible to a user; page returns nothing when this list is empty.
     */
    @Resource
    private MiningAreaService miningAreaService;

    /**
     * Inserts a new rule after the uniqueness check and may send a low-stock notice right away;
     * returns true when at least one row was inserted.
     */
    @Override
    public Boolean save( MedicamentDepositoryConfigSaveReq req,String tenantId,String userId) {
        // Looks for any other rule with the same medicament and warehouse, so each pair has at
        // most one configuration.
        LambdaQueryWrapper<MedicamentDepositoryConfig> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(MedicamentDepositoryConfig::getMedicamentId,req.getMedicamentId())
                .eq(MedicamentDepositoryConfig::getDepositoryId,req.getDepositoryId());
        // A request that already carries an id excludes that row, so its own record does not count
        // as a duplicate.
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(MedicamentDepositoryConfig::getId, req.getId());
        }
        List<MedicamentDepositoryConfig> medicamentDepositoryConfigs = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(medicamentDepositoryConfigs)){
            throw new UnifiedException("已存在相同配置");
        }
        MedicamentDepositoryConfig medicamentDepositoryConfig = new MedicamentDepositoryConfig();
        // Copies every same-named property from the request, including the remind flag, limits and
        // template used below.
        BeanUtils.copyProperties(req, medicamentDepositoryConfig);
        medicamentDepositoryConfig.setCreatorId(userId);
        int insert = baseMapper.insert(medicamentDepositoryConfig);
        // The notice check runs only after the insert, so the stock comparison uses the limits
        // just stored.
        if (medicamentDepositoryConfig.getRemind()){
            this.sendMessageToWorkNotice(medicamentDepositoryConfig,tenantId);
        }
        return insert > 0;
    }

    /**
     * Applies the request to an existing rule, found by id, after the same uniqueness check as
     * save. It may also send a notice and returns true when updateById changed a row.
     */
    @Override
    public Boolean update(MedicamentDepositoryConfigSaveReq req,String tenantId,String userId) {
        LambdaQueryWrapper<MedicamentDepositoryConfig> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(MedicamentDepositoryConfig::getMedicamentId,req.getMedicamentId())
                .eq(MedicamentDepositoryConfig::getDepositoryId,req.getDepositoryId());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(MedicamentDepositoryConfig::getId, req.getId());
        }
        List<MedicamentDepositoryConfig> medicamentDepositoryConfigs = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(medicamentDepositoryConfigs)){
            throw new UnifiedException("已存在相同配置");
        }
        // The duplicate check runs before this lookup, so a conflicting pair is reported even when
        // the id does not exist.
        MedicamentDepositoryConfig medicamentDepositoryConfig = baseMapper.selectById(req.getId());
        if (medicamentDepositoryConfig == null){
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_DEPOSITORY_CONFIG_EMPTY);
        }
        // Overwrites the loaded entity with the request values; properties the request does not
        // have keep their stored values.
        BeanUtils.copyProperties(req, medicamentDepositoryConfig);
        medicamentDepositoryConfig.setUpdateUserId(userId);
        int insert = baseMapper.updateById(medicamentDepositoryConfig);
        if (medicamentDepositoryConfig.getRemind()){
            this.sendMessageToWorkNotice(medicamentDepositoryConfig,tenantId);
        }
        return insert > 0;
    }

    /**
     * Sums all stock entries for the rule's warehouse and medicament and, if the total is under
     * the lower limit, messages up to two phone numbers. Nothing is sent when there is no stock
     * entry, the warehouse row is missing, or no recipient has a phone.
     */
    private void sendMessageToWorkNotice(MedicamentDepositoryConfig medicamentDepositoryConfig, String tenantId) {
        List<MedicamentResource> medicamentResources = medicamentResourceMapper.selectList(new LambdaQueryWrapper<MedicamentResource>()
                .eq(MedicamentResource::getWarehouseId, medicamentDepositoryConfig.getDepositoryId())
                .eq(MedicamentResource::getMedicamentId, medicamentDepositoryConfig.getMedicamentId()));
        if (CollectionUtil.isNotEmpty(medicamentResources)) {
            // The emptiness check above guarantees reduce yields a value, so get() is reached only
            // with at least one entry; e.g. quantities 3.0 and 4.5 give 7.5.
            Double quantity = medicamentResources.stream().map(MedicamentResource::getQuantity).reduce(Double::sum).get();
            // 库存低于下限时，通知仓库负责人及所属矿区管理人员
            if (quantity < medicamentDepositoryConfig.getMinVal().intValue()) {
                // Two views of the same tenant users: userMap keyed by user id for the warehouse
                // principal, userStaffMap keyed by staff id for the mining area manager.
                Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
                Map<String, UserStaffDetailDTO> userStaffMap = new HashMap<>(16);
                List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
                if (CollectionUtil.isNotEmpty(userList)) {
                    // On duplicate keys the first user in the list is kept instead of failing the
                    // collect.
                    userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity(), (a, b) -> a)));
                    userStaffMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getStaffId, Function.identity(), (a, b) -> a)));
                }
                MedicamentDepository depository = medicamentDepositoryMapper.selectById(medicamentDepositoryConfig.getDepositoryId());
                FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
                facilitySearchDTO.setTypeCode("MiningArea");
                Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId, facilitySearchDTO);
                Map<String, FacilityDTO> miningAreaMap = new HashMap<>(16);
                if (CollectionUtil.isNotEmpty(miningAreaList)) {
                    // This collect has no merge function, so two facilities with the same id would
                    // make toMap throw IllegalStateException.
                    miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
                }
                List<String> phones = new ArrayList<>();
                if (depository != null) {
                    // The principal id is resolved against user ids, not staff ids; a missing user
                    // or blank phone simply adds no recipient.
                    UserStaffDetailDTO userStaffDetailDTO = userMap.get(depository.getPrincipalId());
                    if (userStaffDetailDTO != null && StringUtils.hasText(userStaffDetailDTO.getPhone())) {
                        phones.add(userStaffDetailDTO.getPhone());
                    }
                    // The manager is reached through the warehouse's mining area and then that
                    // facility's manage staff id.
                    FacilityDTO facilityDTO = miningAreaMap.get(depository.getMiningAreaId());
                    if (facilityDTO != null) {
                        UserStaffDetailDTO userStaffDetailDTO2 = userStaffMap.get(facilityDTO.getManageStaffId());
                        if (userStaffDetailDTO2 != null && StringUtils.hasText(userStaffDetailDTO2.getPhone())) {
                            // If the principal and the manager share a phone, it is added twice,
                            // since phones is a plain list.
                            phones.add(userStaffDetailDTO2.getPhone());
                        }
                    }
                    if (CollectionUtil.isNotEmpty(phones)) {
                        NoticeTextDTO noticeTextDTO = new NoticeTextDTO();
                        noticeTextDTO.setPhones(phones);
                        // The stored template is filled with the warehouse, medicament, limits and
                        // the summed quantity before sending.
                        String remindTemplate = medicamentDepositoryConfig.getRemindTemplate();
                        String remind = replaceCode(remindTemplate, depository, medicamentDepositoryConfig, quantity);
                        noticeTextDTO.setMsg(remind);
                        log.info("打印发送的消息：" + JSONObject.toJSONString(noticeTextDTO));
                        dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
                    }
                }
            }
        }
    }

    /**
     * Fills the reminder template by walking every template enum constant and replacing that
     * constant's placeholder value with live data. Only DEPOSITORY_NAME, MEDICAMENT_NAME, MAX_VAL,
     * MIN_VAL and QUANTITY are handled; other constants leave their placeholders as written.
     */
    private String replaceCode(String remindTemplate, MedicamentDepository medicamentDepository, MedicamentDepositoryConfig medicamentDepositoryConfig, Double quantity) {
        // The medicament is loaded once here rather than per placeholder; when it is missing, its
        // name renders as an empty string.
        Medicament medicament = medicamentMapper.selectById(medicamentDepositoryConfig.getMedicamentId());
        for (MedicamentDepositoryConfigTemplateEnum value : MedicamentDepositoryConfigTemplateEnum.values()) {
            if (value.name().equals(MedicamentDepositoryConfigTemplateEnum.DEPOSITORY_NAME.toString())) {
                // String.replace swaps every occurrence of the placeholder, not only the first; a
                // null warehouse renders as an empty name.
                remindTemplate = remindTemplate.replace(value.getValue(), Objects.isNull(medicamentDepository) ? "" : medicamentDepository.getName());
            }
            if (value.name().equals(MedicamentDepositoryConfigTemplateEnum.MEDICAMENT_NAME.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), medicament != null ? medicament.getName() : "");
            }
            if (value.name().equals(MedicamentDepositoryConfigTemplateEnum.MAX_VAL.toString())) {
                // Limits are rendered with toString, so their number format comes from their own
                // type.
                remindTemplate = remindTemplate.replace(value.getValue(), medicamentDepositoryConfig.getMaxVal().toString());
            }
            if (value.name().equals(MedicamentDepositoryConfigTemplateEnum.MIN_VAL.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), medicamentDepositoryConfig.getMinVal().toString());
            }
            if (value.name().equals(MedicamentDepositoryConfigTemplateEnum.QUANTITY.toString())) {
                // Quantity is a Double, so 7 units render as "7.0".
                remindTemplate = remindTemplate.replace(value.getValue(), quantity.toString());
            }
        }
        return remindTemplate;
    }

    /**
     * Deletes all given ids in one batch and returns true only when the deleted count equals the
     * number of ids, so an id that no longer exists makes the result false.
     */
    @Override
    public Boolean delete(Set<Long> ids) {
        int deleted = baseMapper.deleteBatchIds(ids);
        return ids.size() == deleted;
    }

    @Override
    public MedicamentDepositoryConfigDetailRes detail(Long id,String tenantId) {
        MedicamentDepositoryConfigDetailRes res = new MedicamentDepositoryConfigDetailRes();
        MedicamentDepositoryConfig medicamentDepositoryConfig = baseMapper.selectById(id);
        if (medicamentDepositoryConfig == null){
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_DEPOSITORY_CONFIG_EMPTY);
        }
        // Copying before the lookups lets later reads take the medicament and warehouse ids from
        // the response object.
        BeanUtils.copyProperties(medicamentDepositoryConfig, res);
        Medicament medicament = medicamentMapper.selectById(res.getMedicamentId());
        if (medicament != null){
            res.setMedicamentName(medicament.getName());
            res.setMedicamentCode(medicament.getCode());
            res.setUnit(medicament.getUnit());
        }
        MedicamentDepository medicamentDepository = medicamentDepositoryMapper.selectById(res.getDepositoryId());
        if (medicamentDepository != null){
            res.setDepositoryName(medicamentDepository.getName());
        }
        List<MedicamentResource> consumableResources = medicamentResourceMapper.selectList(new LambdaQueryWrapper<MedicamentResource>()
                .eq(MedicamentResource::getWarehouseId, res.getDepositoryId())
                .eq(MedicamentResource::getMedicamentId, res.getMedicamentId()));
        // Starts at 0.0 so the preview still renders when the warehouse holds no stock of this
        // medicament.
        Double quantity = 0.0;
        if (CollectionUtil.isNotEmpty(consumableResources)) {
            quantity = consumableResources.stream().map(MedicamentResource::getQuantity).reduce(Double::sum).get();
        }
        // Uses the same rendering as the live notice, so the preview shows the text a notice would
        // carry for the current stock.
        String remind = replaceCode(res.getRemindTemplate(), medicamentDepository, medicamentDepositoryConfig, quantity);
        res.setRemindContent(remind);
        return res;
    }

    @Override
    public List<Map<String, String>> templateList() {
        return MedicamentDepositoryConfigTemplateEnum.toList();
    }

    @Override
    public DataStoreDTO<MedicamentDepositoryConfigPageRes> page(Pageable pageable, MedicamentDepositoryConfigPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<MedicamentDepositoryConfigPageRes> resultData = new DataStoreDTO<>();
        List<MedicamentDepositoryConfigPageRes> dataList = new ArrayList<>();
        // Pageable counts pages from 0 and MyBatis-Plus from 1, so request page 0 with size 20
        // becomes Page(1, 20).
        Page<MedicamentDepositoryConfig> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<String> miningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
        if (CollUtil.isEmpty(miningAreaIds)) {
            // A user with no mining area gets an explicit total of 0 and an empty row list.
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }
        List<Long> medicamentIds = new ArrayList<>();
        // A name filter with no matching medicament returns the fresh DataStoreDTO untouched,
        // without setting rows or total.
        if (StringUtils.hasText(req.getMedicamentName())) {
            List<Medicament> medicaments = medicamentMapper.selectList(new LambdaQueryWrapper<Medicament>()
                    .like(Medicament::getName, req.getMedicamentName()));
            if (CollectionUtil.isNotEmpty(medicaments)) {
                medicamentIds.addAll(medicaments.stream().map(Medicament::getId).collect(Collectors.toList()));
            } else {
                return resultData;
            }
        }
        List<Long> medicamentDepositoryIds = new ArrayList<>();
        QueryWrapper<MedicamentDepository> depositoryQueryWrapper = new QueryWrapper<>();
        // Warehouses are always restricted to the user's mining areas; the name filter narrows
        // them further.
        depositoryQueryWrapper.lambda().in(MedicamentDepository::getMiningAreaId, miningAreaIds);
        if (StringUtils.hasText(req.getMedicamentDepositoryName())) {
            depositoryQueryWrapper.lambda().like(MedicamentDepository::getName, req.getMedicamentDepositoryName());
        }
        List<MedicamentDepository> medicamentDepositories = medicamentDepositoryMapper.selectList(depositoryQueryWrapper);
        if (CollectionUtil.isNotEmpty(medicamentDepositories)) {
            medicamentDepositoryIds.addAll(medicamentDepositories.stream().map(MedicamentDepository::getId).collect(Collectors.toList()));
            QueryWrapper<MedicamentDepositoryConfig> queryWrapper = new QueryWrapper<>();
            // The medicament filter is applied only when a name search produced ids. The warehouse
            // id filter comes on top of the area restriction, so a requested warehouse outside the
            // user's areas yields no rows.
            queryWrapper.lambda().in(CollectionUtil.isNotEmpty(medicamentIds), MedicamentDepositoryConfig::getMedicamentId, medicamentIds)
                    .in(CollectionUtil.isNotEmpty(medicamentDepositoryIds), MedicamentDepositoryConfig::getDepositoryId, medicamentDepositoryIds)
                    .eq(req.getMedicamentDepositoryId() != null, MedicamentDepositoryConfig::getDepositoryId, req.getMedicamentDepositoryId())
                    .orderByDesc(MedicamentDepositoryConfig::getCreateTime);
            // Fills page in place with the records and the total count used below.
            this.page(page, queryWrapper);
            if (CollectionUtil.isNotEmpty(page.getRecords())) {
                // Distinct ids from the current page only, so the two follow-up queries load just
                // the rows needed for display.
                Set<Long> depositoryIdList = page.getRecords().stream().map(MedicamentDepositoryConfig::getDepositoryId).collect(Collectors.toSet());
                Set<Long> medicamentIdList = page.getRecords().stream().map(MedicamentDepositoryConfig::getMedicamentId).collect(Collectors.toSet());
                Map<Long, Medicament> medicamentMap = new HashMap<>(16);
                Map<Long, MedicamentDepository> depositoryMap = new HashMap<>(16);
                List<Medicament> medicaments = medicamentMapper.selectList(new LambdaQueryWrapper<Medicament>()
                        .in(Medicament::getId, medicamentIdList));
                if (CollectionUtil.isNotEmpty(medicaments)) {
                    medicamentMap.putAll(medicaments.stream().collect(Collectors.toMap(Medicament::getId, Function.identity())));
                }
                List<MedicamentDepository> depositories = medicamentDepositoryMapper.selectList(new LambdaQueryWrapper<MedicamentDepository>()
                        .in(MedicamentDepository::getId, depositoryIdList));
                if (CollectionUtil.isNotEmpty(depositories)) {
                    depositoryMap.putAll(depositories.stream().collect(Collectors.toMap(MedicamentDepository::getId, Function.identity())));
                }
                page.getRecords().forEach(record -> {
                    MedicamentDepositoryConfigPageRes res = new MedicamentDepositoryConfigPageRes();
                    BeanUtils.copyProperties(record, res);
                    // For a non-String argument isEmpty is a null test, so both checks pass only
                    // when the map holds a non-null entry for the id; otherwise the name fields
                    // stay unset.
                    if (!StringUtils.isEmpty(medicamentMap.get(res.getMedicamentId())) && medicamentMap.containsKey(res.getMedicamentId())) {
                        res.setMedicamentName(medicamentMap.get(res.getMedicamentId()).getName());
                        res.setMedicamentCode(medicamentMap.get(res.getMedicamentId()).getCode());
                        res.setUnit(medicamentMap.get(res.getMedicamentId()).getUnit());
                    }
                    if (!StringUtils.isEmpty(depositoryMap.get(res.getDepositoryId())) && depositoryMap.containsKey(res.getDepositoryId())) {
                        res.setDepositoryName(depositoryMap.get(res.getDepositoryId()).getName());
                    }
                    dataList.add(res);
                });
            }
            resultData.setRows(dataList);
            resultData.setTotal(page.getTotal());
            return resultData;
        } else {
            return resultData;
        }
    }

    @Override
    public List<MedicamentDepositoryConfigPageRes> list(String userId) {
        List<MedicamentDepositoryConfigPageRes> dataList = new ArrayList<>();
        QueryWrapper<MedicamentDepositoryConfig> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(MedicamentDepositoryConfig::getCreateTime);
        List<MedicamentDepositoryConfig> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(config -> {
                MedicamentDepositoryConfigPageRes res = new MedicamentDepositoryConfigPageRes();
                BeanUtils.copyProperties(config, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

}
