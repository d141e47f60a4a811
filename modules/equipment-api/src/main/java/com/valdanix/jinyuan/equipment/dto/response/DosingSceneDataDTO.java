/*
 * Groups a list of SceneDataListDTO entries under one Integer scene value.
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
public class DosingSceneDataDTO {
    private List<SceneDataListDTO> dataList;

    private Integer scene;
}
