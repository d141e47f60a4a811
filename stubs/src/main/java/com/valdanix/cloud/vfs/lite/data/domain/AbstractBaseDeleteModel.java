// Stand-in for the maker's SDK base table row with a logical-delete flag.
package com.valdanix.cloud.vfs.lite.data.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public abstract class AbstractBaseDeleteModel extends AbstractBaseModel {

    @TableLogic
    @TableField("deleted")
    private Boolean deleted = false;
}
