/*
 * Stores medicament returns and serves their paged lists and detail view, along with CRUD from
 * BaseMapper. The out-store update takes a ConsumableReturnInfoDTO and reads its id,
 * returnQuantity, wastageQuantity and transitQuantity fields. The stock update matches stock on
 * medicament, warehouse and supplier, so a detail row whose supplier has no stock row in that
 * warehouse changes nothing. With a QUANTITY of 10 and a returnQuantity of 6, the stock becomes 4.
 * With a QUANTITY of 4, the WHERE check fails and the call returns 0 affected rows.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.MedicamentReturn;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnHandledPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnPageReqDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnResDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface MedicamentReturnMapper extends BaseMapper<MedicamentReturn> {
  /**
   * Returns one page of medicament returns. queryDataCount, called with the same request, gives
   * the total that goes with it.
   */
  public List<MedicamentReturnResDTO> queryDataPage(MedicamentReturnPageReqDTO pageReq);
  public Long queryDataCount(MedicamentReturnPageReqDTO pageReq);

  /**
   * Serves the handled view: this list and queryHandledCount take one request type, and its
   * properties are read by name.
   */
  public List<MedicamentReturnResDTO> queryHandledPage(MedicamentReturnHandledPageReqDTO handeledPageReq);
  public Long queryHandledCount(MedicamentReturnHandledPageReqDTO handledPageReq);

  /**
   * Fetches a single return with its details, using the key bound as id.
   */
  public MedicamentReturnDetailResDTO queryDetail(@Param("id") Long id);

  /**
   * 更新出库明细: 扣减归还数量和损耗数量（最低为0），在途数量不超过领用数量
   */
  @Update("update serv_medicament_out_store_detail " +
          "set " +
          "RETURN_QUANTITY = case when RETURN_QUANTITY -#{req.returnQuantity} <0 then 0 else RETURN_QUANTITY -#{req.returnQuantity} end, " +
          "WASTAGE_QUANTITY = case when WASTAGE_QUANTITY -#{req.wastageQuantity}<0 then 0 else WASTAGE_QUANTITY -#{req.wastageQuantity} end, " +
          "TRANSIT_QUANTITY = case when  #{req.transitQuantity}>QUANTITY then QUANTITY else  #{req.transitQuantity} end " +
          "where ID = #{req.id}")
  int updateOutStoreQuantity(@Param("req") ConsumableReturnInfoDTO req);

  /**
   * 按出库明细所在仓库及供应商扣减库存数量，库存不足时不扣减
   */
  @Update({
          "<script> " +
          "UPDATE serv_medicament_resource r " +
          "RIGHT JOIN ( " +
          "SELECT d.id, d.MEDICAMENT_ID, d.RETURN_QUANTITY, d.WASTAGE_QUANTITY, d.TRANSIT_QUANTITY, d.SUPPLIER_ID, s.WAREHOUSE_ID " +
          " FROM serv_medicament_out_store_detail d " +
          "LEFT JOIN serv_medicament_out_store s ON d.MEDICAMENT_OUT_STORE_ID = s.id " +
          " AND s.deleted = 0 " +
          " WHERE d.is_deleted = 0 AND d.ID = #{id} " +
          ") t ON r.MEDICAMENT_ID = t.MEDICAMENT_ID " +
          " AND r.WAREHOUSE_ID = t.WAREHOUSE_ID " +
          " AND r.SUPPLIER_ID = t.SUPPLIER_ID " +
          " SET QUANTITY = QUANTITY - #{returnQuantity} WHERE QUANTITY - #{returnQuantity} >=0 </script>"
  })
  int updateResource(@Param("id") Long id, @Param("returnQuantity") Integer returnQuantity);
}
