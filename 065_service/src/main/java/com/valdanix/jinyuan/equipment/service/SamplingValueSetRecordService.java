package com.valdanix.jinyuan.equipment.service;

public interface SamplingValueSetRecordService {
}
