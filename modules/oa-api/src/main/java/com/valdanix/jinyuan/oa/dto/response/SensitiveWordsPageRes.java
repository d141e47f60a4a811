/*
 * Describes one row of a sensitive word page: the id, the word, and its creation and update times.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class SensitiveWordsPageRes {

    private Long id;

    private String name;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
