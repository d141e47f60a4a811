/*
 * Describes one entry in an app-side file listing. It carries isFile as an Integer flag, the
 * owner's name, the creation time, the size, the URL and the suffix.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class FileAppPageRes {

    private Integer isFile;

    private String name;

    private LocalDateTime createTime;

    private Long id;

    private String userName;

    private Long fileSize;

    private String fileUrl;

    private String suffix;








}
