/*
 * Converts java.util.UUID values for MyBatis. Parameters are bound with JDBC type OTHER rather
 * than as text. Results read by column name, by column index or from a callable statement all go
 * through toUUID. BaseTypeHandler handles null parameters itself, so only non-null UUIDs reach
 * setNonNullParameter.
 */
package com.galririo.threesixty.dataservice.mybatis;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;

/**
 * Carries UUID fields and parameters to and from PostgreSQL uuid columns (registered in
 * mybatis/mybatis-config.xml).
 */
@MappedTypes(UUID.class)
public class UUIDTypeHandler extends BaseTypeHandler<UUID> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, UUID parameter, JdbcType jdbcType)
            throws SQLException {
        ps.setObject(i, parameter, Types.OTHER);
    }

    @Override
    public UUID getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return toUUID(rs.getObject(columnName));
    }

    @Override
    public UUID getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return toUUID(rs.getObject(columnIndex));
    }

    @Override
    public UUID getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return toUUID(cs.getObject(columnIndex));
    }

    /**
     * Accepts whatever the driver returns: null and UUID objects pass through unchanged, and
     * anything else is parsed from its toString text. UUID.fromString throws
     * IllegalArgumentException when that text is not a UUID.
     */
    private static UUID toUUID(Object value) {
        if (value == null || value instanceof UUID) {
            return (UUID) value;
        }
        return UUID.fromString(value.toString());
    }
}
