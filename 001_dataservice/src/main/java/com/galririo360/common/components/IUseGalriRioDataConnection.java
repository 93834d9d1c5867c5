package com.galririo360.common.components;

import java.sql.Connection;

/**
 * A data connection handed to Biz calls; a Biz call given null opens and closes its own.
 */
public interface IUseGalriRioDataConnection {

    Connection getConnection();

    void CloseConnection() throws Exception;
}
