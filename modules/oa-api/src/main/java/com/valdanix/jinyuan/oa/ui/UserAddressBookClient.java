/*
 * Declares a Feign client that loads the user address book list from jinyuan-oa-webboot, with
 * UserAddressBookFallCallback answering failed calls.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * The contextId separates this bean from the other clients bound to the same service name.
 */
@FeignClient(name = "jinyuan-oa-webboot", contextId = "userAddressBookClient",fallback = UserAddressBookFallCallback.class)
public interface UserAddressBookClient {

    @GetMapping("/user_address_book/query_user_list")
    RestResponse<List<UserAddressBookInfoDTO>> queryUserList();
}
