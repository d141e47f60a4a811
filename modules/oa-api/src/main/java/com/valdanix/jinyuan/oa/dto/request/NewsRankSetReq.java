/*
 * Sets the rank of one news item by its id.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class NewsRankSetReq {

    private Long newsId;

    private Integer rank;
}
