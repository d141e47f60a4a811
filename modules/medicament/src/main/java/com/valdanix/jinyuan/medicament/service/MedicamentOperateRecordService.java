/*
 * Declares a service that pages the operation history of medicament records. It filters by a
 * MedicamentResourceRecordReq and a tenant id and is built on the MyBatis-Plus IService for
 * MedicamentOperateRecord.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentOperateRecord;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceRecordReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentRecord;

import org.springframework.data.domain.Pageable;

public interface MedicamentOperateRecordService extends IService<MedicamentOperateRecord> {
    /**
     * 查询历史记录
     *
     * @param pageable
     * @param recordReq
     *
     * @return
     */
    DataStoreDTO<MedicamentRecord> queryHisRecord(Pageable pageable, MedicamentResourceRecordReq recordReq, String tenantId);

}
