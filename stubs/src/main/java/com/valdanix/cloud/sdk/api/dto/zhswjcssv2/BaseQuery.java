package com.valdanix.cloud.sdk.api.dto.zhswjcssv2;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class BaseQuery implements java.io.Serializable {
}
