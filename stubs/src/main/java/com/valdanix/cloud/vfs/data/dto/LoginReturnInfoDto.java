// Stand-in for the maker's SDK signed-in user info (what the sign-in server returns for a token).
package com.valdanix.cloud.vfs.data.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LoginReturnInfoDto implements Serializable {

    private String userId;
    private String tenantId;
    private List systemList;
}
