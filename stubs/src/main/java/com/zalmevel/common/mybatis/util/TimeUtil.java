// Stand-in for the platform's MyBatis time util; not this product's code.
package com.zalmevel.common.mybatis.util;

import java.sql.Timestamp;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static Timestamp getCurrentTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
