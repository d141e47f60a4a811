package com.valdanix.jinyuan.warning.dto;

import java.util.List;

import lombok.Data;

/**
 * A text work notice to the users with these phone numbers.
 */
@Data
public class NoticeTextDTO {

    /**
     * Not validated here, so a null or empty list names no recipient.
     */
    private List<String> phones;

    private String msg;
}
