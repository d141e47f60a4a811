/*
 * Manages business-scene records, each a name and a code, on top of MyBatis-Plus. Create and
 * update reject a name or code that another row already uses. Delete and batch delete remove rows
 * by id. The read methods copy entity fields into AiBusinessSceneDTO objects. Listing and paging
 * apply the same optional fuzzy name filter, and paging converts Spring's page numbering to
 * MyBatis-Plus's before querying.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiBusinessScene;
import com.valdanix.jinyuan.ai.dto.AiBusinessSceneDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.exception.UnifiedException;
import com.valdanix.jinyuan.ai.mapper.AiBusinessSceneMapper;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneCreateRequest;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiBusinessSceneService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class AiBusinessSceneServiceImpl extends ServiceImpl<AiBusinessSceneMapper, AiBusinessScene> implements AiBusinessSceneService {

    @Override
    public Boolean create(AiBusinessSceneCreateRequest req) {
        // Name is checked before code, so a request that repeats both an existing name and an
        // existing code fails with AI_SCENE_NAME_EXISTED.
        AiBusinessScene existName = baseMapper.selectOne(new LambdaQueryWrapper<AiBusinessScene>()
                .eq(AiBusinessScene::getName,req.getName()));
        if(existName != null){
            //判名称是否重复
            throw new UnifiedException(UnifiedExceptionEnum.AI_SCENE_NAME_EXISTED);
        }
        AiBusinessScene existCode = baseMapper.selectOne(new LambdaQueryWrapper<AiBusinessScene>()
                .eq(AiBusinessScene::getCode,req.getCode()));
        if(existCode != null){
            //判断场景编码是否重复
            throw new UnifiedException(UnifiedExceptionEnum.AI_SCENE_CODE_EXISTED);
        }
        AiBusinessScene scene = new AiBusinessScene();
        scene.setCode(req.getCode());
        scene.setName(req.getName());
        // insert returns the number of affected rows, so true means one row was written.
        int f = baseMapper.insert(scene);
        return f > 0;
    }

    @Override
    public Boolean update(AiBusinessSceneUpdateRequest req) {
        // The row must exist first. Its loaded entity is then changed and written back, so fields
        // not set here keep their stored values.
        AiBusinessScene scene = baseMapper.selectById(req.getId());
        if(scene == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_SCENE_NOT_EXIST);
        }
        // A match on the row being updated does not count as a duplicate. Saving id 5 with its own
        // name "A" finds id 5 and passes, while a different row already named "A" throws.
        AiBusinessScene existName = baseMapper.selectOne(new LambdaQueryWrapper<AiBusinessScene>()
                .eq(AiBusinessScene::getName,req.getName()));
        //判名称是否重复
        if(existName != null && !existName.getId().equals(req.getId())){
            throw new UnifiedException(UnifiedExceptionEnum.AI_SCENE_NAME_EXISTED);
        }
        AiBusinessScene existCode = baseMapper.selectOne(new LambdaQueryWrapper<AiBusinessScene>()
                .eq(AiBusinessScene::getCode,req.getCode()));
        //判断场景编码是否重复
        if(existCode != null && !existCode.getId().equals(req.getId())){
            throw new UnifiedException(UnifiedExceptionEnum.AI_SCENE_CODE_EXISTED);
        }
        scene.setName(req.getName());
        scene.setCode(req.getCode());
        int f = baseMapper.updateById(scene);
        return f > 0;
    }

    @Override
    public Boolean delete(Long id) {
        // Returns false rather than throwing when no row has this id.
        return baseMapper.deleteById(id) > 0;
    }

    @Override
    public Boolean batchDelete(BatchDeleteRequest req) {
        return this.removeByIds(req.getIds());
    }

    @Override
    public AiBusinessSceneDTO detail(Long id) {
        // Stays null when no row has this id; otherwise the DTO carries only the code and name.
        AiBusinessSceneDTO dto = null;
        AiBusinessScene scene = baseMapper.selectById(id);
        if(scene != null){
            dto = new AiBusinessSceneDTO();
            dto.setCode(scene.getCode());
            dto.setName(scene.getName());
        }
        return dto;
    }

    @Override
    public List<AiBusinessSceneDTO> listByName(String name) {
        List<AiBusinessSceneDTO> dtos = new ArrayList<>();
        LambdaQueryWrapper<AiBusinessScene> queryWrapper = new LambdaQueryWrapper<>();
        // A null or empty name applies no filter and lists every scene. Otherwise like matches the
        // text anywhere in the name, so "gate" matches "north gate". A blank string such as " " is
        // not empty and is applied as a filter.
        if(!StringUtils.isEmpty(name)){
            queryWrapper.like(AiBusinessScene::getName,name);
        }
        List<AiBusinessScene> scenes = this.list(queryWrapper);
        if(!CollectionUtils.isEmpty(scenes)){
            for (AiBusinessScene scene: scenes){
                AiBusinessSceneDTO dto = new AiBusinessSceneDTO();
                dtos.add(dto);
                dto.setId(scene.getId());
                dto.setName(scene.getName());
                dto.setCode(scene.getCode());
            }
        }
        return dtos;
    }

    @Override
    public DataStoreDTO<AiBusinessSceneDTO> page(Pageable pageable, String name) {
        DataStoreDTO<AiBusinessSceneDTO> resultData = new DataStoreDTO<>();
        // Spring's Pageable counts pages from 0 while MyBatis-Plus Page counts from 1, so page 0
        // of size 10 becomes Page(1, 10).
        Page<AiBusinessScene> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        LambdaQueryWrapper<AiBusinessScene> queryWrapper = new LambdaQueryWrapper<>();
        if(!StringUtils.isEmpty(name)){
            queryWrapper.like(AiBusinessScene::getName,name);
        }
        // page fills this Page object in place with the records and the total count of matching
        // rows.
        page(page, queryWrapper);
        // With no records on the page, rows and total are left as the new DataStoreDTO holds them.
        if (!CollectionUtils.isEmpty(page.getRecords())){
            List<AiBusinessSceneDTO> dtos = new ArrayList<>();
            // The list is attached before it is filled; the DTOs added below reach the result
            // through this same reference.
            resultData.setRows(dtos);
            resultData.setTotal(page.getTotal());
            page.getRecords().forEach(t->{
                AiBusinessSceneDTO dto = new AiBusinessSceneDTO();
                dtos.add(dto);
                dto.setCode(t.getCode());
                dto.setId(t.getId());
                dto.setName(t.getName());
            });
        }
        return resultData;
    }
}
