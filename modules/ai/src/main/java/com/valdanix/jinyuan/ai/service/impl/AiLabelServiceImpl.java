/*
 * Manages data labels through the MyBatis-Plus base mapper. create and update reject a name or
 * code already held by another label, delete and batchDelete remove rows by id, and the read
 * methods turn entities into AiLabelDTO objects. detail and page add picture metadata fetched
 * through FileHelper from the stored pic id, and page also adds business scene names from
 * AiBusinessSceneService. list returns only id, name and code, with no picture or scene data.
 * Apart from the two injected collaborators, no state is kept between calls.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiLabel;
import com.valdanix.jinyuan.ai.dto.AiBusinessSceneDTO;
import com.valdanix.jinyuan.ai.dto.AiLabelDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.exception.UnifiedException;
import com.valdanix.jinyuan.ai.manager.FileHelper;
import com.valdanix.jinyuan.ai.mapper.AiLabelMapper;
import com.valdanix.jinyuan.ai.request.AiLabelCreateRequest;
import com.valdanix.jinyuan.ai.request.AiLabelUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiBusinessSceneService;
import com.valdanix.jinyuan.ai.service.AiLabelService;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 数据标签操作service实现类
 *
 */
@Service
public class AiLabelServiceImpl extends ServiceImpl<AiLabelMapper, AiLabel> implements AiLabelService {

    /**
     * Resolves stored picture ids into FileBusinessDTO metadata. detail fetches one file, and page
     * fetches all of a page's files in a single call.
     */
    @Resource
    private FileHelper fileHelper;

    /**
     * Source of business scene names, which page indexes by scene id.
     */
    @Resource
    private AiBusinessSceneService aiBusinessSceneService;

    /**
     * 创建
     *
     * @param req 创建请求
     * @return 操作结果
     */
    @Override
    public Boolean create(AiLabelCreateRequest req) {
        // 校验名称是否存在
        AiLabel existName = baseMapper.selectOne(new LambdaQueryWrapper<AiLabel>().eq(AiLabel::getName, req.getName()));
        // Names must be unique across labels, so any match blocks creation. This check runs before
        // the code check, so a request that clashes on both reports the name error.
        if (existName != null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_LABEL_NAME_EXISTED);
        }

        // 校验编码是否存在
        AiLabel existCode = baseMapper.selectOne(new LambdaQueryWrapper<AiLabel>().eq(AiLabel::getCode, req.getCode()));
        if (existCode != null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_LABEL_CODE_EXISTED);
        }

        // Copies the request properties with matching names onto a new entity. insert returns the
        // affected row count, so success means at least one row was written.
        AiLabel save = new AiLabel();
        BeanUtils.copyProperties(req, save);
        int f = baseMapper.insert(save);
        return f > 0;
    }

    /**
     * 修改
     *
     * @param req 修改请求
     * @return 操作结果
     */
    @Override
    public Boolean update(AiLabelUpdateRequest req) {
        // The label must exist, or the update fails with AI_LABEL_NOT_EXIST before any uniqueness
        // check runs.
        AiLabel label = baseMapper.selectById(req.getId());
        if (label == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_LABEL_NOT_EXIST);
        }

        // 校验名称是否存在
        AiLabel existName = baseMapper.selectOne(new LambdaQueryWrapper<AiLabel>().eq(AiLabel::getName, req.getName()));
        // A match is a conflict only when it belongs to another label. Label 5 saving its own
        // unchanged name finds itself and passes.
        if (existName != null && !existName.getId().equals(req.getId())){
            throw new UnifiedException(UnifiedExceptionEnum.AI_LABEL_NAME_EXISTED);
        }

        // 校验编码是否存在
        AiLabel existCode = baseMapper.selectOne(new LambdaQueryWrapper<AiLabel>().eq(AiLabel::getCode, req.getCode()));
        if (existCode != null && !existCode.getId().equals(req.getId())){
            throw new UnifiedException(UnifiedExceptionEnum.AI_LABEL_CODE_EXISTED);
        }

        // Only these four fields are overwritten on the loaded entity; other columns keep their
        // stored values.
        label.setName(req.getName());
        label.setCode(req.getCode());
        label.setPic(req.getPic());
        label.setBusinessSceneId(req.getBusinessSceneId());
        int f = baseMapper.updateById(label);
        return f > 0;
    }

    /**
     * 删除
     *
     * @param id 标签id
     * @return 操作结果
     */
    @Override
    public Boolean delete(Long id) {
        // Returns false rather than throwing when no row has this id.
        return baseMapper.deleteById(id) > 0;
    }

    /**
     * 批量删除
     *
     * @param req 删除请求
     * @return 操作结果
     */
    @Override
    public Boolean batchDelete(BatchDeleteRequest req) {
        // Removes the whole id list through the MyBatis-Plus removeByIds call.
        return this.removeByIds(req.getIds());
    }

    /**
     * 详情
     *
     * @param id 标签id
     * @return 标签详情
     */
    @Override
    public AiLabelDTO detail(Long id) {
        // Stays null when the id matches no label, so callers get null instead of an exception.
        AiLabelDTO dto = null;
        AiLabel label = baseMapper.selectById(id);
        if (label != null){
            dto = new AiLabelDTO();
            BeanUtils.copyProperties(label, dto);
            // Picture metadata is looked up only when a pic id is stored; otherwise picDetail is
            // left unset.
            if (!StringUtils.isEmpty(dto.getPic())){
                dto.setPicDetail(fileHelper.getFile(dto.getPic()));
            }
        }
        return dto;
    }

    /**
     * 列表
     *
     * @param name 标签名称
     * @param businessSceneId 业务场景id
     * @return 标签列表
     */
    @Override
    public List<AiLabelDTO> list(String name, Long businessSceneId) {
        // Filters are optional and combined with AND. A non-empty name adds a LIKE match, a
        // non-null scene id adds an exact match, and with neither every label is returned.
        List<AiLabelDTO> dtos = new ArrayList<>();

        LambdaQueryWrapper<AiLabel> queryWrapper = new LambdaQueryWrapper<>();
        if (!StringUtils.isEmpty(name)){
            queryWrapper.like(AiLabel::getName, name);
        }
        if (businessSceneId != null){
            queryWrapper.eq(AiLabel::getBusinessSceneId, businessSceneId);
        }

        List<AiLabel> labels = this.list(queryWrapper);
        if (!CollectionUtils.isEmpty(labels)){
            for (AiLabel label : labels){
                // Only id, name and code are filled; the pic and scene fields stay empty.
                AiLabelDTO dto = new AiLabelDTO();
                dtos.add(dto);
                dto.setId(label.getId());
                dto.setName(label.getName());
                dto.setCode(label.getCode());
            }
        }

        return dtos;
    }

    /**
     * 分页
     *
     * @param pageable 分页参数
     * @param name 标签名称
     * @return 分页结果
     */
    @Override
    public DataStoreDTO<AiLabelDTO> page(Pageable pageable, String name) {
        DataStoreDTO<AiLabelDTO> resultData = new DataStoreDTO<>();

        // Spring's Pageable counts pages from zero while the MyBatis-Plus Page counts from one. So
        // page 0 of size 10 becomes Page(1, 10), which fetches rows 1 to 10.
        Page<AiLabel> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());

        LambdaQueryWrapper<AiLabel> queryWrapper = new LambdaQueryWrapper<>();
        if (!StringUtils.isEmpty(name)){
            queryWrapper.like(AiLabel::getName, name);
        }
        // Fills the page object in place with its records and total count.
        page(page, queryWrapper);

        // When there are no records, the result is returned with rows and total left unset.
        if (!CollectionUtils.isEmpty(page.getRecords())){
            Map<String, FileBusinessDTO> fileBusinessDTOMap = new HashMap<>();
            // Gathers the page's non-empty pic ids so all file details come back in one getFiles
            // call rather than one call per label.
            List<String> picList = page.getRecords().stream().map(t -> t.getPic()).filter(t -> !StringUtils.isEmpty(t)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(picList)){
                List<FileBusinessDTO> fileBusinessDTOS = fileHelper.getFiles(picList);
                if (!CollectionUtils.isEmpty(fileBusinessDTOS)){
                    // Indexes files by id so each label's pic can be matched below.
                    // Collectors.toMap throws if two returned files share an id.
                    fileBusinessDTOMap.putAll(fileBusinessDTOS.stream().collect(Collectors.toMap(FileBusinessDTO::getId, t -> t)));
                }
            }

            // Called with null as the name. The returned scenes are indexed by id so each label's
            // scene name becomes a map lookup.
            List<AiBusinessSceneDTO> scenes = aiBusinessSceneService.listByName(null);
            Map<Long, AiBusinessSceneDTO> sceneMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(scenes)){
                sceneMap.putAll(scenes.stream().collect(Collectors.toMap(t -> t.getId(), t -> t)));
            }

            List<AiLabelDTO> dtos = new ArrayList<>();
            // The list is attached to the result before it is filled; the loop below populates
            // that same list.
            resultData.setRows(dtos);
            resultData.setTotal(page.getTotal());

            page.getRecords().forEach(t ->{
                AiLabelDTO dto = new AiLabelDTO();
                dtos.add(dto);
                dto.setCode(t.getCode());
                dto.setId(t.getId());
                dto.setName(t.getName());
                dto.setPic(t.getPic());
                dto.setBusinessSceneId(t.getBusinessSceneId());
                // A label whose scene id is not in the map gets no scene name, and a pic with no
                // matching file gets a null picDetail.
                AiBusinessSceneDTO aiBusinessSceneDTO = sceneMap.get(t.getBusinessSceneId());
                if (aiBusinessSceneDTO != null){
                    dto.setBusinessSceneName(aiBusinessSceneDTO.getName());
                }
                dto.setPicDetail(fileBusinessDTOMap.get(t.getPic()));
            });
        }

        return resultData;
    }
}
