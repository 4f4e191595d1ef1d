// Stand-in for the platform's MyBatis database-id provider; not this product's code.
package com.zalmevel.common.mybatis.baseConfig;

import com.zalmevel.common.mybatis.util.DatabaseUtil;

/** The database type (MyBatis databaseId) the program runs on, as DatabaseUtil names it. */
public class WeaDatabaseIdProvider {

    public static volatile String databaseId = DatabaseUtil.getDatabaseId();
}
