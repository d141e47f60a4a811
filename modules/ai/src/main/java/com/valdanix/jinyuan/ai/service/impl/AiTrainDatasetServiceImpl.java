/*
 * Manages training dataset records, each pairing a stored picture with a label and a business
 * scene and tracking whether it has been marked. importData creates unmarked rows, one per picture
 * id. signData marks a row once; for a true result it downloads the picture from a URL built by
 * joining minioUrlPrefix to the file's current path, then stores the local file path on the row.
 * delete removes the row and, for rows marked true, the downloaded file, while batchDelete calls
 * delete for each id. detail and page add picture metadata from FileHelper and names from the
 * label and scene services.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiBusinessScene;
import com.valdanix.jinyuan.ai.domain.AiLabel;
import com.valdanix.jinyuan.ai.domain.AiTrainDataset;
import com.valdanix.jinyuan.ai.dto.AiTrainDatasetDTO;
import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.ai.exception.UnifiedException;
import com.valdanix.jinyuan.ai.manager.AIFileHelper;
import com.valdanix.jinyuan.ai.manager.FileHelper;
import com.valdanix.jinyuan.ai.mapper.AiTrainDatasetMapper;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;
import com.valdanix.jinyuan.ai.service.AiBusinessSceneService;
import com.valdanix.jinyuan.ai.service.AiLabelService;
import com.valdanix.jinyuan.ai.service.AiTrainDatasetService;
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

/**
 * 模型训练数据集服务实现类
 *
 */
@Service
public class AiTrainDatasetServiceImpl extends ServiceImpl<AiTrainDatasetMapper, AiTrainDataset> implements AiTrainDatasetService {

    /**
     * Prefix from minio.url that signData places before a file's current path to form the download
     * URL.
     */
    @Value("${minio.url}")
    private String minioUrlPrefix;

    /**
     * Supplies the label whose code decides whether signData downloads and whose name is passed to
     * the download helper; detail also uses it for the label name.
     */
    @Resource
    private AiLabelService aiLabelService;

    @Resource
    private FileHelper fileHelper;

    @Resource
    private AiBusinessSceneService aiBusinessSceneService;

    /**
     * 导入数据
     *
     * @param req 导入请求
     * @return 操作结果
     */
    @Override
    @Transactional
    public Boolean importData(AiTrainDatasetImportRequest req) {
        // A null or empty picture list inserts nothing but still returns true.
        if (!CollectionUtils.isEmpty(req.getPicIds())){
            List<AiTrainDataset> datasetList = new ArrayList<>();
            // Each picture id becomes its own row sharing the request's scene and label, so three
            // ids give three rows.
            for (String picId : req.getPicIds()){
                AiTrainDataset dataset = new AiTrainDataset();
                dataset.setBusinessSceneId(req.getBusinessSceneId());
                dataset.setLabelId(req.getLabelId());
                dataset.setPicId(picId);
                // New rows start unmarked so that signData will accept them.
                dataset.setSignState(false);

                datasetList.add(dataset);
            }

            // Inserts all rows through saveBatch; under @Transactional, a failure rolls back the
            // whole import.
            this.saveBatch(datasetList);
        }


        return true;
    }

    /**
     * 标记数据
     *
     * @param req 标记请求
     * @return 操作结果
     */
    @Override
    @Transactional
    public Boolean signData(AiTrainDatasetSignRequest req) {
        // A record can be marked only once. A missing row, or one already marked, is rejected
        // before anything is downloaded.
        AiTrainDataset aiTrainDataset = baseMapper.selectById(req.getId());
        if (aiTrainDataset == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_NOT_EXIST);
        }
        if (aiTrainDataset.getSignState()){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_ALREADY_SIGN);
        }
        // 如果标记错误则下载图片记录地址
        if (req.getResult().equals(true)){
            AiLabel label = aiLabelService.getById(aiTrainDataset.getLabelId());
            if (label != null && !StringUtils.isEmpty(label.getCode())){
                // If the picture's metadata is not found, marking continues without a download.
                FileBusinessDTO fileBusinessDTO = fileHelper.getFile(aiTrainDataset.getPicId());
                if (fileBusinessDTO != null){
                    String url = fileBusinessDTO.getCurPath();
                    // The download URL is the configured prefix joined directly to the file's
                    // current path, and the label name is passed to the helper. A null or missing
                    // file aborts marking with AI_DATASET_SIGN_ERROR.
                    File file = AIFileHelper.downloadUrlToFile((minioUrlPrefix + url), label.getName());
                    if (file == null || !file.exists()){
                        throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_SIGN_ERROR);
                    }
                    // The local path is stored so that delete can later remove the downloaded
                    // file.
                    String path = file.getPath();
                    aiTrainDataset.setPicAddress(path);
                }
            }
        }

        // Result, marked state and mark time are written together in one update.
        aiTrainDataset.setResult(req.getResult());
        aiTrainDataset.setSignState(true);
        aiTrainDataset.setSignTime(LocalDateTime.now());
        int f = baseMapper.updateById(aiTrainDataset);
        return f > 0;
    }

    /**
     * 删除
     *
     * @param id 数据id
     * @return 操作结果
     */
    @Override
    @Transactional
    public Boolean delete(Long id) {
        AiTrainDataset dataset = baseMapper.selectById(id);
        if (dataset == null){
            throw new UnifiedException(UnifiedExceptionEnum.AI_DATASET_NOT_EXIST);
        }

        // The database row is deleted first, and any downloaded file is removed only afterwards.
        int f = baseMapper.deleteById(id);
        if (f < 0){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }

        // 如果标记是标记错误状态则删除图片
        if (dataset.getResult() != null && dataset.getResult() && !StringUtils.isEmpty(dataset.getPicAddress())){
            // Reached only for rows marked true that have a stored path, which are the rows
            // signData downloaded a file for.
            File file = new File(dataset.getPicAddress());
            // A path that no longer exists, or that names a directory, is skipped without error.
            // The boolean returned by delete is not checked.
            if (file.exists() && file.isFile()){
                file.delete();
            }
        }
        return true;
    }

    /**
     * 批量删除
     *
     * @param req 批量删除请求
     * @return 操作结果
     */
    @Override
    public Boolean batchDelete(BatchDeleteRequest req) {
        // Ids are deleted one at a time through delete. An unknown id throws and ends the loop,
        // leaving later ids in the list untouched.
        if (!CollectionUtils.isEmpty(req.getIds())){
            for (Long t : req.getIds()){
                delete(t);
            }
        }
        return true;
    }

    /**
     * 详情
     *
     * @param id 数据id
     * @return 数据详情
     */
    @Override
    public AiTrainDatasetDTO detail(Long id) {
        // Null when the id matches nothing. Otherwise matching properties are copied, then the
        // picture detail, label name and scene name are added.
        AiTrainDatasetDTO dto = null;
        AiTrainDataset dataset = baseMapper.selectById(id);
        if (dataset != null){
            dto = new AiTrainDatasetDTO();
            BeanUtils.copyProperties(dataset, dto);
            // Unlike the label detail, picture metadata is requested here without first checking
            // whether picId is empty.
            dto.setPicDetail(fileHelper.getFile(dto.getPicId()));

            AiLabel aiLabel = aiLabelService.getById(dto.getLabelId());
            if (aiLabel != null){
                dto.setLabelName(aiLabel.getName());
            }

            AiBusinessScene aiBusinessScene = aiBusinessSceneService.getById(dto.getBusinessSceneId());
            if (aiBusinessScene != null){
                dto.setBusinessSceneName(aiBusinessScene.getName());
            }

        }
        return dto;
    }

    /**
     * 分页
     *
     * @param pageable 分页参数
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param signState 标记状态
     * @return 分页结果
     */
    @Override
    public DataStoreDTO<AiTrainDatasetDTO> page(Pageable pageable, LocalDateTime startTime, LocalDateTime endTime, Boolean signState) {
        DataStoreDTO<AiTrainDatasetDTO> resultData = new DataStoreDTO<>();

        // Converts the zero-based Pageable to the one-based Page, so page 2 of size 20 becomes
        // Page(3, 20), which covers rows 41 to 60.
        Page<AiTrainDataset> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());

        LambdaQueryWrapper<AiTrainDataset> queryWrapper = new LambdaQueryWrapper<>();
        // The time range is half-open: createTime must be at or after startTime and before
        // endTime. A null bound, or a null signState, drops that condition.
        if (startTime != null){
            queryWrapper.ge(AiTrainDataset::getCreateTime, startTime);
        }
        if (endTime != null){
            queryWrapper.lt(AiTrainDataset::getCreateTime, endTime);
        }
        if (signState != null){
            queryWrapper.eq(AiTrainDataset::getSignState, signState);
        }

        page(page, queryWrapper);

        // An empty page returns the result with rows and total unset.
        if (!CollectionUtils.isEmpty(page.getRecords())){
            Map<String, FileBusinessDTO> fileBusinessDTOMap = new HashMap<>();
            // Resolves all of the page's non-empty picture ids in one getFiles call, indexed by
            // file id for the loop below.
            List<String> picList = page.getRecords().stream().map(t -> t.getPicId()).filter(t -> !StringUtils.isEmpty(t)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(picList)){
                List<FileBusinessDTO> fileBusinessDTOS = fileHelper.getFiles(picList);
                if (!CollectionUtils.isEmpty(fileBusinessDTOS)){
                    fileBusinessDTOMap.putAll(fileBusinessDTOS.stream().collect(Collectors.toMap(FileBusinessDTO::getId, t -> t)));
                }
            }

            // Loads every scene into an id-to-name map. Unlike detail, the label name is not
            // filled here.
            List<AiBusinessScene> scenes = aiBusinessSceneService.list();
            Map<Long, String> sceneMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(scenes)){
                for (AiBusinessScene scene : scenes){
                    sceneMap.put(scene.getId(), scene.getName());
                }
            }

            List<AiTrainDatasetDTO> dtos = new ArrayList<>();
            resultData.setRows(dtos);
            resultData.setTotal(page.getTotal());

            page.getRecords().forEach(t -> {
                AiTrainDatasetDTO dto = new AiTrainDatasetDTO();
                dtos.add(dto);

                // Copies matching properties, then adds the scene name and picture detail; each is
                // null when no match is found.
                BeanUtils.copyProperties(t, dto);
                dto.setBusinessSceneName(sceneMap.get(dto.getBusinessSceneId()));
                dto.setPicDetail(fileBusinessDTOMap.get(t.getPicId()));
            });
        }
        return resultData;
    }
}
