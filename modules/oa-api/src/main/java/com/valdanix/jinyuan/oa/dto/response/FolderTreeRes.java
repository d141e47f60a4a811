/*
 * Models a folder tree node that nests instances of its own type through children. The parentId,
 * parentPath and level fields place the node in the hierarchy.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import java.util.List;

import lombok.Data;

@Data
public class FolderTreeRes {

    private Long parentId;

    private Long id;

    private String parentPath;

    /**
     * Because this list is self-referential, a whole subtree serializes from one root node.
     */
    private List<FolderTreeRes> children;

    private Integer level;

    private String name;

    private String userId;

    private String tenantId;

    private LocalDateTime createTime;
}
