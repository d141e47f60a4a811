/*
 * Describes one row of a file page listing: the id, the attached FileBusinessDTO, the name, the
 * description, the owner's name, the creation time and the isFile flag.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;

import lombok.Data;

@Data
public class FilePageRes {

    private Long id;

    private FileBusinessDTO file;

    private String name;

    private LocalDateTime createTime;

    private String fileDescription;

    private String userName;

    private Integer isFile;








}
