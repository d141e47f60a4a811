/*
 * Keeps a folder tree in which each folder stores its parent id, a slash-delimited path of
 * ancestor ids and a depth level. Every non-root folder is also mirrored as a non-file row in the
 * File table, so it shows up in its parent's listing. save and update both run validName first,
 * and update and delete keep the mirror row in step through folderCurId. folderTree rebuilds the
 * hierarchy in memory from one full table read.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.File;
import com.valdanix.jinyuan.oa.domain.Folder;
import com.valdanix.jinyuan.oa.dto.request.FolderSaveReq;
import com.valdanix.jinyuan.oa.dto.response.FolderTreeRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.FolderMapper;
import com.valdanix.jinyuan.oa.service.FileService;
import com.valdanix.jinyuan.oa.service.FolderService;
import com.valdanix.jinyuan.oa.support.Constants;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件夹信息表
 */
@Service
public class FolderServiceImpl extends ServiceImpl<FolderMapper, Folder> implements FolderService {
	
    @Resource
    private FileService fileService;

	@Transactional(rollbackFor = Exception.class)
	@Override
	public Boolean save(FolderSaveReq req) {
		Folder dto = new Folder();
		dto.setName(req.getName());
		// With no parent the folder is a root, with path "/0/", parentId 0 and level 1.
		if (req.getParentId() == null) {
			dto.setParentPath("/0/");
			dto.setParentId(Constants.ZERO.longValue());
			dto.setLevel(Constants.ZERO.intValue() + 1);
		} else {
			Folder parentFile = this.getById(req.getParentId());
			// The path is the parent's path plus the parent id: parent 5 at "/0/" gives "/0/5/".
			// Splitting that on "/" yields ["", "0", "5"] because trailing empties are dropped, so
			// level is 3 - 1 = 2, one deeper than the parent.
			dto.setParentPath(parentFile.getParentPath() + req.getParentId() + "/");
			dto.setParentId(req.getParentId());
			// 设置层级
            dto.setLevel(Arrays.asList(dto.getParentPath().split("/")).size() - 1);
		}
		//验证文件或者文件夹名称是否重复，是否同级
		validName(req.getName(), OperateEnum.ADD.getType(), null, dto.getLevel());
		// The level must be set before validation because names are checked per level. The insert
		// fills in dto's generated id, which is then used as folderCurId.
		boolean flag = this.save(dto);
		//文件中保存关联数据
        if (flag && req.getParentId() != null) {
            // Only non-root folders get a mirror row, with folderId set to the containing folder
            // and folderCurId pointing back at the new folder. If this insert fails, the method
            // returns false.
            File file = new File();
            file.setFolderId(req.getParentId());
            file.setFileName(req.getName());
            file.setIsFile(CommonJudgeEnum.NO.getType());
            file.setFolderCurId(dto.getId());
            flag = fileService.save(file);
        }
		return flag;
	}

	@Override
	public Boolean update(FolderSaveReq req) {
		//判断属性id是否为空
        if(req.getId() == null){
            throw new UnifiedException("ID" + UnifiedExceptionEnum.NOT_EMPTY);
        }
        Folder dto = getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Only the name changes, so validName checks the same level and excludes this record's own
        // id.
        dto.setName(req.getName());
      //验证文件或者文件夹名称是否重复，是否同级
		validName(req.getName(), OperateEnum.UPD.getType(), dto.getId(), dto.getLevel());
        boolean flag = this.updateById(dto);
        //修改文件
     	if (flag && !dto.getParentId().equals(Constants.ZERO.longValue())) {
     		// Roots have no mirror row, so only non-root folders rename the File row whose
     		// folderCurId is this id.
     		LambdaUpdateWrapper<File> updateWrapper = new LambdaUpdateWrapper<>();
     		updateWrapper.eq(File::getFolderCurId, req.getId());
     		updateWrapper.set(File::getFileName,req.getName());
     		flag = fileService.update(updateWrapper);
     	}
        return flag;
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public Boolean delete(Set<Long> ids) {
		//判断要删的文件夹下是否存在文件夹
		long num =  this.count(Wrappers.<Folder>lambdaQuery().in(Folder::getParentId, ids));
		// If any selected folder still has subfolders, the whole batch is refused before anything
		// is removed.
		if (num > Constants.ZERO.intValue()) {
			throw new UnifiedException(UnifiedExceptionEnum.FOLDER_NOT_EMPTY);
		}
		List<Folder> folders = this.list(Wrappers.<Folder>lambdaQuery().in(Folder::getId, ids));
		if(CollectionUtil.isNotEmpty(folders)) {
			//文件夹顶级
            Set<Long> topIds = folders.stream().filter(e->e.getParentId().equals(Constants.ZERO.longValue())).map(Folder::getId).collect(Collectors.toSet());
            Set<Long> secondIds = folders.stream().filter(e->!topIds.contains(e.getId())).map(Folder::getId).collect(Collectors.toSet());
            // File rows whose folderId is one of these folders are their contents, and any such
            // row blocks deletion. The mirror rows, matched by folderCurId, are removed instead.
            if(CollUtil.isNotEmpty(secondIds)) {
            		// 判断待删除的二级文件夹下是否有三级文件，有的话不能删除
                int num2 = Math.toIntExact(fileService.count(Wrappers.<File>lambdaQuery().in(File::getFolderId, secondIds)));
                if (num2 > Constants.ZERO.intValue()) {
                    throw new UnifiedException(UnifiedExceptionEnum.FOLDER_NOT_EMPTY);
                }
                //删除文件
                fileService.remove(Wrappers.<File>lambdaQuery().in(File::getFolderCurId, secondIds));
            }
		}
		return  this.removeByIds(ids);
	}

	@Override
	public List<FolderTreeRes> folderTree() {
		List<FolderTreeRes> list = this.list().stream().map(x -> {
			FolderTreeRes orgDTO = new FolderTreeRes();
			BeanUtils.copyProperties(x, orgDTO);
			return orgDTO;
		}).collect(Collectors.toList());
		List<FolderTreeRes> treeList = list.stream().filter(e -> e.getParentId().longValue() == 0L).collect(Collectors.toList());
		for (FolderTreeRes od : treeList) {
			// Wrapping the id in slashes matches whole path segments, so id 5 matches "/0/5/" but
			// not "/0/15/". The result is every descendant of the root at any depth.
			tree(od, list.stream().filter(x -> x.getParentPath().contains("/" + od.getId() + "/")).collect(Collectors.toList()));
		}
		return treeList;
	}
	
	/**
	 * Sets parent's children to its direct children from the descendant list, then recurses into
	 * each of them with that same list. A node reached here with no children gets an empty list,
	 * while a root with no descendants is left unset.
	 */
	private void tree(FolderTreeRes parent, List<FolderTreeRes> children) {
		if(children==null||children.isEmpty()) return;

		List<FolderTreeRes> f = children.stream().filter(x -> x.getParentId().equals(parent.getId())).collect(Collectors.toList());
		parent.setChildren(f);
		if (f.isEmpty()) return;
		
		for (FolderTreeRes d : f) {
			tree(d, children);
		}
	}
	
	/**
     * 验证文件名称是否重名
     * @param name      名称
     * @param operate   添加or修改
     * @param id        修改时排除的记录ID
     * @param level     层级
     */
	private void validName(String name,int operate,Long id,int level) {
		// Matches on name and level across the whole table, not only among siblings. Two folders
		// at the same depth therefore cannot share a name, even under different parents.
		QueryWrapper<Folder> wrappers = new QueryWrapper<>();
		wrappers.lambda().eq(Folder::getName, name);
		wrappers.lambda().eq(Folder::getLevel, level);
		if (operate == OperateEnum.UPD.getType().intValue()) {
			wrappers.lambda().ne(Folder::getId, id);
		}
		if (this.count(wrappers) > Constants.ZERO.intValue()) {
			throw new UnifiedException(UnifiedExceptionEnum.FOLDER_NAME_REPEAT);
		}
	}

}
