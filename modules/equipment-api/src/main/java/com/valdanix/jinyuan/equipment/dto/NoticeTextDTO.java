/*
 * Pairs a message text with a list of phone strings; either may be null.
 */
package com.valdanix.jinyuan.equipment.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NoticeTextDTO {
    private String msg;

    private List<String> phones;
}
