package com.valdanix.jinyuan.equipment.service;

public interface PurchaseEquipmentDetailService {
}
