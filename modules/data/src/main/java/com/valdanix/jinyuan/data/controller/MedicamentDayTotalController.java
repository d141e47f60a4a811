/*
 * Registers a REST controller under /medicamentDayTotal that declares no endpoints of its own.
 */
package com.valdanix.jinyuan.data.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/medicamentDayTotal")
public class MedicamentDayTotalController {
}
