/*
 * Replaces UserAddressBookClient when its call fails, so queryUserList yields the shared failure
 * response rather than a user list.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserAddressBookFallCallback extends AbstractClientCallback implements UserAddressBookClient {

    @Override
    public RestResponse<List<UserAddressBookInfoDTO>> queryUserList() {
        return CALLBACK_RESULT;
    }
}
