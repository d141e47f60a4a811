/*
 * Pages the operation history of one medicament resource within an operate-time range, newest
 * created first. Each record is mapped to a MedicamentRecord with the operator's staff name and a
 * revoke flag. The flag defaults to NO. For IN and BACK records, it is looked up in batches
 * through MedicamentResourceMapper using the business ids collected from the current page. Only
 * records on the current page are enriched. The total comes from the paging query itself.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentOperateRecord;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceRecordReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentRecord;
import com.valdanix.jinyuan.medicament.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.medicament.enums.OperateTypeEnum;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.MedicamentOperateRecordMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentOperateRecordService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 操作记录service
 */
@Service
public class MedicamentOperateRecordServiceImpl extends ServiceImpl<MedicamentOperateRecordMapper, MedicamentOperateRecord> implements MedicamentOperateRecordService {

    /**
     * Supplies the tenant's staff list used to resolve each record's operator name.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Batch lookups that return which in-store and return business ids count as revoked.
     */
    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;

    @Override
    public DataStoreDTO<MedicamentRecord> queryHisRecord(Pageable pageable, MedicamentResourceRecordReq req, String tenantId) {
        DataStoreDTO<MedicamentRecord> resultData = new DataStoreDTO<>();
        List<MedicamentRecord> dataList = new ArrayList<>();
        QueryWrapper<MedicamentOperateRecord> queryWrapper = new QueryWrapper<>();
        // Converts the zero-based Pageable to MyBatis-Plus's one-based page, so page 0 is current
        // 1.
        Page<MedicamentOperateRecord> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());
        queryWrapper.lambda().eq(MedicamentOperateRecord::getMedicamentResourceId, req.getMedicamentResourceId());
        // The ge and le bounds make the time range inclusive at both ends.
        queryWrapper.lambda().ge(MedicamentOperateRecord::getOperateTime, req.getStartTime());
        queryWrapper.lambda().le(MedicamentOperateRecord::getOperateTime, req.getEndTime());
        queryWrapper.lambda().orderByDesc(MedicamentOperateRecord::getCreateTime);
        this.page(page, queryWrapper);
        // The total is set even when the page is empty, but rows are only set when records exist.
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())){
            Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
            List<UserStaffDetailDTO> staffList = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(staffList)) {
                userMap.putAll(staffList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
            }
            // Business ids are split by operation type, because in-store and return revocations
            // are queried separately.
            List<Long> inStoreIds = page.getRecords().stream().filter(e -> e.getType().equals(OperateTypeEnum.IN.getType())).map(e -> e.getBusinessId()).collect(Collectors.toList());
            List<Long> returnIds = page.getRecords().stream().filter(e -> e.getType().equals(OperateTypeEnum.BACK.getType())).map(e -> e.getBusinessId()).collect(Collectors.toList());
            List<Long> revokeInStore = new ArrayList<>();
            List<Long> revokeReturn = new ArrayList<>();
            // Each mapper call is skipped when its type has no records on this page, so it never
            // gets an empty id list.
            if (CollUtil.isNotEmpty(inStoreIds)){
                revokeInStore.addAll(medicamentResourceMapper.queryInStore(inStoreIds, CommonJudgeEnum.YES.getType()));
            }
            if (CollUtil.isNotEmpty(returnIds)){
                revokeReturn.addAll(medicamentResourceMapper.queryReturn(returnIds, CommonJudgeEnum.YES.getType()));
            }
            page.getRecords().forEach(i->{
                MedicamentRecord dto = new MedicamentRecord();
                BeanUtils.copyProperties(i, dto);
                // Starts as NO, so records of any type other than IN or BACK always report NO.
                dto.setIsRevoke(CommonJudgeEnum.NO.getType());
                // The operator name stays unset when the user id is not in the tenant's staff
                // list.
                if (!userMap.isEmpty() && userMap.containsKey(i.getUserId())) {
                    dto.setUserName(userMap.get(i.getUserId()).getStaffName());
                }
                if (i.getType().equals(OperateTypeEnum.IN.getType())){
                    // Marked YES when this record's business id is among those returned by the
                    // in-store revoke lookup.
                    dto.setIsRevoke(revokeInStore.contains(i.getBusinessId())? CommonJudgeEnum.YES.getType() : CommonJudgeEnum.NO.getType());
                }else if (i.getType().equals(OperateTypeEnum.BACK.getType())){
                    dto.setIsRevoke(revokeReturn.contains(i.getBusinessId())? CommonJudgeEnum.YES.getType() : CommonJudgeEnum.NO.getType());
                }
                dataList.add(dto);
            });
            resultData.setRows(dataList);
        }
        return resultData;
    }

}
