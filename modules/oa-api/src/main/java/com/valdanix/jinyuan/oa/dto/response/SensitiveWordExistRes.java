/*
 * Reports sensitive-word findings separately for the title and the content, each as a found flag
 * plus the list of matched words.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.util.List;

import lombok.Data;

@Data
public class SensitiveWordExistRes {

    private Boolean isTitleExist;

    private List<String> titleSensitive;

    private Boolean isContentExist;

    private List<String> contentSensitive;
}
