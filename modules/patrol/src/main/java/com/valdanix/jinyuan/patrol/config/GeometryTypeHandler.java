/*
 * Converts JTS Geometry to and from WKT text for MyBatis. Writes call toText, and reads parse the
 * column string. All three read overloads share one parsing helper.
 */
package com.valdanix.jinyuan.patrol.config;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * 作业对象位置的空间字段，在库里存为 WKT 文本
 */
public class GeometryTypeHandler extends BaseTypeHandler<Geometry> {

    /**
     * BaseTypeHandler writes SQL NULL itself, so only non-null geometries reach this method.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Geometry parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, parameter.toText());
    }

    @Override
    public Geometry getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return read(rs.getString(columnName));
    }

    @Override
    public Geometry getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return read(rs.getString(columnIndex));
    }

    @Override
    public Geometry getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return read(cs.getString(columnIndex));
    }

    /**
     * A null column gives null. Text that is not valid WKT is rethrown as SQLException wrapping
     * the ParseException.
     */
    private static Geometry read(String wkt) throws SQLException {
        try {
            // A new WKTReader per call means no reader is shared between threads.
            return wkt == null ? null : new WKTReader().read(wkt);
        } catch (ParseException e) {
            throw new SQLException(e);
        }
    }
}
