package com.zalmevel.shardingspare.util;

import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * check request right or no: reports the request id that splits the expanded workflow tables
 * (DataSourcesDetailUtil.requestId, the first vip table; 0 when no table is expanded).
 */
public class FlowCheckUtil {

    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    public void checkRequestId() {
        logger.info("checkRequestId===>{}", DataSourcesDetailUtil.requestId);
    }
}
