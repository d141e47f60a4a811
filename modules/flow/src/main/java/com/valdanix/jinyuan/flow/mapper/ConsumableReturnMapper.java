/*
 * Stores consumable returns and reads them back as paged lists and a detail view, on top of the
 * CRUD inherited from BaseMapper. Both annotated updates work on one out-store detail row, chosen
 * by its id. The first update floors the new counts at zero: for example, a RETURN_QUANTITY of 3
 * with a request of 5 becomes 0. It caps transit at QUANTITY, so a requested transit of 12 against
 * a QUANTITY of 10 is stored as 10. The stock update returns the number of rows it changed. That
 * is 0 when stock would go negative, or when the detail row or its out-store header is deleted,
 * since then no warehouse matches.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.ConsumableReturn;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnHandledPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnPageReqDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnResDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface ConsumableReturnMapper extends BaseMapper<ConsumableReturn> {
  /**
   * Works as a pair with queryDataCount on the same request object: this query returns one page of
   * rows, and the count returns the total used for paging.
   */
  public List<ConsumableReturnResDTO> queryDataPage(ConsumableReturnPageReqDTO pageReq);
  public Long queryDataCount(ConsumableReturnPageReqDTO pageReq);

  public List<ConsumableReturnResDTO> queryHandledPage(ConsumableReturnHandledPageReqDTO handeledPageReq);
  public Long queryHandledCount(ConsumableReturnHandledPageReqDTO handledPageReq);

  /**
   * Loads one return with its details, with the key bound under the name id.
   */
  public ConsumableReturnDetailResDTO queryDetail(@Param("id") Long id);

  /**
   * 更新出库明细: 扣减归还数量和损耗数量（最低为0），在途数量不超过领用数量
   */
  @Update("update serv_consumable_out_store_detail " +
          "set " +
          "RETURN_QUANTITY = case when RETURN_QUANTITY -#{req.returnQuantity} <0 then 0 else RETURN_QUANTITY -#{req.returnQuantity} end, " +
          "WASTAGE_QUANTITY = case when WASTAGE_QUANTITY -#{req.wastageQuantity}<0 then 0 else WASTAGE_QUANTITY -#{req.wastageQuantity} end, " +
          "TRANSIT_QUANTITY = case when #{req.transitQuantity}>QUANTITY then QUANTITY else #{req.transitQuantity} end " +
          "where ID = #{req.id}")
  int updateOutStoreQuantity(@Param("req") ConsumableReturnInfoDTO req);

  /**
   * 按出库明细所在仓库扣减库存数量，库存不足时不扣减
   */
  @Update({
    "<script> " +
    "UPDATE serv_consumable_resource r " +
    "RIGHT JOIN ( " +
    "SELECT d.id, d.CONSUMABLE_ID, d.RETURN_QUANTITY, d.WASTAGE_QUANTITY, d.TRANSIT_QUANTITY, s.WAREHOUSE_ID " +
    " FROM serv_consumable_out_store_detail d " +
    "LEFT JOIN serv_consumable_out_store s ON d.CONSUMABLE_OUT_STORE_ID = s.id " +
            " AND s.deleted = 0 " +
    " WHERE d.is_deleted = 0 AND d.ID = #{id} " +
        ") t ON r.CONSUMABLE_ID = t.CONSUMABLE_ID " +
        " AND r.WAREHOUSE_ID = t.WAREHOUSE_ID " +
        " SET QUANTITY = QUANTITY - #{returnQuantity} WHERE QUANTITY - #{returnQuantity} >=0 </script>"
  })
  int updateResource(@Param("id") Long id,@Param("returnQuantity") Integer returnQuantity);

}
