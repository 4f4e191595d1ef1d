package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.util.List;

import lombok.Data;

/**
 * Result of checking one table for tenant keys that are not in sharding_all_key: the data sources
 * where they were found, the keys, the time taken and the create time checked from.
 */
@Data
public class CheckResultBean {
    private String tableName;
    private Long costTime;
    private List<String> dsList;
    private List<String> keyList;
    private String createTime;
}
