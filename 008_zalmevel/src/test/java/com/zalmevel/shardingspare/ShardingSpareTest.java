package com.zalmevel.shardingspare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.bean.message.ShardingBean;
import com.zalmevel.shardingspare.queue.ShardingTenantKeyQueue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.statement.ShardingStatementState;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.ShardingCompareTableUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** The sharding compare endpoints and the tenant-key listener, with the program's MariaDB as the one shard. */
class ShardingSpareTest extends ProgramTestBase {

    @Autowired
    private DataSource dataSource;

    @Autowired
    private ShardingTenantKeyQueue tenantKeyQueue;

    @BeforeEach
    void tables() {
        jdbc.execute("create table if not exists sharding_all_key (tenant_key varchar(20))");
        jdbc.execute("create table if not exists ht_shard_check (tenant_key varchar(20), create_time datetime)");
        jdbc.execute("create table if not exists vip_db_detail_ds1 (tenant_key varchar(20))");
        jdbc.update("delete from sharding_all_key");
        jdbc.update("delete from ht_shard_check");
        jdbc.update("delete from vip_db_detail_ds1");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> checkResult(String query) throws Exception {
        assertEquals("success", rest.getForObject("/api/sharding/compare/checkAppointTable?" + query, String.class));
        long deadline = System.currentTimeMillis() + 10000;
        while (!ShardingCompareTableUtil.flag && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return Arrays.asList(rest.getForObject("/api/sharding/compare/getCheckResult", Map[].class));
    }

    @Test
    void checkAppointTableReportsNewTenantKeysMissingFromTheKeyTable() throws Exception {
        jdbc.update("insert into sharding_all_key values ('known')");
        jdbc.update("insert into ht_shard_check values ('known', '2024-06-01'), ('fresh', '2024-06-01'), ('old', '2019-01-01')");
        // the shards are those of the program's sharding data source
        List<Map<String, Object>> result = checkResult("tableName=ht_shard_check&createTime=2020-01-01");
        assertEquals(1, result.size());
        assertEquals(Collections.singletonList("ds0"), result.get(0).get("dsList"));
        assertEquals(Collections.singletonList("fresh"), result.get(0).get("keyList"));
        // a name that is no table name is refused, and the earlier result is cleared
        assertEquals(Collections.emptyList(), checkResult("tableName=a b&createTime=2020-01-01"));
    }

    @Test
    void checkAppointTableFindsNewTenantKeysInTheWorkflowTablesUnderTheNamesOfTheFullCheck() throws Exception {
        // names of ShardingCompareTableUtil.workflowTableList(), which checkTableData reads in the database flow
        for (String table : Arrays.asList("wfc_flow_info", "wfc_forecast_dtl", "wfc_commonlogs", "wfc_requestflowlogs")) {
            jdbc.update("insert into " + table + " (id, tenant_key, create_time) values (?, 'fresh', now())", System.nanoTime());
            assertTrue(String.valueOf(checkResult("tableName=" + table + "&createTime=2020-01-01").get(0).get("keyList")).contains("fresh"), table);
        }
    }

    @Test
    void dataCompareListsTheTablesThatAShardLacks() {
        List<DataSource> saved = ShardingCompareTableUtil.listDB;
        // a second shard on the same server that holds none of the program's tables
        ShardingCompareTableUtil.listDB = Arrays.asList(dataSource, new DriverManagerDataSource(
                "jdbc:mysql://localhost:3306/information_schema?useSSL=false", "allinone", "allinone"));
        try {
            List<String> differing = Arrays.asList(rest.getForObject("/api/sharding/compare/dataCompare", String[].class));
            assertTrue(differing.contains("ht_shard_check"), String.valueOf(differing));
        } finally {
            ShardingCompareTableUtil.listDB = saved;
        }
    }

    @Test
    void dataCompareReadsAShardWhoseUrlHasNoParameters() throws Exception {
        String url;
        try (Connection connection = dataSource.getConnection()) {
            url = connection.getMetaData().getURL();
        }
        List<DataSource> saved = ShardingCompareTableUtil.listDB;
        // the program's database as the reference shard, named without "?..."
        ShardingCompareTableUtil.listDB = Arrays.asList(new DriverManagerDataSource(url.split("\\?")[0], "allinone", "allinone"),
                new DriverManagerDataSource("jdbc:mysql://localhost:3306/information_schema?useSSL=false", "allinone", "allinone"));
        try {
            List<String> differing = Arrays.asList(rest.getForObject("/api/sharding/compare/dataCompare", String[].class));
            assertTrue(differing.contains("ht_shard_check"), String.valueOf(differing));
        } finally {
            ShardingCompareTableUtil.listDB = saved;
        }
    }

    @Test
    void tenantKeyListenerStoresTheNewKeyUpperCased() throws Exception {
        // on the program's shards
        tenantKeyQueue.receiveMessage(message("ht_a"));
        assertEquals(Collections.singletonList("HT_A"), jdbc.queryForList("select tenant_key from sharding_all_key", String.class));
        assertTrue(ShardingStatementState.allKeySet.contains("HT_A"));
        List<DataSource> saved = ShardingTenantKeyQueue.listDB;
        ShardingTenantKeyQueue.listDB = Arrays.asList(dataSource, dataSource);
        try {
            // with another default data source the key goes to every vip_db_detail_<ds> and to that shard's key table
            ShardingTenantKeyQueue.defaultAddKeyDS = "ds1";
            tenantKeyQueue.receiveMessage(message("ht_b"));
            assertEquals(Arrays.asList("HT_B", "HT_B"), jdbc.queryForList("select tenant_key from vip_db_detail_ds1", String.class));
            assertEquals(Arrays.asList("HT_A", "HT_B"), jdbc.queryForList("select tenant_key from sharding_all_key order by tenant_key", String.class));
        } finally {
            ShardingTenantKeyQueue.listDB = saved;
            ShardingTenantKeyQueue.defaultAddKeyDS = "ds0";
        }
    }

    private static AsyncBean<ShardingBean> message(String tenantKey) {
        ShardingBean bean = new ShardingBean();
        bean.setTenantKey(tenantKey);
        AsyncBean<ShardingBean> asyncBean = new AsyncBean<>();
        asyncBean.setMessage(bean);
        return asyncBean;
    }
}
