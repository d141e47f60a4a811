package com.valdanix.jinyuan.patrol.service.ar.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AR 平台新建任务的应答
 */
@Data
@lombok.EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ArAddTaskResponse extends ArResponse<Object> {

}
