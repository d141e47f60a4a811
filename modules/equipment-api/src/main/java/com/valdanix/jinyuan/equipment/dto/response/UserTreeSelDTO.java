/*
 * A recursive organisation node. It holds children of its own type, a parent id and name, a type
 * string, and the UserInfoDTO list attached to that node, so users can hang at any level.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserTreeSelDTO {
    private String id;

    private String name;

    private String parentId;

    private List<UserTreeSelDTO> children;

    private String type;

    private List<UserInfoDTO> userList;

    private String parentName;
}
