/*
 * Describes one point placed on a configuration diagram image: what it links to (an instrument,
 * device, video or process unit, as given by type), the values it shows, and its size, position
 * and rotation on the picture.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * @ClassName ConfigurationDiagramPointDetailInfoDTO
 * @Description: 组态模式点位信息
 */
@Data
public class ConfigurationDiagramPointDetailInfoDTO {


    private Long id;

    @Schema(description = "组态图id")
    private Long configurationDiagramId;

    @Schema(description = "点位类型 1.仪表类型 2.设备类型 3.视频 4.工艺单元")
    private Integer type;

    @Schema(description = "关联名称")
    private String relationName;

    @Schema(description = "关联视频通道号")
    private String relationChannelNum;

    @Schema(description = "设备ID")
    private String deviceId;

    @Schema(description = "视频ID")
    private String videoId;

    @Schema(description = "仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    private Integer relationType;

    @Schema(description = "设备状态  0：停止 1：运行 2：故障 3：离线")
    private Integer relationState;

    @Schema(description = "设备类型 1：泵类设备 2：非生产设备 3：其他机械设备")
    private Integer equipmentType;

    @Schema(description = "关联信息")
    private String  relationId;

    @Schema(description = "仪表数据")
    private String data;

    @Schema(description = "点位描述")
    private String describes;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "点位大小")
    private Integer size;

    @Schema(description = "像素")
    private String pixel;

    /**
     * Boolean rather than boolean, so the value may also be null besides TRUE and FALSE.
     */
    @Schema(description = "区分是否是驾驶舱展示 TRUE是 FALSE不是")
    private Boolean isShow;

    /**
     * Position and rotation are kept as strings, so no numeric range or unit is enforced here.
     */
    @Schema(description = "左侧")
    private String leftPic;

    @Schema(description = "顶部")
    private String top;

    @Schema(description = "旋转角度")
    private String rotate;

    @Schema(description = "视频绑定信息")
    List<VideoBindInfoResDto> bindInfos;

}
