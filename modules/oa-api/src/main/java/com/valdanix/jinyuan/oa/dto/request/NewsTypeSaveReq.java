/*
 * Input for saving a news type: name, id and sort order.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class NewsTypeSaveReq {

    private String name;

    private Long id;

    private Integer sort;
}
