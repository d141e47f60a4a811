/*
 * Holds one name and value string pair, such as a single option in a selection list.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 名称/值下拉项
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NameValueDTO {

    private String name;
    private String value;
}
