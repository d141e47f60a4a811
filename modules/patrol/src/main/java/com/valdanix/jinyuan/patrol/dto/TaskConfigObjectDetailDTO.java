/*
 * Describes a job object under a task config as a tree node. It holds the TaskConfigObject fields
 * plus the job object's code and name, the form name and version, an image file, and a child list
 * of the same class.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务配置下的作业对象
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskConfigObjectDetailDTO implements Serializable {

    /**
     * Fixed so that Java serialization does not derive a new id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long taskConfigId;
    private Long jobObjectId;
    private String jobObjectCode;
    private String jobObjectName;
    private Long parentId;
    private String formId;
    private String formName;
    private String version;
    private String imgId;
    private FileBusinessDTO file;
    private List<TaskConfigObjectDetailDTO> child;
    private Integer sort;
    private Integer isOver;
}
