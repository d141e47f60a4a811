package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 消耗品库存 Mapper 接口
 *
 */
public interface ConsumableResourceMapper extends BaseMapper<ConsumableResource> {
    /**
     * 撤销入库(库存减消耗品数量，仅当当前数量等于旧数量且扣减后不为负时更新）
     * @param revokeQuantity
     * @param id
     * @param OldQuantity
     * @return
     */
    @Update("<script> " +
            "update serv_consumable_resource set QUANTITY = QUANTITY - #{revokeQuantity},STORE_QUANTITY_TOTAL =  STORE_QUANTITY_TOTAL - #{revokeQuantity} " +
            "where ID = #{id} and QUANTITY-#{revokeQuantity}>=0  and STORE_QUANTITY_TOTAL - #{revokeQuantity}>=0 and QUANTITY = #{oldQuantity} " +
            "</script>")
    int revokeInstoreQuantity(@Param("revokeQuantity") Integer revokeQuantity, @Param("id")Long id,@Param("oldQuantity")Integer OldQuantity);

    /**
     * 撤销出库(库存加消耗品数量，仅当当前数量等于旧数量时更新）
     * @param revokeQuantity
     * @param id
     * @param OldQuantity
     * @return
     */
    @Update("<script> " +
            "update serv_consumable_resource set QUANTITY = QUANTITY + #{revokeQuantity} " +
            "where ID = #{id} and QUANTITY+#{revokeQuantity}>=0 " +
            "and QUANTITY = #{oldQuantity}  </script>")
    int revokeOutstoreQuantity(@Param("revokeQuantity") Integer revokeQuantity, @Param("id")Long id, @Param("oldQuantity")Integer OldQuantity);

    /**
     * 撤销归还(按出库单号更新撤销标记、撤销人，状态不为2时更新状态）
     * @param outStoreCode
     * @param isRevoke
     * @param userName
     * @param status
     * @return
     */
    @Update("<script> " +
            "update serv_consumable_return set IS_REVOKE = #{isRevoke},REVOKE_USER = #{revokeUser},STATE = case when STATE!=2 then #{status} else STATE end where OUT_STORE_CODE = #{outStoreCode} " +
            "</script>")
    int revokeReturnQuantity(@Param("outStoreCode")String outStoreCode, @Param("isRevoke") Integer isRevoke, @Param("revokeUser") String userName,@Param("status")Integer status );


    /**
     * 查询给定入库单中撤销标记为指定值的ID
     */
    @Select("<script>" +
            " select ID id from serv_consumable_in_store "+
            "where id in <foreach item='id' index='index' collection='ids'" +
            " open='(' separator=',' close=')'>${id}</foreach> "
            + "and IS_REVOKE = #{isRevoke} " +
            "</script>")
    List<Long> queryInStore(@Param("ids")List<Long> ids,@Param("isRevoke")Integer isRevoke);

    /**
     * 查询给定归还单中撤销标记为指定值的ID
     */
    @Select("<script>" +
            " select ID id from serv_consumable_return "+
            "where id in <foreach item='id' index='index' collection='ids'" +
            " open='(' separator=',' close=')'>${id}</foreach> "
            + "and IS_REVOKE = #{isRevoke} " +
            "</script>")
    List<Long> queryReturn(@Param("ids")List<Long> ids,@Param("isRevoke")Integer isRevoke);

    /**
     * 查询给定出库单中撤销标记为指定值的ID
     */
    @Select("<script>" +
            " select ID id from serv_consumable_out_store "+
            "where id in <foreach item='id' index='index' collection='ids'" +
            " open='(' separator=',' close=')'>${id}</foreach> "
            + "and IS_REVOKE = #{isRevoke} " +
            "</script>")
    List<Long> queryOutStore(@Param("ids")List<Long> ids,@Param("isRevoke")Integer isRevoke);

    /**
     * 统计出库单号对应的未撤销归还记录数
     */
    @Select("select count(*) from serv_consumable_return where OUT_STORE_CODE = #{code} and IS_REVOKE != 1")
    int queryReturnNum(@Param("code") String code);
}
