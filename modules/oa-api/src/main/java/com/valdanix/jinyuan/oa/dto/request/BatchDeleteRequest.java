/*
 * Ids of the records to delete in one request.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.util.List;

import lombok.Data;

@Data
public class BatchDeleteRequest {

    private List<Long> ids;
}
