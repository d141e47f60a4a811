/*
 * One node of an organization and staff tree: type, name, id, parent id, a number and its child
 * nodes.
 */
package com.valdanix.jinyuan.oa.dto;

import java.util.List;

import lombok.Data;

@Data
public class OrgStaffTreeDTO {

    private Integer type;

    private String name;

    private String id;

    private String parentId;

    private Integer number;

    private List<OrgStaffTreeDTO> childNode;
}
