/*
 * Manages folders under /folder. Create, update and delete by id set delegate to FolderService and
 * return its Boolean, and folder_tree returns the service's tree list. No request headers are
 * read, so nothing tenant- or user-specific is passed to the service.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.FolderSaveReq;
import com.valdanix.jinyuan.oa.dto.response.FolderTreeRes;
import com.valdanix.jinyuan.oa.service.FolderService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Set;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings({"NullableProblems", "DuplicatedCode"})
@RestController
@RequestMapping("/folder")
@Tag(name = "文件夹")
public class FolderController {

    @Resource
    private FolderService folderService;

    @Operation(summary = "文件夹新增")
    @PostMapping("save")
    public RestResultDTO<Boolean> save(@RequestBody @Validated FolderSaveReq req) {
        return RestResultDTO.newSuccess(folderService.save(req));
    }

    // The handler is named typeUpdate but maps to /folder/update. It validates the same
    // FolderSaveReq that save uses, so the two endpoints accept the same body shape.
    @Operation(summary = "文件夹修改")
    @PostMapping("update")
    public RestResultDTO<Boolean> typeUpdate(@RequestBody @Validated FolderSaveReq req) {
        return RestResultDTO.newSuccess(folderService.update(req));
    }

    // A JSON array body binds to a Set, so repeated folder ids reach the service only once.
    @Operation(summary = "文件夹删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Schema(description = "文件夹ID") @RequestBody @Validated Set<Long> ids) {
        return RestResultDTO.newSuccess(folderService.delete(ids));
    }

    @Operation(summary = "文件夹目录")
    @GetMapping("folder_tree")
    public RestResultDTO<List<FolderTreeRes>> folderTree() {
        return RestResultDTO.newSuccess(folderService.folderTree());
    }
}
