/*
 * Manages a dataset of pictures that wait for a human identification verdict. importData creates
 * one unsigned row per picture id. signData records the verdict once; for a positive verdict it
 * downloads the picture from the file store, passing the row's label name, and saves the local
 * path and the label's business scene on the row. delete removes the row and, for positive
 * verdicts, that local copy. detail and page add file metadata from FileHelper and names from the
 * label and business-scene services.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiBusinessScene;
import com.valdanix.jinyuan.ai.domain.AiIdentifyDataset;
import com.valdanix.jinyuan.ai.domain.AiLabel;
import com.valdanix.jinyuan.ai.dto.AiIdentifyDatasetDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.exception.UnifiedException;
import com.valdanix.jinyuan.ai.manager.AIFileHelper;
import com.valdanix.jinyuan.ai.manager.FileHelper;
import com.valdanix.jinyuan.ai.mapper.AiIdentifyDatasetMapper;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiBusinessSceneService;
import com.valdanix.jinyuan.ai.service.AiIdentifyDatasetService;
import com.valdanix.jinyuan.ai.service.AiLabelService;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class AiIdentifyDatasetServiceImpl extends ServiceImpl<AiIdentifyDatasetMapper, AiIdentifyDataset> implements AiIdentifyDatasetService {

    /**
     * Prefix joined to a file's current path to form the download URL in signData.
     */
    @Value("${minio.url}")
     private String minioUrlPrefix;

    @Resource
    private AiLabelService aiLabelService;

    @Resource
    private AiBusinessSceneService aiBusinessSceneService;

    @Resource
    private FileHelper fileHelper;

    @Override
    @Transactional
    public Boolean importData(AiIdentifyDatasetImportRequest req) {
        // A null or empty id list writes nothing and returns false. Duplicate ids are not merged,
        // so each one produces its own row. The whole batch is saved in one transaction.
        if(!CollectionUtils.isEmpty(req.getPicIds())){
           List<AiIdentifyDataset> datasetList = new ArrayList<>();
            for (String picId: req.getPicIds()){
                AiIdentifyDataset dataset = new AiIdentifyDataset();
                dataset.setPicId(picId);
                dataset.setSignState(false);
                datasetList.add(dataset);
            }
            return this.saveBatch(datasetList);
        }
        return false;
    }

    @Override
    public Boolean signData(AiIdentifyDatasetSignRequest req) {
        // Checks run in order: missing row, already signed, then no label. So a signed row with no
        // label reports AI_DATASET_ALREADY_SIGN.
        AiIdentifyDataset dataset = baseMapper.selectById(req.getId());
        if (dataset == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_NOT_EXIST);
        }
        if(dataset.getSignState()){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_ALREADY_SIGN);
        }
        if(dataset.getLabelId() == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_LABEL_NOT_EXIST);
        }
        //查询标签
        if (req.getResult().equals(true)){
            // Only a positive verdict copies the picture. If the label or its file record is not
            // found, no copy is made and the row is still marked signed below.
            AiLabel label = aiLabelService.getById(dataset.getLabelId());
            if (label != null){

                FileBusinessDTO fileBusinessDTO = fileHelper.getFile(dataset.getPicId());
                if (fileBusinessDTO != null){
                    // The picture is fetched from minioUrlPrefix plus this path. If no file
                    // results, signing aborts with AI_DATASET_SIGN_ERROR and the row is not
                    // updated.
                    String url = fileBusinessDTO.getCurPath();
                    //保存文件到指定目录
                    File file = AIFileHelper.downloadUrlToFile(minioUrlPrefix + url,label.getName());
                    if(file != null && file.exists()){
                        String path = file.getPath();
                        dataset.setPicAddress(path);
                        dataset.setBusinessSceneId(label.getBusinessSceneId());
                    }else {
                        throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_SIGN_ERROR);
                    }
                }
            }
        }
        // A negative verdict reaches here with no file work, so picAddress and businessSceneId
        // keep their stored values.
        dataset.setResult(req.getResult());
        dataset.setSignState(true);
        dataset.setSignTime(LocalDateTime.now());
        int f = baseMapper.updateById(dataset);
        return f > 0;
    }

    @Override
    @Transactional
    public Boolean delete(Long id) {
        // A missing id throws before anything is deleted.
        AiIdentifyDataset dataset = baseMapper.selectById(id);
        if(dataset == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_NOT_EXIST);
        }
        int f = baseMapper.deleteById(id);
        if(f < 0){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }

        // Only positive verdicts get a local copy from signData, so only they lead to file
        // removal. The file is removed after the row, and the outcome of file.delete does not
        // change the true result.
        if (dataset.getResult() != null && dataset.getResult() && !StringUtils.isEmpty(dataset.getPicAddress())){
            File file = new File(dataset.getPicAddress());
            if(file.exists() && file.isFile()){
                file.delete();
            }
        }
        return true;
    }

    @Override
    public Boolean batchDelete(BatchDeleteRequest req) {
        // Each id goes through delete, so the loop stops with AI_DATASET_NOT_EXIST at the first id
        // that has no row. A null or empty list simply returns true.
        if(!CollectionUtils.isEmpty(req.getIds())){
            for (Long t: req.getIds()){
                this.delete(t);
            }
        }
        return true;
    }

    @Override
    public AiIdentifyDatasetDTO detail(Long id) {
        AiIdentifyDatasetDTO dto = null;
        AiIdentifyDataset dataset = baseMapper.selectById(id);
        if(dataset != null){
            dto = new AiIdentifyDatasetDTO();
            // Copies matching properties by name, then adds the picture's file record and the
            // label and business-scene names. The scene comes from the id stored on the row, which
            // signData sets.
            BeanUtils.copyProperties(dataset, dto);
            dto.setPicDetail(fileHelper.getFile(dto.getPicId()));
            AiLabel aiLabel = aiLabelService.getById(dto.getLabelId());
            if(aiLabel != null){
                dto.setLabelName(aiLabel.getName());
            }
            AiBusinessScene aiBusinessScene = aiBusinessSceneService.getById(dto.getBusinessSceneId());
            if(aiBusinessScene != null){
                dto.setBusinessSceneName(aiBusinessScene.getName());
            }
        }
        return dto;
    }

    @Override
    public DataStoreDTO<AiIdentifyDatasetDTO> page(Pageable pageable, LocalDateTime startTime, LocalDateTime endTime, Boolean signState) {
        DataStoreDTO<AiIdentifyDatasetDTO> resultData = new DataStoreDTO<>();
        // Spring's 0-based page number becomes MyBatis-Plus's 1-based one, so page 0 is Page 1.
        Page<AiIdentifyDataset> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        LambdaQueryWrapper<AiIdentifyDataset> queryWrapper = new LambdaQueryWrapper<>();
        // The creation-time window includes startTime and excludes endTime. For example, 00:00 to
        // the next day's 00:00 covers exactly one day.
        if(startTime != null){
            queryWrapper.ge(AiIdentifyDataset::getCreateTime,startTime);
        }
        if(endTime != null){
            queryWrapper.lt(AiIdentifyDataset::getCreateTime,endTime);
        }

        if(signState != null){
            queryWrapper.eq(AiIdentifyDataset::getSignState,signState);
        }
        page(page, queryWrapper);
        if (!CollectionUtils.isEmpty(page.getRecords())){
            // Lookups are batched: one file query for all picture ids on the page, plus the full
            // scene and label lists loaded into maps, instead of separate queries per row.
            Map<String,FileBusinessDTO> fileBusinessDTOMap = new HashMap<>();
            List<String> picList = page.getRecords().stream().map(t->t.getPicId()).filter(t->!StringUtils.isEmpty(t)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(picList)){
                List<FileBusinessDTO> fileBusinessDTOS = fileHelper.getFiles(picList);
                if(!CollectionUtils.isEmpty(fileBusinessDTOS)){
                    // Collectors.toMap throws IllegalStateException if two returned files share an
                    // id.
                    fileBusinessDTOMap.putAll(fileBusinessDTOS.stream().collect(Collectors.toMap(FileBusinessDTO::getId,t->t)));
                }
            }
            List<AiBusinessScene> scenes = aiBusinessSceneService.list();
            Map<Long,String> sceneMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(scenes)){
                for (AiBusinessScene scene: scenes){
                    sceneMap.put(scene.getId(),scene.getName());
                }
            }

            List<AiLabel> labels = aiLabelService.list();
            Map<Long,Long> labelBusinessMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(labels)){
                // A label with no business scene maps to a null scene.
                for (AiLabel label: labels){
                    labelBusinessMap.put(label.getId(),label.getBusinessSceneId());
                }
            }

            List<AiIdentifyDatasetDTO> dtos = new ArrayList<>();
            resultData.setRows(dtos);
            resultData.setTotal(page.getTotal());
            page.getRecords().forEach(t->{
                AiIdentifyDatasetDTO dto = new AiIdentifyDatasetDTO();
                dtos.add(dto);
                BeanUtils.copyProperties(t,dto);
                if(t.getLabelId() != null){
                    // Unlike detail, the scene shown here follows the label's current scene and
                    // replaces the stored value. A label id that is not among the loaded labels
                    // yields a null scene.
                    dto.setBusinessSceneId(labelBusinessMap.get(t.getLabelId()));
                }
                // A null scene id finds no name and gives null, since HashMap accepts null keys.
                dto.setBusinessSceneName(sceneMap.get(dto.getBusinessSceneId()));
                dto.setPicDetail(fileBusinessDTOMap.get(t.getPicId()));
            });
        }
        return resultData;
    }
}
