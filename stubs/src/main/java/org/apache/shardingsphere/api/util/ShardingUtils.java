// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.api.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class ShardingUtils {

    /** Closes what is given (nulls are skipped), result set first; close errors are ignored. */
    public static void closeAll(ResultSet rs, Statement st, Connection conn) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception ignored) {
            }
        }
        if (st != null) {
            try {
                st.close();
            } catch (Exception ignored) {
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception ignored) {
            }
        }
    }
}
