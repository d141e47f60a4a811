/*
 * Converts between "lng,lat;lng,lat" text and JTS geometries through one shared GeometryFactory.
 * getGeoLocation parses the text into a point, line or polygon chosen by category.
 * getGeometryInfoDto writes a geometry's type key and coordinates back in the same text form.
 */
package com.valdanix.jinyuan.patrol.util;

import com.valdanix.jinyuan.patrol.dto.GeometryInfoDTO;
import com.valdanix.jinyuan.patrol.enums.GisCategoryEnum;

import java.util.Arrays;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * 经纬度串与空间对象互转。经纬度串形如 "lng,lat;lng,lat"，面的首尾点不同时自动闭合
 */
public final class GisSpaceUtils {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    private GisSpaceUtils() {
    }

    public static Geometry getGeoLocation(GisCategoryEnum category, String lngLats) {
        // Blank segments are skipped, so a trailing ';' is harmless. Each remaining segment needs
        // at least two comma-separated numbers, or parsing throws.
        Coordinate[] points = Arrays.stream(lngLats.split(";")).map(String::trim).filter(s -> !s.isEmpty()).map(s -> {
            String[] lngLat = s.split(",");
            return new Coordinate(Double.parseDouble(lngLat[0].trim()), Double.parseDouble(lngLat[1].trim()));
        }).toArray(Coordinate[]::new);
        switch (category) {
            case POINT:
                // A point uses only the first coordinate and ignores the rest; an input with no
                // coordinates throws here.
                return FACTORY.createPoint(points[0]);
            case LINE:
                return FACTORY.createLineString(points);
            // Any category other than POINT and LINE is built as a polygon.
            default:
                // Closes the ring by appending the first point: "0,0;1,0;1,1" becomes four
                // coordinates ending at 0,0. A ring that is already closed is left as it is.
                if (!points[0].equals2D(points[points.length - 1])) {
                    points = Arrays.copyOf(points, points.length + 1);
                    points[points.length - 1] = points[0];
                }
                return FACTORY.createPolygon(points);
        }
    }

    public static GeometryInfoDTO getGeometryInfoDto(String coordType, Geometry geometry) {
        GeometryInfoDTO dto = new GeometryInfoDTO();
        dto.setCoordType(coordType);
        if (geometry == null) {
            return dto;
        }
        // Any geometry that is neither a Point nor a LineString is reported as POLYGON.
        GisCategoryEnum category = geometry instanceof Point ? GisCategoryEnum.POINT
                : geometry instanceof LineString ? GisCategoryEnum.LINE : GisCategoryEnum.POLYGON;
        dto.setType(String.valueOf(category.getKey()));
        StringBuilder lngLats = new StringBuilder();
        for (Coordinate c : geometry.getCoordinates()) {
            // The ';' separator goes before every coordinate except the first. A polygon's closing
            // point is written too, so the text includes the repeated first point.
            lngLats.append(lngLats.length() == 0 ? "" : ";").append(c.x).append(',').append(c.y);
        }
        dto.setLngLats(lngLats.toString());
        return dto;
    }
}
