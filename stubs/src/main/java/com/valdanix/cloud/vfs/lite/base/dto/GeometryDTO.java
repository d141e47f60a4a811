// Stand-in for the maker's SDK geometry value: coordinate text plus shape and coordinate type keys.
package com.valdanix.cloud.vfs.lite.base.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class GeometryDTO implements Serializable {

    private String shapeType;
    private String coordinateType;
    private String lngLats;
}
