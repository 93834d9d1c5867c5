package com.galririo360.orchard.business;

import com.galririo360.common.components.IUseGalriRioDataConnection;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * The Biz classes reach PostgreSQL through the DataSource the Spring configuration hands over with
 * setDataSource. Connections come through DataSourceUtils, so a Biz call inside a Spring
 * transaction uses the transaction's connection, the same one the MyBatis mappers use.
 */
public class BizHelper {

    private static DataSource dataSource;

    public static void setDataSource(DataSource dataSource) {
        BizHelper.dataSource = dataSource;
    }

    public static IUseGalriRioDataConnection GetDataConnection() throws Exception {
        if (dataSource == null) {
            throw new IllegalStateException("No data source: the configuration must call BizHelper.setDataSource");
        }
        final DataSource source = dataSource;
        final Connection connection = DataSourceUtils.getConnection(source);
        return new IUseGalriRioDataConnection() {
            @Override
            public Connection getConnection() {
                return connection;
            }

            @Override
            public void CloseConnection() {
                DataSourceUtils.releaseConnection(connection, source);
            }
        };
    }

    /**
     * SQL on the given connection, or, with none, on a connection of the data source for each call.
     */
    public static NamedParameterJdbcTemplate GetJdbcTemplate(IUseGalriRioDataConnection dataConnection) {
        if (dataConnection != null) {
            return new NamedParameterJdbcTemplate(new SingleConnectionDataSource(dataConnection.getConnection(), true));
        }
        if (dataSource == null) {
            throw new IllegalStateException("No data source: the configuration must call BizHelper.setDataSource");
        }
        return new NamedParameterJdbcTemplate(dataSource);
    }

    /**
     * Maps columns to the bean's properties by name; a NULL column leaves a primitive property at its
     * default.
     */
    public static <T> BeanPropertyRowMapper<T> RowMapper(Class<T> type) {
        BeanPropertyRowMapper<T> mapper = new BeanPropertyRowMapper<>(type);
        mapper.setPrimitivesDefaultedForNullValue(true);
        return mapper;
    }

    /**
     * The first row of a query result, or null when it has none.
     */
    public static <T> T First(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Splits a filter list such as "1;2;" or "a;b;" into its items, empty items left out.
     */
    public static List<String> SplitList(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(";")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    public static List<Integer> SplitIntList(String list) {
        List<Integer> items = new ArrayList<>();
        for (String item : SplitList(list)) {
            items.add(Integer.valueOf(item));
        }
        return items;
    }
}
