/*
 * Keeps one stock-threshold config per consumable and warehouse pair through MyBatis-Plus; save
 * and update reject a second config for a pair that already has one. When a saved config has
 * remind set, sendMessageToWorkNotice sums that pair's ConsumableResource quantities. If the sum
 * is under minVal, it sends a DingTalk work notice to the warehouse principal and the mining area
 * manager. replaceCode fills the config's remind template with live names and numbers, and detail
 * uses the same step to preview the message. page only shows configs whose warehouse lies in a
 * mining area the user may see.
 */
package com.valdanix.jinyuan.consumable.service.impl;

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
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepositoryConfig;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.dto.NoticeTextDTO;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigPageRes;
import com.valdanix.jinyuan.consumable.enums.ConsumableDepositoryConfigTemplateEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.DingTalkService;
import com.valdanix.jinyuan.consumable.manager.JcssManagerService;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.mapper.ConsumableDepositoryConfigMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableDepositoryMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableResourceMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryConfigService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;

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
public class ConsumableDepositoryConfigServiceImpl extends ServiceImpl<ConsumableDepositoryConfigMapper, ConsumableDepositoryConfig> implements
        ConsumableDepositoryConfigService {

    /**
     * Supplies consumable name, code and unit for detail and page, and the name for template
     * filling.
     */
    @Resource
    private ConsumableMapper consumableMapper;

    /**
     * Supplies warehouses: their name, principal and mining area id for notices, and the warehouse
     * filter for page.
     */
    @Resource
    private ConsumableDepositoryMapper consumableDepositoryMapper;
    
    /**
     * Stock rows; for a config, the quantities of all rows with its warehouse and consumable are
     * summed.
     */
    @Resource
    private ConsumableResourceMapper consumableResourceMapper;

    @Resource
    private DingTalkService dingTalkService;

    /**
     * Lists the tenant's users, who are then indexed both by user id and by staff id to find phone
     * numbers.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Lists the tenant's MiningArea facilities, whose manageStaffId names the second notice
     * recipient.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Gives the mining area ids a user may see, which bound the page query.
     */
    @Resource
    private MiningAreaService miningAreaService;

    @Override
    public Boolean save( ConsumableDepositoryConfigSaveReq req,String tenantId,String userId) {
        // Finds other configs with the same consumable and warehouse pair. The row with the
        // request's own id is left out, so the request does not clash with itself.
        LambdaQueryWrapper<ConsumableDepositoryConfig> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableDepositoryConfig::getConsumableId,req.getConsumableId())
                .eq(ConsumableDepositoryConfig::getDepositoryId,req.getDepositoryId());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(ConsumableDepositoryConfig::getId, req.getId());
        }
        List<ConsumableDepositoryConfig> consumableDepositoryConfigs = baseMapper.selectList(queryWrapper);
        // A consumable and warehouse pair may have only one config. Any other row with the same
        // pair rejects the request before anything is written.
        if (CollectionUtil.isNotEmpty(consumableDepositoryConfigs)){
            throw new UnifiedException("已存在相同配置");
        }
        ConsumableDepositoryConfig consumableDepositoryConfig = new ConsumableDepositoryConfig();
        BeanUtils.copyProperties(req, consumableDepositoryConfig);
        consumableDepositoryConfig.setCreatorId(userId);
        // Both the creator id and every property copied from the request go into the new row; the
        // method reports success when at least one row was inserted.
        int insert = baseMapper.insert(consumableDepositoryConfig);
        // The low-stock check runs only after the insert and only when remind is set, so it reads
        // the stock as it stands at save time.
        if (consumableDepositoryConfig.getRemind()){
            this.sendMessageToWorkNotice(consumableDepositoryConfig,tenantId);
        }
        return insert > 0;
    }

    /**
     * Repeats the duplicate-pair check of save, then overwrites the stored row and re-runs the
     * low-stock notice when remind is set.
     */
    @Override
    public Boolean update(ConsumableDepositoryConfigSaveReq req,String tenantId,String userId) {
        LambdaQueryWrapper<ConsumableDepositoryConfig> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableDepositoryConfig::getConsumableId,req.getConsumableId())
                .eq(ConsumableDepositoryConfig::getDepositoryId,req.getDepositoryId());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(ConsumableDepositoryConfig::getId, req.getId());
        }
        List<ConsumableDepositoryConfig> consumableDepositoryConfigs = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumableDepositoryConfigs)){
            throw new UnifiedException("已存在相同配置");
        }
        // The duplicate check runs before this load. A request whose pair clashes therefore gets
        // the duplicate error even if its id matches no row.
        ConsumableDepositoryConfig consumableDepositoryConfig = baseMapper.selectById(req.getId());
        if (consumableDepositoryConfig == null){
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_DEPOSITORY_CONFIG_EMPTY);
        }
        // Spring's BeanUtils copies every matching property, nulls included, so request fields
        // left empty overwrite the stored values.
        BeanUtils.copyProperties(req, consumableDepositoryConfig);
        consumableDepositoryConfig.setUpdateUserId(userId);
        int insert = baseMapper.updateById(consumableDepositoryConfig);
        if (consumableDepositoryConfig.getRemind()){
            this.sendMessageToWorkNotice(consumableDepositoryConfig,tenantId);
        }
        return insert > 0;
    }

    /**
     * Sums current stock for the config's warehouse and consumable and, only when that sum is
     * under minVal, collects up to two phone numbers and sends the rendered template. For example,
     * stock rows of 3 and 4 give 7: with minVal 10 a notice goes out, with minVal 7 it does not,
     * because the test is strict. No stock rows means no notice at all, not a zero-quantity alert.
     */
    private void sendMessageToWorkNotice(ConsumableDepositoryConfig consumableDepositoryConfig, String tenantId) {
        List<ConsumableResource> consumableResources = consumableResourceMapper.selectList(new LambdaQueryWrapper<ConsumableResource>()
                .eq(ConsumableResource::getWarehouseId, consumableDepositoryConfig.getDepositoryId())
                .eq(ConsumableResource::getConsumableId, consumableDepositoryConfig.getConsumableId()));
        if (CollectionUtil.isNotEmpty(consumableResources)) {
            // Sums the quantity of every stock row for this warehouse and consumable. The empty
            // case is ruled out by the check above, so the reduce always has a value here.
            Integer quantity = consumableResources.stream().map(ConsumableResource::getQuantity).reduce(Integer::sum).get();
            // 库存低于下限时，通知仓库负责人及所属矿区管理人员
            if (quantity < consumableDepositoryConfig.getMinVal().intValue()) {
                // Two indexes over the same user list: by user id for the warehouse principal, and
                // by staff id for the mining area manager.
                Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
                Map<String, UserStaffDetailDTO> userStaffMap = new HashMap<>(16);
                List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
                if (CollectionUtil.isNotEmpty(userList)) {
                    // The merge function keeps the first user when ids repeat. Without it,
                    // Collectors.toMap would throw IllegalStateException on a duplicate key.
                    userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity(), (a, b) -> a)));
                    userStaffMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getStaffId, Function.identity(), (a, b) -> a)));
                }
                // A missing warehouse skips the whole notice, because both recipients are found
                // through it.
                ConsumableDepository depository = consumableDepositoryMapper.selectById(consumableDepositoryConfig.getDepositoryId());
                FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
                facilitySearchDTO.setTypeCode("MiningArea");
                Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId, facilitySearchDTO);
                Map<String, FacilityDTO> miningAreaMap = new HashMap<>(16);
                if (CollectionUtil.isNotEmpty(miningAreaList)) {
                    // This toMap has no merge function, so two facilities with the same id make it
                    // throw IllegalStateException.
                    miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
                }
                // Holds at most two phones: the principal's, then the manager's. Either is added
                // only when the user is found and has a non-blank phone.
                List<String> phones = new ArrayList<>();
                if (depository != null) {
                    UserStaffDetailDTO userStaffDetailDTO = userMap.get(depository.getPrincipalId());
                    if (userStaffDetailDTO != null && StringUtils.hasText(userStaffDetailDTO.getPhone())) {
                        phones.add(userStaffDetailDTO.getPhone());
                    }
                    FacilityDTO facilityDTO = miningAreaMap.get(depository.getMiningAreaId());
                    if (facilityDTO != null) {
                        UserStaffDetailDTO userStaffDetailDTO2 = userStaffMap.get(facilityDTO.getManageStaffId());
                        if (userStaffDetailDTO2 != null && StringUtils.hasText(userStaffDetailDTO2.getPhone())) {
                            phones.add(userStaffDetailDTO2.getPhone());
                        }
                    }
                    // Nothing is sent when neither recipient yields a phone.
                    if (CollectionUtil.isNotEmpty(phones)) {
                        NoticeTextDTO noticeTextDTO = new NoticeTextDTO();
                        noticeTextDTO.setPhones(phones);
                        String remindTemplate = consumableDepositoryConfig.getRemindTemplate();
                        // The template is filled with the summed quantity that triggered the
                        // alert, so the message shows the same number the threshold test used.
                        String remind = replaceCode(remindTemplate, depository, consumableDepositoryConfig, quantity);
                        noticeTextDTO.setMsg(remind);
                        log.info("打印发送的消息：" + JSONObject.toJSONString(noticeTextDTO));
                        dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
                    }
                }
            }
        }
    }

    /**
     * Replaces each placeholder of ConsumableDepositoryConfigTemplateEnum in the template with its
     * live value. Each branch matches exactly one enum constant, so the loop does one replace per
     * constant. A missing warehouse or consumable becomes an empty string. maxVal, minVal and
     * quantity are written with their own toString.
     */
    private String replaceCode(String remindTemplate, ConsumableDepository consumableDepository, ConsumableDepositoryConfig consumableDepositoryConfig, Integer quantity) {
        // The consumable is read once here and not inside the loop, even though only one
        // placeholder uses it.
        Consumable consumable = consumableMapper.selectById(consumableDepositoryConfig.getConsumableId());
        // String.replace substitutes every occurrence, so a placeholder written twice in the
        // template is filled in both places.
        for (ConsumableDepositoryConfigTemplateEnum value : ConsumableDepositoryConfigTemplateEnum.values()) {
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.DEPOSITORY_NAME.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), Objects.isNull(consumableDepository) ? "" : consumableDepository.getName());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.CONSUMABLE_NAME.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumable != null ? consumable.getName() : "");
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.MAX_VAL.toString())) {
                // maxVal and minVal are written through toString, so they must be set on the
                // config.
                remindTemplate = remindTemplate.replace(value.getValue(), consumableDepositoryConfig.getMaxVal().toString());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.MIN_VAL.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumableDepositoryConfig.getMinVal().toString());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.QUANTITY.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), quantity.toString());
            }
        }
        return remindTemplate;
    }

    /**
     * Deletes all given ids in one batch and returns true only when the deleted count equals the
     * set size. For example, with {1, 2, 3} where 3 no longer exists, rows 1 and 2 are still
     * deleted but the result is false.
     */
    @Override
    public Boolean delete(Set<Long> ids) {
        int deleted = baseMapper.deleteBatchIds(ids);
        return ids.size() == deleted;
    }

    @Override
    public ConsumableDepositoryConfigDetailRes detail(Long id,String tenantId) {
        ConsumableDepositoryConfigDetailRes res = new ConsumableDepositoryConfigDetailRes();
        ConsumableDepositoryConfig consumableDepositoryConfig = baseMapper.selectById(id);
        if (consumableDepositoryConfig == null){
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_DEPOSITORY_CONFIG_EMPTY);
        }
        // The remind template is copied from the config here; the call further down reads it from
        // res.
        BeanUtils.copyProperties(consumableDepositoryConfig, res);
        Consumable consumable = consumableMapper.selectById(res.getConsumableId());
        if (consumable != null){
            res.setConsumableName(consumable.getName());
            res.setConsumableCode(consumable.getCode());
            res.setUnit(consumable.getUnit());
        }
        ConsumableDepository consumableDepository = consumableDepositoryMapper.selectById(res.getDepositoryId());
        if (consumableDepository != null){
            res.setDepositoryName(consumableDepository.getName());
        }
        List<ConsumableResource> consumableResources = consumableResourceMapper.selectList(new LambdaQueryWrapper<ConsumableResource>()
                .eq(ConsumableResource::getWarehouseId, res.getDepositoryId())
                .eq(ConsumableResource::getConsumableId, res.getConsumableId()));
        // Starts at 0, so with no stock rows the preview shows a quantity of 0.
        // sendMessageToWorkNotice instead skips entirely in that case.
        Integer quantity = 0;
        if (CollectionUtil.isNotEmpty(consumableResources)) {
            quantity = consumableResources.stream().map(ConsumableResource::getQuantity).reduce(Integer::sum).get();
        }
        // A missing warehouse or consumable leaves an empty string in its placeholder, as
        // replaceCode handles null for both.
        String remind = replaceCode(res.getRemindTemplate(), consumableDepository, consumableDepositoryConfig, quantity);
        res.setRemindContent(remind);
        return res;
    }

    @Override
    public List<Map<String, String>> templateList() {
        return ConsumableDepositoryConfigTemplateEnum.toList();
    }

    @Override
    public DataStoreDTO<ConsumableDepositoryConfigPageRes> page(Pageable pageable, ConsumableDepositoryConfigPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<ConsumableDepositoryConfigPageRes> resultData = new DataStoreDTO<>();
        List<ConsumableDepositoryConfigPageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0 and MyBatis-Plus Page from 1, hence the +1. For
        // example, page 0 with size 10 becomes current 1.
        Page<ConsumableDepositoryConfig> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<String> miningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
        if (CollUtil.isEmpty(miningAreaIds)) {
            // With no visible mining areas, returns an explicit total of 0 and an empty list.
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }
        List<Long> consumableIds = new ArrayList<>();
        // A consumable name filter that matches nothing ends the query. Otherwise the empty id
        // list would disable the "in" condition and return every consumable.
        if (StringUtils.hasText(req.getConsumableName())) {
            List<Consumable> consumables = consumableMapper.selectList(new LambdaQueryWrapper<Consumable>()
                    .like(Consumable::getName, req.getConsumableName()));
            if (CollectionUtil.isNotEmpty(consumables)) {
                consumableIds.addAll(consumables.stream().map(Consumable::getId).collect(Collectors.toList()));
            } else {
                // This return and the one at the end give the bare DataStoreDTO, with neither rows
                // nor total set, unlike the return for an empty mining area list.
                return resultData;
            }
        }
        List<Long> consumableDepositoryIds = new ArrayList<>();
        QueryWrapper<ConsumableDepository> depositoryQueryWrapper = new QueryWrapper<>();
        // Only warehouses in the user's mining areas are kept, further narrowed by a name match
        // when one is given.
        depositoryQueryWrapper.lambda().in(ConsumableDepository::getMiningAreaId, miningAreaIds);
        if (StringUtils.hasText(req.getConsumableDepositoryName())) {
            depositoryQueryWrapper.lambda().like(ConsumableDepository::getName, req.getConsumableDepositoryName());
        }
        List<ConsumableDepository> consumableDepositories = consumableDepositoryMapper.selectList(depositoryQueryWrapper);
        if (CollectionUtil.isNotEmpty(consumableDepositories)) {
            consumableDepositoryIds.addAll(consumableDepositories.stream().map(ConsumableDepository::getId).collect(Collectors.toList()));
            QueryWrapper<ConsumableDepositoryConfig> queryWrapper = new QueryWrapper<>();
            // These conditions are joined with AND. A requested warehouse id outside the user's
            // warehouses therefore matches nothing, while the warehouse id list, non-empty in this
            // branch, always applies.
            queryWrapper.lambda().in(CollectionUtil.isNotEmpty(consumableIds), ConsumableDepositoryConfig::getConsumableId, consumableIds)
                    .in(CollectionUtil.isNotEmpty(consumableDepositoryIds), ConsumableDepositoryConfig::getDepositoryId, consumableDepositoryIds)
                    .eq(req.getConsumableDepositoryId() != null, ConsumableDepositoryConfig::getDepositoryId, req.getConsumableDepositoryId())
                    .orderByDesc(ConsumableDepositoryConfig::getCreateTime);
            // The inherited page call fills the records and total of page in place; its return
            // value is not needed.
            this.page(page, queryWrapper);
            if (CollectionUtil.isNotEmpty(page.getRecords())) {
                // Consumables and warehouses for the page's rows are fetched in one query each,
                // keyed by id, so no lookup is made per row.
                Set<Long> depositoryIdList = page.getRecords().stream().map(ConsumableDepositoryConfig::getDepositoryId).collect(Collectors.toSet());
                Set<Long> consumableIdList = page.getRecords().stream().map(ConsumableDepositoryConfig::getConsumableId).collect(Collectors.toSet());
                Map<Long, Consumable> consumableMap = new HashMap<>(16);
                Map<Long, ConsumableDepository> depositoryMap = new HashMap<>(16);
                List<Consumable> consumables = consumableMapper.selectList(new LambdaQueryWrapper<Consumable>()
                        .in(Consumable::getId, consumableIdList));
                if (CollectionUtil.isNotEmpty(consumables)) {
                    consumableMap.putAll(consumables.stream().collect(Collectors.toMap(Consumable::getId, Function.identity())));
                }
                List<ConsumableDepository> depositories = consumableDepositoryMapper.selectList(new LambdaQueryWrapper<ConsumableDepository>()
                        .in(ConsumableDepository::getId, depositoryIdList));
                if (CollectionUtil.isNotEmpty(depositories)) {
                    depositoryMap.putAll(depositories.stream().collect(Collectors.toMap(ConsumableDepository::getId, Function.identity())));
                }
                page.getRecords().forEach(record -> {
                    ConsumableDepositoryConfigPageRes res = new ConsumableDepositoryConfigPageRes();
                    BeanUtils.copyProperties(record, res);
                    // Rows whose consumable or warehouse has gone are still listed, with the name
                    // fields left unset.
                    if (!StringUtils.isEmpty(consumableMap.get(res.getConsumableId())) && consumableMap.containsKey(res.getConsumableId())) {
                        res.setConsumableName(consumableMap.get(res.getConsumableId()).getName());
                        res.setConsumableCode(consumableMap.get(res.getConsumableId()).getCode());
                        res.setUnit(consumableMap.get(res.getConsumableId()).getUnit());
                    }
                    if (!StringUtils.isEmpty(depositoryMap.get(res.getDepositoryId())) && depositoryMap.containsKey(res.getDepositoryId())) {
                        res.setDepositoryName(depositoryMap.get(res.getDepositoryId()).getName());
                    }
                    dataList.add(res);
                });
            }
            // The total comes from the count query of the page, so it counts all matching configs,
            // not just this page's rows.
            resultData.setRows(dataList);
            resultData.setTotal(page.getTotal());
            return resultData;
        } else {
            return resultData;
        }
    }

    @Override
    public List<ConsumableDepositoryConfigPageRes> list(String userId) {
        List<ConsumableDepositoryConfigPageRes> dataList = new ArrayList<>();
        QueryWrapper<ConsumableDepositoryConfig> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(ConsumableDepositoryConfig::getCreateTime);
        List<ConsumableDepositoryConfig> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(config -> {
                ConsumableDepositoryConfigPageRes res = new ConsumableDepositoryConfigPageRes();
                BeanUtils.copyProperties(config, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

}
