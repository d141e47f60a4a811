/*
 * MyBatis-Plus mapper for stock resource rows. It adds a guarded stock decrement for revoking an
 * in-store entry and two ID filters over in-store and return records. The decrement subtracts
 * revokeQuantity from QUANTITY and STORE_QUANTITY_TOTAL only when neither would go negative and
 * QUANTITY still equals oldQuantity. A stale or overdrawing call therefore updates nothing and
 * returns 0. For example, QUANTITY 10, oldQuantity 10 and revoke 4 leave 6 and return 1.
 */
package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
* @Description: 药品入库信息表Mapper
*/
public interface MedicamentResourceMapper extends BaseMapper<MedicamentResource> {

    /**
     * 撤销入库后，修改库存数量
     * @param id            药品入库ID
     * @param revokeQuantity   修改库存数量
     * @return
     */
    @Update("<script> update serv_medicament_resource " +
            "set QUANTITY = QUANTITY - #{revokeQuantity},STORE_QUANTITY_TOTAL =  STORE_QUANTITY_TOTAL - #{revokeQuantity} " +
            "where ID = #{id} and QUANTITY-#{revokeQuantity}>=0  and STORE_QUANTITY_TOTAL - #{revokeQuantity}>=0 and QUANTITY = #{oldQuantity} </script>")
    int revokeInstoreQuantity(@Param("revokeQuantity") Double revokeQuantity, @Param("id") Long id,@Param("oldQuantity") Double oldQuantity);

    /**
     * The foreach expands ids into an IN list, so ids must be non-empty. Only IDs whose in-store
     * row has the given IS_REVOKE come back.
     */
    @Select("<script> select ID id from serv_medicament_in_store where id in <foreach item='id' index='index' collection='ids' open='(' separator=',' close=')'>${id}</foreach> and IS_REVOKE = #{isRevoke} </script>")
    List<Long> queryInStore(@Param("ids") List<Long> ids,@Param("isRevoke") Integer isRevoke);

    /**
     * Same filter applied to return records.
     */
    @Select("<script> select ID id from serv_medicament_return where id in <foreach item='id' index='index' collection='ids' open='(' separator=',' close=')'>${id}</foreach> and IS_REVOKE = #{isRevoke} </script>")
    List<Long> queryReturn(@Param("ids") List<Long> ids,@Param("isRevoke") Integer isRevoke);

}
