/*
 * Turns text coordinates into JTS geometries and measures them. A point is written lng,lat, lines
 * and polygons are such points joined by semicolons, and a circle is lng,lat,radius.
 * isWithinDistance and getArea reproject from CRS:84 longitude-latitude to Web Mercator and
 * correct for its latitude scaling, so results are in approximate ground metres. getLength works
 * in the geometry's own units. Malformed text fails Spring assertions with
 * IllegalArgumentException.
 */
package com.valdanix.jinyuan.imms.util;

import com.google.common.collect.Lists;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.jinyuan.imms.enums.SquarePrefixEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

import javax.measure.MetricPrefix;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.geotools.geometry.jts.JTS;
import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;
import org.springframework.util.Assert;

import si.uom.SI;

@Slf4j
public class JtsUtils {
    /**
     * Separates longitude from latitude, and the three parts of a circle.
     */
    public static final String COMMA = ",";
    public static final int TWO = 2;
    public static final int THREE = 3;

    /**
     * Separates the points of a line or polygon.
     */
    public static final String SEMICOLON = ";";

    /**
     * 两个坐标是否在指定距离以内
     */
    public static Boolean isWithinDistance(Double lng, Double lat, ShapeTypeEnum shapeType, String lngLats, Double limitDistance){
        // Missing input yields false instead of an error, but malformed coordinate text still
        // throws.
        if(Objects.isNull(lng) || Objects.isNull(lat) || Objects.isNull(shapeType) || StringUtils.isBlank(lngLats)){
            return false;
        }
        GeometryFactory geometryFactory = new GeometryFactory();
        Point point = geometryFactory.createPoint(new Coordinate(lng, lat));

        Object o = null;
        // A null limit means zero, so only touching or overlapping shapes count as within.
        if(Objects.isNull(limitDistance)){
            limitDistance = 0d;
        }
        switch (shapeType) {
            case POINT:
                o = geometryFactory.createPoint(transferLngLat(lngLats));
                break;
            case CIRCLE:
                // Expects exactly three numbers, e.g. 116.4,39.9,100 for a centre and a 100 metre
                // radius.
                String[] lngLatArray = lngLats.split(COMMA);
                Assert.isTrue(lngLatArray.length == THREE, "圆形只能为经度,纬度,半径的格式");
                String lngString = lngLatArray[0];
                String latString = lngLatArray[1];
                String radiusString = lngLatArray[2];
                Assert.isTrue(NumberUtils.isParsable(lngString)&& NumberUtils.isParsable(latString)&&NumberUtils.isParsable(radiusString), "经度,纬度,半径只是能是数字");
                double geoLng = NumberUtils.toDouble(lngString);
                double geoLat = NumberUtils.toDouble(latString);
                o = geometryFactory.createPoint(new Coordinate(geoLng, geoLat));
                double radius = NumberUtils.toDouble(radiusString);
                // A circle is treated as its centre, with the radius added to the allowed
                // distance. For example, limit 50 and radius 100.5 give 150.5, truncated to 3
                // decimals. The radius is taken in the same ground metres as the distance.
                limitDistance = new BigDecimal(limitDistance).add(new BigDecimal(radius)).setScale(3, RoundingMode.DOWN).doubleValue();
                break;
            case LINE:
            case POLYLINE:
                o = geometryFactory.createLineString(transferLngLats(lngLats));
                break;
            case RECTANGLE:
            case POLYGON:
                Coordinate[] coordinates = transferLngLats(lngLats);
                // Rectangles are given by their corner points like any polygon, and the ring is
                // closed if the text left it open.
                o = geometryFactory.createPolygon(closeCoordinates(coordinates));
                break;
        }
        // The point is the first argument, so its latitude drives the Mercator correction.
        return isWithinDistance(point, (Geometry) o, limitDistance);

    }

    /**
     * Takes a lng/lat geometry and returns its area in the square unit chosen by squarePrefix, or
     * M_SQUARE when that is null. A null scale returns the unrounded value; otherwise the value is
     * rounded with roundingMode, or HALF_UP when that is null.
     */
    public static Double getArea(Geometry geometry, SquarePrefixEnum squarePrefix, Integer scale, RoundingMode roundingMode){
        try {
            // CRS:84 keeps longitude first, which matches Coordinate(lng, lat). Area is measured
            // in Web Mercator, then scaled by cos² of the centroid latitude to undo its growth.
            CoordinateReferenceSystem sourceCrs = CRS.decode("CRS:84");
            CoordinateReferenceSystem targetCrs = CRS.decode("EPSG:3857");
            MathTransform transform = CRS.findMathTransform(sourceCrs, targetCrs, false);
            Geometry geometryMercator = JTS.transform(geometry, transform);
            double mercatorArea = geometryMercator.getArea();
            // An empty geometry has no centroid, so the correction is skipped. Example: at
            // latitude 60 degrees cos² is 0.25, so 4,000,000 projected square metres become
            // 1,000,000.
            if (!geometry.isEmpty()) {
                double latRad = Math.toRadians(geometry.getCentroid().getY());
                mercatorArea = mercatorArea * Math.cos(latRad) * Math.cos(latRad);
            }
            double area = SI.SQUARE_METRE.getConverterTo(SI.SQUARE_METRE.prefix(Objects.nonNull(squarePrefix) ? squarePrefix : SquarePrefixEnum.M_SQUARE)).convert(mercatorArea);
            if (Objects.isNull(scale)) {
                return area;
            }
            return BigDecimal.valueOf(area).setScale(scale, Objects.nonNull(roundingMode) ? roundingMode : RoundingMode.HALF_UP).doubleValue();
        } catch (FactoryException | TransformException e) {
            log.error("JtsUtils.getArea(Geometry geometry,SquarePrefixEnum squarePrefix, Integer scale, RoundingMode roundingMode) error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * No reprojection happens, so the length is in the geometry's own coordinate units, treated as
     * metres for the prefix conversion; e.g. KILO turns 1500 into 1.5. Rounding follows the same
     * rules as getArea.
     */
    public static Double getLength(Geometry geometry, MetricPrefix metricPrefix, Integer scale, RoundingMode roundingMode){
        double length = geometry.getLength();
        if (Objects.nonNull(metricPrefix)) {
            length = SI.METRE.getConverterTo(SI.METRE.prefix(metricPrefix)).convert(length);
        }
        if (Objects.isNull(scale)) {
            return length;
        }
        return BigDecimal.valueOf(length).setScale(scale, Objects.nonNull(roundingMode) ? roundingMode : RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Any failure during reprojection or measuring is logged and wrapped in RuntimeException.
     */
    private static Boolean isWithinDistance(Geometry g1, Geometry g2, Double distance){
        try{
            //剩下的crs用来计算两个坐标的实际距离，单位：米
            CoordinateReferenceSystem sourceCrs = CRS.decode("CRS:84");
            CoordinateReferenceSystem targetCrs = CRS.decode("EPSG:3857");
            MathTransform transform = CRS.findMathTransform(sourceCrs, targetCrs, false);
            Geometry g1Geo = JTS.transform(g1, transform);
            Geometry g2Geo = JTS.transform(g2, transform);
            // Web Mercator stretches lengths by 1/cos(latitude), so the ground distance is scaled
            // the same way at the first geometry's latitude.
            return g1Geo.isWithinDistance(g2Geo, distance / Math.cos(Math.toRadians(g1.getCoordinate().y)));
        }catch (Exception e){
            log.error("JtsUtils.isWithinDistance(Geometry g1, Geometry g2, Double distance) error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the same text formats as isWithinDistance. A circle's radius is checked but dropped,
     * so the circle comes back as its centre point. A null shapeType throws NullPointerException
     * at the switch.
     */
    public static Geometry transferToGeometry(ShapeTypeEnum shapeType, String lngLats){
        GeometryFactory geometryFactory = new GeometryFactory();
        Object o = null;
        switch (shapeType) {
            case POINT:
                o = geometryFactory.createPoint(transferLngLat(lngLats));
                break;
            case CIRCLE:
                String[] lngLatArray = lngLats.split(COMMA);
                Assert.isTrue(lngLatArray.length == THREE, "圆形只能为经度,纬度,半径的格式");
                String lngString = lngLatArray[0];
                String latString = lngLatArray[1];
                String radiusString = lngLatArray[2];
                Assert.isTrue(NumberUtils.isParsable(lngString)&& NumberUtils.isParsable(latString)&&NumberUtils.isParsable(radiusString), "经度,纬度,半径只是能是数字");
                double geoLng = NumberUtils.toDouble(lngString);
                double geoLat = NumberUtils.toDouble(latString);
                o = geometryFactory.createPoint(new Coordinate(geoLng, geoLat));
                break;
            case LINE:
            case POLYLINE:
                o = geometryFactory.createLineString(transferLngLats(lngLats));
                break;
            case RECTANGLE:
            case POLYGON:
                Coordinate[] coordinates = transferLngLats(lngLats);
                o = geometryFactory.createPolygon(closeCoordinates(coordinates));
                break;
        }
        return (Geometry) o;
    }

    /**
     * JTS polygon rings must end on their first point, so a copy of that point is appended when
     * missing. For example, 0,0;1,0;1,1 gets 0,0 added as a fourth point. The comparison is exact
     * on doubles.
     */
    private static Coordinate[] closeCoordinates(Coordinate[] coordinates){
        Coordinate first = coordinates[0];
        Coordinate last = coordinates[coordinates.length - 1];
        if(first.getX() == last.getX() && first.getY() == last.getY()){
            return coordinates;
        }
        List<Coordinate> newCoordinates = Lists.newArrayList(coordinates);
        newCoordinates.add(new Coordinate(first.getX(), first.getY()));
        return newCoordinates.toArray(new Coordinate[0]);
    }

    private static Coordinate[] transferLngLats(String lngLats) {
        List<Coordinate> coordinates = Lists.newArrayList();
        // String.split drops trailing empty parts, so a final semicolon adds no point. An empty
        // part in the middle fails the two-part check.
        for(String lngLatStr: lngLats.split(SEMICOLON)){
            coordinates.add(transferLngLat(lngLatStr));
        }
        return coordinates.toArray(new Coordinate[0]);
    }

    private static Coordinate transferLngLat(String lngLat){
        String[] lngLatArray = lngLat.split(COMMA);
        // Each part must hold exactly two parsable numbers, longitude first.
        Assert.isTrue(lngLatArray.length == TWO, "经纬度只能为经度,纬度的格式");
        String lngString = lngLatArray[0];
        String latString = lngLatArray[1];
        Assert.isTrue(NumberUtils.isParsable(lngString)&& NumberUtils.isParsable(latString), "经度,纬度只是能是数字");
        double lng = NumberUtils.toDouble(lngString);
        double lat = NumberUtils.toDouble(latString);
        return new Coordinate(lng, lat);
    }
}
