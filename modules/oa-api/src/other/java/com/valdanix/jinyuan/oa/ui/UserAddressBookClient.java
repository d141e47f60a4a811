/*
 * Declares an OpenFeign client that reads the user address book list from tiexin-oa-webboot,
 * naming UserAddressBookFallCallback as the fallback for failed calls.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(name = "tiexin-oa-webboot",contextId = "userAddressBookClient",fallback = UserAddressBookFallCallback.class)
public interface UserAddressBookClient {



    @GetMapping(value = "/user_address_book/query_user_list")
    RestResultDTO<List<UserAddressBookInfoDTO>> queryUserList();


}
