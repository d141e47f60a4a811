/*
 * Maps the /factor path and its API tag but declares no request handlers.
 */
package com.valdanix.jinyuan.config.controller;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/factor")
@Tag(name = "因子")
public class FactorController {
}
