// Stand-in for the platform's MyBatis database util; not this product's code.
package com.zalmevel.common.mybatis.util;

/**
 * Names the database type (MyBatis databaseId) the program runs on. It is read from the system
 * property or environment value "allinone.databaseId" and is "mysql" (MariaDB) when unset.
 */
public final class DatabaseUtil {
    private static volatile String databaseId;

    private DatabaseUtil() {
    }

    public static String getDatabaseId() {
        if (databaseId == null) {
            String v = System.getProperty("allinone.databaseId", System.getenv("ALLINONE_DATABASEID"));
            databaseId = (v == null || v.isEmpty()) ? "mysql" : v;
        }
        return databaseId;
    }

    public static void setDatabaseId(String id) {
        databaseId = id;
    }
}
