package com.valdanix.jinyuan.blockchain.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (CumulativeFlowRecord)表控制层
 */
@RestController
@RequestMapping("/cumulativeFlowRecord")
public class CumulativeFlowRecordController {

}
