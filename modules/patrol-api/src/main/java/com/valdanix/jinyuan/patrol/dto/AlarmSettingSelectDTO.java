/*
 * Groups the maintenance and repair option lists for alarm-setting selection.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AlarmSettingSelectDTO {

    @Schema( description = "保养列表")
    List<BaseSel> baoYang;

    @Schema( description = "维修列表")
    List<BaseSel> weiXiu;

    /**
     * The all-args constructor is private, so this factory is how both lists are set at once;
     * order matters, baoYang first then weiXiu.
     */
    public static AlarmSettingSelectDTO of(List<BaseSel> baoYang,
                                            List<BaseSel> weiXiu){
        return new AlarmSettingSelectDTO(baoYang,weiXiu);
    }
}
