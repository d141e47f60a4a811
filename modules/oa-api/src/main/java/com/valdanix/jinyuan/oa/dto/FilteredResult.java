package com.valdanix.jinyuan.oa.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The text with its sensitive words masked, and the words found, comma-separated.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FilteredResult {

    private String filteredContent;

    /**
     * Split on commas to get single words; a word that itself holds a comma cannot be told apart.
     */
    private String badWords;
}
