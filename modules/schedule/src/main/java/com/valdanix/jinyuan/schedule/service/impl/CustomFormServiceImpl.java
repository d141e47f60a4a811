/*
 * Manages tenant-scoped custom form rows through MyBatis-Plus, copying entities into DTOs for
 * lookups, selector lists and paging, with defaults filled in for a missing draft flag or form
 * source. Saving checks for duplicate form and draft names, then either updates the stored row in
 * place or inserts a new one. Rows with draft flag 1 get a numeric version, and rows with flag 0
 * get a draft name. The saved entity is written twice so its code can be built from the generated
 * id, and then its field-detail child rows are replaced. Enable, disable and delete act on lists
 * of ids.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.api.RestResponse;
import com.valdanix.jinyuan.schedule.domain.CustomForm;
import com.valdanix.jinyuan.schedule.domain.CustomFormFieldDetails;
import com.valdanix.jinyuan.schedule.dto.CustomFormDTO;
import com.valdanix.jinyuan.schedule.dto.CustomFormQuery;
import com.valdanix.jinyuan.schedule.dto.FormSelRes;
import com.valdanix.jinyuan.schedule.dto.IdVersionDTO;
import com.valdanix.jinyuan.schedule.dto.VersionSelRes;
import com.valdanix.jinyuan.schedule.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.schedule.enums.FormSrcEnum;
import com.valdanix.jinyuan.schedule.enums.RtnInfoEnum;
import com.valdanix.jinyuan.schedule.manager.UmsManagerService;
import com.valdanix.jinyuan.schedule.mapper.CustomFormFieldDetailsMapper;
import com.valdanix.jinyuan.schedule.mapper.CustomFormMapper;
import com.valdanix.jinyuan.schedule.service.CustomFormFieldDetailsService;
import com.valdanix.jinyuan.schedule.service.CustomFormService;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class CustomFormServiceImpl extends ServiceImpl<CustomFormMapper, CustomForm> implements CustomFormService {

    /**
     * Version given to a brand-new form saved with draft flag 1; later flag-1 saves use the
     * highest stored version plus one.
     */
    private static final String INIT_VERSION = "1.0";

    /**
     * 复制属性时忽略字段
     */
    static final String[] IGNORE = new String[]{"id", "createTime", "updateTime", "version", "draftName"};
    @Resource
    private CustomFormFieldDetailsService customFormFieldDetailsService;

    @Resource
    private CustomFormFieldDetailsMapper customFormFieldDetailsMapper;

    @Resource
    private UmsManagerService umsManagerService;

    @Override
    public RestResponse<CustomFormDTO> customFormDetail(Long id) {
        return RestResponse.newSuccess(this.getBaseMapper().getByid(id));
    }

    @Override
    public List<CustomFormDTO> getListByName(String name, String tenantId) {
        List<CustomFormDTO> result = Lists.newArrayList();
        // Several rows can match, one for each stored version of the same form name.
        List<CustomForm> customForms = this.list(new LambdaQueryWrapper<CustomForm>()
                .eq(CustomForm::getDraft, 1)
                .eq(CustomForm::getFormSrc, FormSrcEnum.BASIC.getKey())
                .eq(CustomForm::getTaulukonNimi, name)
                .eq(CustomForm::getTenantId, tenantId));
        for (CustomForm f:customForms) {
            CustomFormDTO d = new CustomFormDTO();
            BeanUtils.copyProperties(f,d);
            result.add(d);
        }

        return result;
    }

    @Override
    public Map<String, List<CustomRpcDTO>> getMapData(String tenantId) {
        List<CustomForm> formList = this.list(new LambdaQueryWrapper<CustomForm>().eq(CustomForm::getTenantId, tenantId));
        List<CustomRpcDTO> data = Lists.newArrayList();

        for (CustomForm entry : formList) {
            CustomRpcDTO dto = new CustomRpcDTO();
            BeanUtils.copyProperties(entry, dto);
            data.add(dto);
        }

        // Ids come from distinct rows, so each list in the map holds one DTO; a null id would make
        // groupingBy throw.
        return data.stream().collect(Collectors.groupingBy(CustomRpcDTO::getId));
    }

    @Override
    public List<FormSelRes> queryFormSel(String tenantId) {
        List<FormSelRes> list = new ArrayList<>();
        List<VersionSelRes> dataList = baseMapper.queryFormData(CommonJudgeEnum.NO.getType(), tenantId);
        if (CollUtil.isNotEmpty(dataList)) {
            // groupingBy builds a HashMap, so the order of the resulting form entries is not tied
            // to the query order.
            dataList.stream().collect(Collectors.groupingBy(VersionSelRes::getTaulukonNimi)).forEach((k,v) -> {
                FormSelRes res = new FormSelRes();
                res.setFormName(k);
                res.setVersionList(v);
                list.add(res);
            });
        }
        return list;
    }

    @Override
    public RestResponse<List<IdVersionDTO>> version(String taulukon) {
        return RestResponse.newSuccess(this.getBaseMapper().queryVersionByTaulukon(taulukon));
    }

    @Override
    public RestResponse<List<CustomFormDTO>> taulukon(Integer draft, String tenantId, Integer formSrc, String businessTypeCode) {
        if (formSrc == null) {
            formSrc = 1;
        }
        // A null draft flag defaults to 1 and a null form source to 1.
        List<CustomFormDTO> data = this.getBaseMapper().queryAllTaulukon(draft == null ? 1 : draft, tenantId, formSrc, businessTypeCode);

        return RestResponse.newSuccess(data);
    }

    /**
     * 自定义表单接口
     */
    @Override
    public RestResponse<List<String>> taulukonNew(Integer draft, String tenantId, Integer formSrc, String businessTypeCode) {
        if (formSrc == null) {
            formSrc = 1;
        }
        // Uses the same defaults as taulukon but returns only the strings produced by
        // queryAllTaulukonNew.
        List<String> data = this.getBaseMapper().queryAllTaulukonNew(draft == null ? 1 : draft, tenantId, formSrc, businessTypeCode);

        return RestResponse.newSuccess(data);
    }


    @Override
    public RestResponse<Page<CustomFormDTO>> page(CustomFormQuery query, String tenantId) {
        if (query.getFormSrc() == null) {
            // This writes the default into the caller's query object itself, because the mapper
            // reads formSrc from it.
            query.setFormSrc(1);
        }
        Page<CustomFormDTO> pageResult = this.getBaseMapper().page(new Page(query.getCurrent(), query.getSize()), query, tenantId);
        return RestResponse.newSuccess(pageResult);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public RestResponse<String> saveOrUpdate(CustomFormDTO dto, String tenantId, String userId) {
        // The default must be set before saveOrUpdateLocal, because its duplicate-name queries
        // filter on formSrc. The rollback covers the IllegalArgumentExceptions thrown there,
        // undoing both entity writes and the child-row delete.
        if (dto.getFormSrc() == null) {
            dto.setFormSrc(1);
        }
        //验证表单配置和表单名
        saveOrUpdateLocal(dto, tenantId, userId);
        return RestResponse.newSuccess(RtnInfoEnum.SAVE_OR_UPDATE_SUCCESS.getValue());
    }


    private void saveOrUpdateLocal(CustomFormDTO dto, String tenantId, String userId) {
        if (dto.getId() == null) {
            // Only new forms are checked, so an update may keep its name; a flag-1 update later
            // inserts a new row under the same name on purpose.
            if (this.getBaseMapper().selectByName(dto.getTaulukonNimi(), dto.getFormSrc(), tenantId) > 0) {
                log.error("表单名称重复！");
                throw new IllegalArgumentException("表单名称重复!");
            }
        }

        // getDraft is unboxed here, so a null draft flag throws NullPointerException.
        if (dto.getDraft() == 0) {
            if (this.getBaseMapper().selectDraftByName(dto.getDraftName(), dto.getId(), dto.getFormSrc(), tenantId) > 0) {
                log.error("草稿名称重复！");
                throw new IllegalArgumentException("草稿名称重复!");
            }
        }

        CustomForm entity;
        if (dto.getId() != null) {
            // The id must exist, since the stored entity is dereferenced without a null check in
            // both branches below.
            entity = this.getBaseMapper().selectById(dto.getId());
            if (dto.getDraft() == 1) {
                // Versions are compared as BigDecimal, so "10.0" ranks above "9.0", which a string
                // comparison would reverse. The name is taken from the stored row, not from the
                // DTO.
                String version = this.list(new LambdaQueryWrapper<CustomForm>()
                                .eq(CustomForm::getTaulukonNimi, entity.getTaulukonNimi())
                                .eq(CustomForm::getFormSrc, dto.getFormSrc())
                                .eq(CustomForm::getTenantId, tenantId)
                                .eq(CustomForm::getDraft, 1))
                        .stream().map(CustomForm::getVersion).filter(StringUtils::hasText)
                        .map(BigDecimal::new).max(BigDecimal::compareTo).map(BigDecimal::toString).orElse(null);
                // Example: stored versions "1.0" and "2.0" give max "2.0", which becomes "3.0";
                // with no versions the "0.0" fallback gives "1.0".
                BigDecimal doubleVersion = BigDecimal.valueOf(Double.parseDouble(StringUtils.hasText(version) ? version : "0.0")).add(BigDecimal.ONE);
                entity.setVersion(doubleVersion.toString());
                // A stored flag-1 row is kept as an older version, and clearing the id makes the
                // save insert a new row. A stored flag-0 row is instead turned into this version
                // in place.
                if (entity.getDraft() == 1) {
                    entity.setId(null);
                }
                entity.setDraftName(null);
            } else {
                // A new draft row is inserted when the draft name changes, ignoring case, or when
                // the source row is versioned. Example: a stored draft named "A" saved as "a" is
                // updated in place. Without a draft name, the form name is used.
                if (!StrUtil.equalsIgnoreCase(dto.getDraftName(), entity.getDraftName()) || entity.getDraft() == 1) {
                    entity.setId(null);
                    entity.setDraftName(dto.getDraftName() == null ? dto.getTaulukonNimi() : dto.getDraftName());
                }
                entity.setVersion(null);
            }

        } else {
            // New forms get no fallback for the draft name, unlike the update branch, and only
            // flag-1 saves start at INIT_VERSION.
            entity = new CustomForm();
            if (dto.getDraft() == 1) {
                entity.setVersion(INIT_VERSION);
            }
            entity.setDraftName(dto.getDraftName());
        }

        BeanUtil.copyProperties(dto, entity, IGNORE);
        entity.initDate();
        // createBy is filled only when the user lookup finds someone, while createId is always the
        // given userId.
        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
        if (user != null) {
            entity.setCreateBy(user.getUserName());
        }
        entity.setCreateId(userId);
        entity.setTenantId(tenantId);
        if (entity.getEnable() == null) {
            // 0 is the value enable() writes, so a form with no enable value starts out enabled.
            entity.setEnable(0);
        }
        entity.setType(1);
        // The first save is needed so that an inserted row has its generated id before the code is
        // built from it.
        this.saveOrUpdate(entity);
        // The id is parsed as a number and zero-padded to at least four digits. Id 42 gives a code
        // of "BDBM-" plus today's yyyyMMdd plus "0042", and longer ids are not truncated.
        String format = String.format("%04d", Long.parseLong(entity.getId()));
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        entity.setCode("BDBM-" + date + format);

        // Now that the id is set, this second save updates the row with its code.
        this.saveOrUpdate(entity);

        //子表-每个字段
        customFormFieldDetailsMapper.delete(new LambdaQueryWrapper<CustomFormFieldDetails>().eq(CustomFormFieldDetails::getCustomFormId, entity.getId()));
        // A false result throws, and the transaction then rolls back the delete above and both
        // entity writes.
        if (!customFormFieldDetailsService.saveBatch(entity.getId(), dto.getFormJson())) {
            log.error("自定义表单详情数据保存失败！");
            throw new IllegalArgumentException("自定义表单详情数据不能为空");
        }

    }

    @Override
    public RestResponse<String> enable(List<Long> ids) {
        enableOrDisable(ids, 0);
        return RestResponse.newSuccess(RtnInfoEnum.SUCCESS.getValue());
    }

    @Override
    public RestResponse<String> disable(List<Long> ids) {
        enableOrDisable(ids, 1);
        return RestResponse.newSuccess(RtnInfoEnum.SUCCESS.getValue());
    }

    /**
     * revStop is written to the enable column: 0 from enable(), 1 from disable(). Ids with no
     * stored row are simply absent from the loaded list and are skipped, and a null id in the list
     * fails on unboxing.
     */
    private void enableOrDisable(List<Long> ids, Integer revStop) {
        if (ids.stream().anyMatch(id -> id <= 0)) {
            throw new IllegalArgumentException(RtnInfoEnum.ILLEGALITY_PARAMETER.getValue());
        }
        List<CustomForm> customForms = this.getBaseMapper().selectBatchIds(ids);
        customForms.forEach(x -> x.setEnable(revStop));
        this.updateBatchById(customForms);
    }

    @Override
    public RestResponse<String> delete(List<Long> ids) {
        // A null or empty list reports success without touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return RestResponse.newSuccess(RtnInfoEnum.DELETE_SUCCESS.getValue());
        }
        if (ids.stream().anyMatch(x -> x <= 0)) {
            throw new IllegalArgumentException(RtnInfoEnum.ILLEGALITY_PARAMETER.getValue());
        }

        if (CollectionUtils.isEmpty(ids)) {
            return RestResponse.newSuccess(RtnInfoEnum.DELETE_SUCCESS.getValue());
        }
        this.removeByIds(ids);

        return RestResponse.newSuccess(RtnInfoEnum.DELETE_SUCCESS.getValue());
    }

}
