/*
 * Adds no methods, exposing only MyBatis-Plus IService generic CRUD for
 * ProductLinePullExcludeConf.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.ProductLinePullExcludeConf;

public interface ProductLinePullExcludeConfService extends IService<ProductLinePullExcludeConf> {


}
