/*
 * Binds the properties under the ar.config prefix, with defaults when they are absent. Its methods
 * build HTTPS URLs for the remote equipment, work card task, beacon listing and beacon binding
 * endpoints at the configured address.
 */
package com.valdanix.jinyuan.patrol.service.ar;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("ar.config")
public class ArConfig {

    String address = "127.0.0.1";

    /**
     * Tenant header name and value pair; none of the URL builders here use them.
     */
    String tenantIdName = "tenant-id";

    String tenantIdValue = "001";

    public String buildAddEquipmentUrl(){
        return String.format("https://%s/ycxz-api/system-api/goolton/equipment/add",address);
    }

    public String buildEditEquipmentUrl(){
        return String.format("https://%s/ycxz-api/system-api/goolton/equipment/edit",address);
    }

    public String buildDeleteEquipmentUrl(String code){
        // The code is inserted verbatim with no URL encoding, so it must already be URL-safe.
        return String.format("https://%s/ycxz-api/system-api/goolton/equipment/delete?id=%s",address,code);
    }

    public String buildAddTaskUrl(){
        return String.format("https://%s/ycxz-api/system-api/goolton/workCard/addCardTask",address);
    }

    /**
     * pageNum is sent as the pageNo query parameter.
     */
    public String buildGetBeaconUrl(int pageNum, int pageSize){
        return String.format("https://%s/ycxz-api/system-api/goolton/location/listPage?pageNo=%s&pageSize=%s",address,pageNum,pageSize);
    }

    public String buildBindBeaconUrl(String code,String beaconId){
        return String.format("https://%s/ycxz-api/system-api/goolton/equipment/deviceLocationBinding?equipmentCode=%s&locationId=%s",address,code,beaconId);
    }

}
