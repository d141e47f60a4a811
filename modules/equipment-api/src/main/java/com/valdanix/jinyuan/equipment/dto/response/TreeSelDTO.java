/*
 * A recursive tree node. Each node holds child nodes of its own type, a string id and name, an
 * equipment id and name, a type and a last-level flag.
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
public class TreeSelDTO {
    /**
     * A null list and an empty list are both possible here, so code that walks the tree must
     * handle both.
     */
    private List<TreeSelDTO> children;

    private String id;

    private String name;

    private Long equipId;

    private String equipName;

    private Integer type;

    private Integer isLastLevel;
}
