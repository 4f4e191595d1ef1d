/*
 * Spring service that holds a static list of DataSource objects shared by the whole process and a
 * logger on the sys.sharding.log channel; addNewTenantKey accepts a tenant key string.
 */
package com.zalmevel.shardingspare.services;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ShardingTenantKeyService {
    public static List<DataSource> listDB = new ArrayList<DataSource>();
    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    public void addNewTenantKey(String tenantKey){
    }
}
