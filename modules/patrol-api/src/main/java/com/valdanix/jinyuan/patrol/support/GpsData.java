/*
 * Holds the gps_data collection name and the field key strings for its GPS points.
 */
package com.valdanix.jinyuan.patrol.support;

public interface GpsData {
    String COLLECTION = "gps_data";

    String ID = "_id";

    String PATROL_RECORD_ID = "patrolRecordId";

    String LONGITUDE = "longitude";

    String LATITUDE = "latitude";

    String SPEED = "speed";

    String ANGLE = "angle";
}
