package com.galririo.threesixty.dataservice.postgres;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.services.ApplicationService;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The PostgreSQL side of the data services as DataServiceConfig creates them: tests make their own
 * rows under fresh keys, with plain SQL where no service writes the table.
 */
public abstract class PostgresTestBase extends DataServiceTestBase {

    protected static JdbcTemplate jdbc() {
        return new JdbcTemplate(bean(DataSource.class));
    }

    protected static long count(String sql, Object... args) {
        return jdbc().queryForObject(sql, Long.class, args);
    }

    /**
     * A standard app (type 0) stored through ApplicationService; returns its app key.
     */
    protected static String newApp() {
        ApplicationDAO app = new ApplicationDAO();
        app.setApplicationName("Test app");
        return bean(ApplicationService.class).createNewApplication(app).getAppKey();
    }
}
