/*
 * Generic envelope with a success flag, a message and a typed result; each subclass fixes the
 * result to a concrete body type.
 */
package com.valdanix.jinyuan.patrol.service.ar.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AR 平台的应答
 */
@Data
@NoArgsConstructor
public class ArResponse<T> {
    private Boolean success;

    private String message;

    private T result;
}
