/*
 * Pairs a communication type code with the address book entry it concerns.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PublicCommunicationCreateReq {

    private Integer communicationType;

    private Long addressBookId;
}
