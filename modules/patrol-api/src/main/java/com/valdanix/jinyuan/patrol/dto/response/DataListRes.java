/*
 * A name/value string pair with a Lombok builder and both constructors.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataListRes {

    private String name;

    private String value;
}
