package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.util.List;

import javax.sql.DataSource;

/**
 * 判断是否存在新库: start of the clean-up of data sources added by a database expansion; it hands
 * over to ShardDeleteUtil.
 */
public class ShardDeleteStartUtil {

    public static void dataSphere(List<DataSource> dataSources) {
        new ShardDeleteUtil().dataSphere();
    }
}
