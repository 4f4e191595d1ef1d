/*
 * Builds the sharded DataSource at startup from a map of physical data sources named ds0, ds1 and
 * so on, and publishes the routing state it derives into static fields of this class and of
 * several collaborator classes. getDataSource backs up the incoming rule configuration, detects
 * the database type from the JDBC URL of ds0, and reads feature flags from the properties. When
 * table spare is enabled, it also reads expansion times and table history from ds0. It then calls
 * getDataSourcesDetail and getSpareTableDetail to load the database-sharded table names, the
 * tenant-key-to-database map and the table shard counts, turns them into table rules, and hands a
 * cloned configuration to ShardingDataSourceFactory. getDsName later resolves a tenant key with
 * the state this loading fills, so it depends on getDataSource having run first.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import com.zalmevel.shardingspare.queue.ShardingTenantKeyQueue;
import com.zalmevel.shardingspare.util.CheckMasterSlave;
import com.zalmevel.shardingspare.util.FlowCheckUtil;
import com.zalmevel.shardingspare.util.ShardingDataCompareUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.api.config.masterslave.MasterSlaveRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.TableRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.strategy.StandardShardingStrategyConfiguration;
import org.apache.shardingsphere.api.util.DataUtil;
import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.apache.shardingsphere.api.util.ShardingUtils;
import org.apache.shardingsphere.core.rule.ShardingRule;
import org.apache.shardingsphere.shardingjdbc.api.ShardingDataSourceFactory;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.ShardingContext;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.entity.SpareTableDetailEntity;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.statement.ShardingStatementState;
import org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm.PreciseDSTenantKeyAlgorithm;
import org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm.PreciseDSWorkflowAlgorithm;
import org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm.PreciseTableTenantKeyAlgorithm;
import org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm.PreciseTableWorkflowAlgorithm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nearly all state is static and volatile, so every instance shares one configuration, and the
 * last call to getDataSource overwrites what earlier calls published.
 */
public class DataSourcesDetailUtil {

    /**
     * Set at the end of getDataSource: this field is set when spare tables were found, and
     * shardingContextEnd is set otherwise, so only one of the two is updated per call.
     */
    public static volatile ShardingContext shardingContextStart;
    public static volatile ShardingContext shardingContextEnd;

    /**
     * 分表详情
     */
    private static volatile List<SpareTableDetailEntity> spareTableDetail;

    /**
     * 分库详情
     */
    private static volatile List<String> spareDSDetail;

    /**
     * 备份的sharding-jdbc配置
     */
    private static volatile ShardingRuleConfiguration shardingRuleBak = null;

    /**
     * vipkey 与数据源和映射
     */
    private static volatile HashMap<String, String> vipKeyMap = null;

    /**
     * 全部的公用库
     */
    private static volatile List<String> allCommonDbList = null;

    /**
     * Holds the first vip entry of the first spare table, parsed as an int, when both database and
     * table sharding details exist; otherwise it keeps its previous value, starting at 0.
     */
    public static volatile int requestId = 0;

    /**
     * 添加文件日志
     */
    private static final Logger shardingLog =
            LoggerFactory.getLogger("sys.sharding.log");

    /**
     * Instance logger for progress messages, while shardingLog above writes configuration details
     * to the named sharding log.
     */
    private final Logger logger = LoggerFactory.getLogger(DataSourcesDetailUtil.class);

    /**
     * The shardingRuleConfig given on the first call is kept as the backup for all later calls, so
     * it must not be null then. Later calls ignore a different config and reuse the backup for
     * master-slave and binding settings. The return sits inside the finally block, so the method
     * hands back whatever ShardingDataSource was built, null if creation did not finish, even
     * after an exception in the rule-building block.
     */
    public DataSource getDataSource(final Map<String, DataSource> dataSourceMap, final ShardingRuleConfiguration shardingRuleConfig, final Properties props) {
        if (shardingRuleBak == null && shardingRuleConfig != null) {
            shardingRuleBak = shardingRuleConfig;
            ShardingStatementState.shardingRuleBak = shardingRuleConfig;
        }
        //初始化dsList
        List<DataSource> dsList = new ArrayList<>();
        //初始化dsMap
        HashMap<String, DataSource> dsMap = new HashMap<String, DataSource>();
        // In master-slave mode, only as many "ds" entries are taken as there are master-slave
        // rules. With 2 rules and a map of ds0..ds3, dsList gets ds0 and ds1 only. A missing name
        // adds a null entry.
        if (shardingRuleBak.getMasterSlaveRuleConfigs() != null && shardingRuleBak.getMasterSlaveRuleConfigs().size() > 0) {
            int size = shardingRuleBak.getMasterSlaveRuleConfigs().size();
            ShardingEnvironmentConstant.openMasterSlave = true;
            for (int i = 0; i < size; i++) {
                dsList.add(dataSourceMap.get("ds" + i + ""));
                dsMap.put("ds" + i + "", dataSourceMap.get("ds" + i + ""));
            }
        } else {
            // Without master-slave, names ds0..ds(n-1) are looked up by position, so the map keys
            // are expected to follow that naming.
            for (int i = 0; i < dataSourceMap.size(); i++) {
                dsList.add(dataSourceMap.get("ds" + i + ""));
                dsMap.put("ds" + i + "", dataSourceMap.get("ds" + i + ""));
            }
        }
        // The same list and map are shared by reference with the statement state, the
        // table-compare utility and the tenant-key queue.
        ShardingStatementState.dsMap = dsMap;
        ShardingCompareTableUtil.listDB = dsList;
        ShardingTenantKeyQueue.listDB = dsList;
        //初始化数据库类型
        Connection conn = null;
        try {
            // Type detection always uses ds0, so all data sources are assumed to be the same
            // database type.
            conn = dataSourceMap.get("ds0").getConnection();
            String url = conn.getMetaData().getURL().toLowerCase();
            // The first match wins, so a URL containing "dm" anywhere is typed as dm before the
            // postgresql and osrdb checks run. Any failure is logged and dbType keeps its
            // previous value.
            if (url.contains("mysql")) {
                ShardingEnvironmentConstant.dbType = "mysql";
            } else if (url.contains("oracle")) {
                ShardingEnvironmentConstant.dbType = "oracle";
            } else if (url.contains("sqlserver")) {
                ShardingEnvironmentConstant.dbType = "sqlserver";
            } else if (url.contains("dm")) {
                ShardingEnvironmentConstant.dbType = "dm";
            } else if (url.contains("postgresql")) {
                ShardingEnvironmentConstant.dbType = "pg";
            } else if (url.contains("osrdb")) {
                ShardingEnvironmentConstant.dbType = "st";
            }
        } catch (Exception e) {
            shardingLog.error("init db type error===>{}", e.toString());
        } finally {
            // The probe connection is closed here before conn is reused for the history queries
            // below.
            ShardingUtils.closeAll(null, null, conn);
        }
        // Boolean.valueOf returns false when sql.show is absent, because the lookup yields null.
        DataUtil.sqlShow = Boolean.valueOf(props.getProperty("sql.show"));
        //enableSpareDS
        boolean enableSpareDS = props.getProperty("enableSpareDS") != null ?
                Boolean.parseBoolean(props.getProperty("enableSpareDS")) : true;
        //enableSpareTable
        boolean enableSpareTable = props.getProperty("enableSpareTable") != null ?
                Boolean.parseBoolean(props.getProperty("enableSpareTable")) : false;
        //CompareEnable
        boolean enableCompareEnable = props.getProperty("enableCompareEnable") != null ?
                Boolean.parseBoolean(props.getProperty("enableCompareEnable")) : false;
        //DDLByTenantKey
        boolean enableDDLByTenantKey = props.getProperty("enableDDLByTenantKey") != null ?
                Boolean.parseBoolean(props.getProperty("enableDDLByTenantKey")) : false;
        //defaultAddKeyDS
        if (props.getProperty("defaultAddKeyDS") != null) {
            // The same default data source name is copied to both the tenant-key queue and the
            // environment constants.
            ShardingTenantKeyQueue.defaultAddKeyDS = props.getProperty("defaultAddKeyDS");
            ShardingEnvironmentConstant.defaultAddKeyDS = props.getProperty("defaultAddKeyDS");
        }
        //slaveLimitTime
        if (props.getProperty("slaveLimitTime") != null) {
            // This line is outside any try block, so a non-numeric slaveLimitTime throws
            // NumberFormatException out of getDataSource.
            CheckMasterSlave.slaveLimitTime = Integer.valueOf(props.getProperty("slaveLimitTime"));
        }
        //DDLByTenantKey
        if (enableDDLByTenantKey) {
            // The constant is only ever switched on here, never reset, so a true value from an
            // earlier call survives a later call that has the flag off.
            ShardingEnvironmentConstant.enableDDLByTenantKey = enableDDLByTenantKey;
        }
        // Both stay 0 when table spare is disabled, the query fails, or no history row exists.
        Integer delayTime = 0;
        Integer enableSpareTableStatus = 0;
        HashMap<String, String> historyMap = new HashMap<String, String>();
        shardingLog.info("sharding info detail===>{}===>{}===>{}===>{}===>{}===>{}", DataUtil.sqlShow, enableSpareDS,
                enableSpareTable, enableCompareEnable, enableDDLByTenantKey, props.getProperty("defaultAddKeyDS"));
        //得到历史的扩容时间
        if (enableSpareTable) {
            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                //得到moduleName
                String moduleName = props.getProperty("tableSpare.historySpare.moduleName") != null ?
                        props.getProperty("tableSpare.historySpare.moduleName") : "flow";
                // The module name, "flow" when not configured, selects the rows of both history
                // tables and is published for other code.
                ShardingEnvironmentConstant.moduleName = moduleName;
                conn = dataSourceMap.get("ds0").getConnection();
                //1.得到扩容时间配置
                String selectSql = "select isOpen,spare_time,spare_cache_time,migration_time,delay_time from sharding_history_spare where module_name=?";
                shardingLog.info("select history selectSql===>{}", selectSql);
                pst = conn.prepareStatement(selectSql);
                pst.setString(1, moduleName);
                rs = pst.executeQuery();
                // When several rows share the module name, the last row wins. isOpen and
                // delay_time are taken from every row, but the three time strings are stored only
                // when spare_time and migration_time are both non-null.
                while (rs.next()) {
                    enableSpareTableStatus = rs.getInt("isOpen");
                    String spareTime = rs.getString("spare_time");
                    String spareCacheTime = rs.getString("spare_cache_time");
                    String migrationTime = rs.getString("migration_time");
                    delayTime = rs.getInt("delay_time");
                    if (spareTime != null && migrationTime != null) {
                        ShardingEnvironmentConstant.spareTime = spareTime.trim();
                        // StringUtils.trim is used here because spare_cache_time may be null,
                        // whereas the two other values were already checked for null.
                        ShardingEnvironmentConstant.spareCacheTime = StringUtils.trim(spareCacheTime);
                        ShardingEnvironmentConstant.migrationTime = migrationTime.trim();
                        shardingLog.info("sharding_history_spare===>{}===>{}===>{}===>{}===>{}", enableSpareTableStatus, ShardingEnvironmentConstant.spareTime,
                                ShardingEnvironmentConstant.spareCacheTime, ShardingEnvironmentConstant.migrationTime, delayTime);
                    }
                }
                //2.得到历史分表详情
                String selectDetailSql = "select table_name,table_key_str from sharding_history_detail where module_name = ?";
                shardingLog.info("select history selectSql===>{}", selectDetailSql);
                // The first result set and statement are closed before pst and rs are reused,
                // while the connection stays open for the second query.
                ShardingUtils.closeAll(rs, pst, null);
                pst = conn.prepareStatement(selectDetailSql);
                pst.setString(1, moduleName);
                rs = pst.executeQuery();
                while (rs.next()) {
                    String tableName = rs.getString("table_name");
                    String tableKey = rs.getString("table_key_str");
                    shardingLog.info("sharding_history_detail===>{}===>{}", tableName, tableKey);
                    // A table listed twice keeps the key string of the last row returned.
                    historyMap.put(tableName, tableKey);
                }
            } catch (Exception e) {
                // A failure in either query is only logged. The values read so far are kept, and
                // the rest stay at their defaults.
                shardingLog.error("select history spare error===>{}", e.toString());
            } finally {
                ShardingUtils.closeAll(rs, pst, conn);
            }
        }
        //初始化基础参数
        ShardingEnvironmentConstant.enableSpareDS = enableSpareDS;
        // The stored table-spare status is the isOpen column from sharding_history_spare, not the
        // property. The property only decides whether that table is read.
        ShardingEnvironmentConstant.enableSpareTable = enableSpareTableStatus;
        ShardingEnvironmentConstant.enableCompareEnable = enableCompareEnable;
        //延迟时间
        ShardingEnvironmentConstant.delayTime = delayTime;
        //初始化tablekey
        ShardingEnvironmentConstant.historyMap = historyMap;
        //得到连接数和连接集合
        allCommonDbList = new ArrayList<String>();
        List<DataSource> dataSourceList = new ArrayList<>();
        //处理主从
        if (shardingRuleBak.getMasterSlaveRuleConfigs().size() > 0) {
            int size = shardingRuleBak.getMasterSlaveRuleConfigs().size();
            // connSize counts master-slave rules in that mode and every data source otherwise.
            ShardingEnvironmentConstant.connSize = size;
            for (int i = 0; i < size; i++) {
                String dsName = "ds" + i + "";
                allCommonDbList.add(dsName);
                dataSourceList.add(dataSourceMap.get(dsName));
            }
        } else {
            ShardingEnvironmentConstant.connSize = dataSourceMap.size();
            // Here the list follows the map's own iteration order and includes every key. That
            // order fixes which index getDsName's hash fallback picks for each name.
            for (Map.Entry<String, DataSource> entry : dataSourceMap.entrySet()) {
                allCommonDbList.add(entry.getKey());
                dataSourceList.add(entry.getValue());
            }
        }
        GetAllTenantKeyUtil.dataSourceList = dataSourceList;
        //clone sharding-jdbc config
        ShardingRuleConfiguration shardingRuleConfiguration = new ShardingRuleConfiguration();
        Collection<TableRuleConfiguration> tableRuleConfigs = new LinkedList<>();
        DataSource dataSource = null;
        //分库详情
        List<String> spareDSDetailList = new ArrayList<>();
        //分表详情
        List<SpareTableDetailEntity> spareTableDetailList = new ArrayList<>();
        try {
            //直接分库对象
            if (enableSpareDS) {
                // getDataSourcesDetail also rebuilds vipKeyMap and prunes allCommonDbList. Those
                // side effects happen only when enableSpareDS is true.
                spareDSDetailList = getDataSourcesDetail(dataSourceMap, dsList);
            }
            //直接分表对象
            if (enableSpareTable) {
                // A fresh connection to ds0 is opened here, and getSpareTableDetail closes it.
                spareTableDetailList = getSpareTableDetail(dataSourceMap.get("ds0").getConnection());
            }
            //数据源节点，节点为datasource虚拟引用名称如：ds0, masterSlave0。
            String actualDataNodes = "";
            //在主从时
            if (shardingRuleBak.getMasterSlaveRuleConfigs().size() > 0) {
                //masterSlave$->{0..n}
                actualDataNodes = "masterSlave";
                // The node prefix names the logical data sources. With one master-slave rule it is
                // "masterSlave0", and with three it is "masterSlave$->{0..2}". Without
                // master-slave, four sources give "ds$->{0..3}" and one gives "ds0".
                if (shardingRuleBak.getMasterSlaveRuleConfigs().size() == 1) {
                    actualDataNodes = actualDataNodes + "0";
                } else {
                    // The cast expects the master-slave collection to be a LinkedList. Only its
                    // size is read.
                    LinkedList<MasterSlaveRuleConfiguration> linkedList =
                            (LinkedList<MasterSlaveRuleConfiguration>) shardingRuleBak.getMasterSlaveRuleConfigs();
                    int index = linkedList.size() - 1;
                    actualDataNodes = actualDataNodes + "$->{0.." + index + "}";
                }
            } else {
                actualDataNodes = "ds";
                if (dataSourceMap.size() > 1) {
                    int index = dataSourceMap.size() - 1;
                    actualDataNodes = actualDataNodes + "$->{0.." + index + "}";
                } else {
                    actualDataNodes = actualDataNodes + "0";
                }
            }
            //start
            logger.info("==================getDataSource start=====================");
            //代表直接分库对象的
            if (enableSpareDS) {
                // All table rules are built inside the enableSpareDS branch. With it off, the new
                // configuration has no table rules even when spare tables were loaded. When both
                // detail lists are non-empty, table rules come first and the leftover
                // database-only tables follow.
                if (spareDSDetailList.size() > 0 && spareTableDetailList.size() > 0) {
                    //取第一个扩容表作为requestId
                    if (!spareTableDetailList.get(0).getShardingVips().isEmpty()) {
                        // The first vip entry of the first spare table must be numeric here.
                        // Otherwise Integer.valueOf throws, and the catch below skips the
                        // remaining rule building.
                        requestId = Integer.valueOf(spareTableDetailList.get(0).getShardingVips().get(0));
                    }
                    //需要同一个表进行分库与分表
                    for (SpareTableDetailEntity spareTableDetailEntity : spareTableDetailList) {
                        //在分表的前提下分库
                        boolean flag = false;
                        // A table found in both lists is taken out of the database list, so the
                        // database-only loop further down does not give it a second rule, and it
                        // gets both strategies instead.
                        if (spareDSDetailList.contains(spareTableDetailEntity.getTableName())) {
                            spareDSDetailList.remove(spareTableDetailEntity.getTableName());
                            flag = true;
                        }
                        String shardingTableStr = "";
                        //优先获取有序的已分表的表名，用逗号分隔
                        for (int index = 0; index < spareTableDetailEntity.getShardingSize(); index++) {
                            // Each shard index is followed by a comma, and the trailing comma is
                            // then cut off. A shardingSize of 0 makes the substring call throw, so
                            // every spare table needs at least one shard.
                            shardingTableStr += index + ",";
                        }
                        //获取规则表
                        shardingTableStr = shardingTableStr.substring(0, shardingTableStr.length() - 1);
                        //最后追加扩容的vip表
                        for (int i = 0; i < spareTableDetailEntity.getShardingVips().size(); i++) {
                            // Example: table t_order with shardingSize 3 and vips 101 and 205
                            // under "ds$->{0..2}" yields
                            // "ds$->{0..2}.t_order$->{[0,1,2,"_101","_205"]}". The numbered shards
                            // are followed by the vip-suffixed tables.
                            shardingTableStr += ",\"_" + spareTableDetailEntity.getShardingVips().get(i) + "\"";
                        }
                        //最后获取
                        shardingTableStr = "{[" + shardingTableStr + "]}";
                        //最后规则表达式
                        final String str = actualDataNodes + "." + spareTableDetailEntity.getTableName() + "$->" + shardingTableStr;
                        TableRuleConfiguration tableRuleConfiguration = new TableRuleConfiguration(spareTableDetailEntity.getTableName(), str);
                        // Tables sharded by table use the workflow algorithm on TENANT_KEY here,
                        // but the tenant-key algorithm in the table-only branch below.
                        tableRuleConfiguration.setTableShardingStrategyConfig(new StandardShardingStrategyConfiguration("TENANT_KEY", new PreciseTableWorkflowAlgorithm()));
                        //判断是否在分表前提下进行分库
                        if (flag) {
                            //在分表的同时分库
                            tableRuleConfiguration.setDatabaseShardingStrategyConfig(new StandardShardingStrategyConfiguration("TENANT_KEY", new PreciseDSWorkflowAlgorithm()));
                        }
                        tableRuleConfigs.add(tableRuleConfiguration);
                    }
                    //直接代表分库
                    for (String tableName : spareDSDetailList) {
                        // A database-only rule has no table suffix, so each logical table maps to
                        // one same-named table in every data source.
                        final String str = actualDataNodes + "." + tableName;
                        TableRuleConfiguration tableRuleConfiguration = new TableRuleConfiguration(tableName, str);
                        tableRuleConfiguration.setDatabaseShardingStrategyConfig(new StandardShardingStrategyConfiguration("TENANT_KEY", new PreciseDSTenantKeyAlgorithm()));
                        tableRuleConfigs.add(tableRuleConfiguration);
                    }
                } else if (spareDSDetailList.size() > 0) {
                    //直接代表分库
                    for (String tableName : spareDSDetailList) {
                        final String str = actualDataNodes + "." + tableName;
                        TableRuleConfiguration tableRuleConfiguration = new TableRuleConfiguration(tableName, str);
                        tableRuleConfiguration.setDatabaseShardingStrategyConfig(new StandardShardingStrategyConfiguration("TENANT_KEY", new PreciseDSTenantKeyAlgorithm()));
                        tableRuleConfigs.add(tableRuleConfiguration);
                    }
                } else if (spareTableDetailList.size() > 0) {
                    // This branch runs only when no database-sharded tables were found. It builds
                    // the same expressions as above but uses the tenant-key table algorithm and
                    // sets no database strategy.
                    for (SpareTableDetailEntity spareTableDetailEntity : spareTableDetailList) {
                        String shardingTableStr = "";
                        for (int index = 0; index < spareTableDetailEntity.getShardingSize(); index++) {
                            shardingTableStr += index + ",";
                        }
                        //获取规则表
                        shardingTableStr = shardingTableStr.substring(0, shardingTableStr.length() - 1);
                        //最后追加扩容的vip表
                        for (int i = 0; i < spareTableDetailEntity.getShardingVips().size(); i++) {
                            shardingTableStr += ",\"_" + spareTableDetailEntity.getShardingVips().get(i) + "\"";
                        }
                        //最后获取
                        shardingTableStr = "{[" + shardingTableStr + "]}";
                        //最后规则表达式
                        final String str = actualDataNodes + "." + spareTableDetailEntity.getTableName() + "$->" + shardingTableStr;
                        TableRuleConfiguration tableRuleConfiguration = new TableRuleConfiguration(spareTableDetailEntity.getTableName(), str);
                        tableRuleConfiguration.setTableShardingStrategyConfig(new StandardShardingStrategyConfiguration("TENANT_KEY", new PreciseTableTenantKeyAlgorithm()));
                        tableRuleConfigs.add(tableRuleConfiguration);
                    }
                }
            }
            logger.info("==================getDataSource loading=====================");
            // The cloned configuration carries only the generated table rules plus the binding
            // groups, broadcast tables and master-slave rules of the backup. No other setting of
            // the original configuration is copied.
            shardingRuleConfiguration.setTableRuleConfigs(tableRuleConfigs);
            shardingRuleConfiguration.setBindingTableGroups(shardingRuleBak.getBindingTableGroups());
            shardingRuleConfiguration.setBroadcastTables(shardingRuleBak.getBroadcastTables());
            shardingRuleConfiguration.setMasterSlaveRuleConfigs(shardingRuleBak.getMasterSlaveRuleConfigs());
            dataSource = ShardingDataSourceFactory.createDataSource(dataSourceMap, shardingRuleConfiguration, props);
            shardingLog.info("allCommonDbList--->{}--->{}--->{}", allCommonDbList, enableSpareDS, enableSpareTable);
        } catch (Exception e) {
            // The exception is only printed. dataSource stays null when the failure happens before
            // the factory call.
            e.printStackTrace();
        } finally {
            // This finally block always runs. It publishes the data source, possibly null, to
            // three utilities before deciding which context field to set.
            ShardingDataSource ds = (ShardingDataSource) dataSource;
            ShardDeleteOptionKeyUtil.shardingDataSource = ds;
            MigrationDataUtil.shardingDataSource = ds;
            ShardingDataCompareUtil.shardingDataSource = ds;
            //判断扩容的情况
            if (spareTableDetailList.size() > 0) {
                // The LinkedHashSet keeps the map's key order and drops duplicates. It gives the
                // rule the full set of data source names, including those that were not in dsList.
                Collection<String> result = new LinkedHashSet<>();
                for (String key : dataSourceMap.keySet()) {
                    result.add(key);
                }
                ShardingRule shardingRule = new ShardingRule(shardingRuleConfiguration, result);
                // When spare tables exist, the context's rule is replaced by one built directly
                // from the cloned configuration, and that context is published as
                // shardingContextStart.
                ShardingContext.of(ds).setShardingRule(shardingRule);
                shardingContextStart = ShardingContext.of(ds);
            } else {
                shardingContextEnd = ShardingContext.of(ds);
            }
            //check request right or no
            new FlowCheckUtil().checkRequestId();
            logger.info("==================getDataSource end=====================");
            return ds;
        }
    }

    /**
     * Returns the list cached by the last getSpareTableDetail call, null if it never ran. The list
     * is shared, not copied.
     */
    public List<SpareTableDetailEntity> getSpareTableDetail() {
        return spareTableDetail;
    }

    /**
     * Returns the database-sharded table names cached by the last getDataSourcesDetail call, null
     * if it never ran.
     */
    public List<String> getDataSourcesDetail() {
        return spareDSDetail;
    }

    /**
     * Resolves a tenant key to a data source name, using the vip map first and otherwise a hash
     * over allCommonDbList. Both must already be loaded, and the list must not be empty. Map keys
     * are stored upper-cased, so a lower-case key misses the map and falls through to hashing.
     */
    public static String getDsName(final String key) {
        if (shardingRuleBak.getMasterSlaveRuleConfigs().size() > 0) {
            String dsName = "masterSlave";
            String name = "";
            if (vipKeyMap.get(key) != null) {
                name = vipKeyMap.get(key);
            } else {
                // The remainder's magnitude is below the list size, so Math.abs cannot overflow.
                // For example, a hash of -7 with 3 databases gives -7 % 3 = -1, so the index is 1.
                int index = Math.abs(key.hashCode() % allCommonDbList.size());
                name = allCommonDbList.get(index);
            }
            // Turns a name such as "ds2" into "masterSlave2" by deleting every "ds" in it.
            return dsName + name.replaceAll("ds", "");
        } else {
            if (vipKeyMap.get(key) != null) {
                return vipKeyMap.get(key);
            } else {
                int index = Math.abs(key.hashCode() % allCommonDbList.size());
                return allCommonDbList.get(index);
            }
        }
    }

    /**
     * 获取分表的配置信息||新增的分库全部获取
     *
     * @param connection 数据库连接
     */
    public List<SpareTableDetailEntity> getSpareTableDetail(final Connection connection) {
        // Reads every row of sharding_table_name from the given connection, which this method
        // closes in all cases.
        logger.info("spareTableDetail initialize......");
        //声明
        List<SpareTableDetailEntity> shardingTableDetailEntityList = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sqlGetSeparateTableNames = "select table_name,sharding_size,vip_table from sharding_table_name";
            pst = connection.prepareStatement(sqlGetSeparateTableNames);
            rs = pst.executeQuery();
            while (rs.next()) {
                //初始化分片数
                SpareTableDetailEntity shardingDSDetailEntity = new SpareTableDetailEntity();
                //获得表名
                shardingDSDetailEntity.setTableName(StringUtils.trimToEmpty(rs.getString("table_name")));
                // A null or non-numeric sharding_size throws. The catch then stops reading, and
                // only the rows read before it are kept.
                shardingDSDetailEntity.setShardingSize(Integer.valueOf(rs.getString("sharding_size")));
                //获取扩容的vip表
                String vipTableStr = StringUtils.trimToEmpty(rs.getString("vip_table"));
                // StringUtils.split on an empty string gives an empty array, so no vip_table
                // yields no vips. Empty tokens are dropped but tokens are not trimmed: "101,,205"
                // gives 101 and 205, while "101, 205" gives 101 and " 205".
                String[] tableNames = StringUtils.split(vipTableStr, ",");
                List<String> vipTableList = new ArrayList<>(tableNames.length);
                Collections.addAll(vipTableList, tableNames);
                //获取扩容列表
                shardingDSDetailEntity.setShardingVips(vipTableList);
                shardingTableDetailEntityList.add(shardingDSDetailEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The list is published in finally, so a partial list from a failed read still
            // replaces the cached one, both here and in the statement state.
            spareTableDetail = shardingTableDetailEntityList;
            ShardingStatementState.spareTableDetail = shardingTableDetailEntityList;
            ShardingUtils.closeAll(rs, pst, connection);
        }
        return shardingTableDetailEntityList;
    }

    /**
     * 获取分库的配置详细信息
     *
     * @param newDSist 数据源列表
     */
    public List<String> getDataSourcesDetail(final Map<String, DataSource> dataSourceMap, final List<DataSource> newDSist) {
        /****************** 判断是否存在新库 ****************************/
        logger.info("spareDSDetail initialize......");
        try {
            // The result of this step is not used here. A failure in it is logged and the detail
            // loading still goes on.
            ShardDeleteStartUtil.dataSphere(newDSist);
        } catch (Exception e) {
            logger.error("ShardDeleteStartUtil error===>{}", e.toString());
        }
        logger.info("spareDSDetail initialize end......");
        logger.info("getDataSourcesDetail initialize......");
        List<String> dsList = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sqlGetSeparateTableNames = "select table_name from sharding_datasource";
            //连接数据库
            connection = dataSourceMap.get("ds0").getConnection();
            pst = connection.prepareStatement(sqlGetSeparateTableNames);
            rs = pst.executeQuery();
            while (rs.next()) {
                String tableName = rs.getString("table_name");
                //对于明细表的key的分库需要单独处理特殊处理
                if (!tableName.contains("formdata_detail_")) {
                    dsList.add(tableName);
                }
            }
            // The map is replaced only after the first query succeeds. A failure earlier leaves
            // the previous map, or null, in place.
            vipKeyMap = new HashMap<String, String>();
            //得到所有的vipdetail表表名
            String sqlGetVipDetail = "select db_name from vip_db_detail";
            ShardingUtils.closeAll(rs, pst, null);
            pst = connection.prepareStatement(sqlGetVipDetail);
            rs = pst.executeQuery();
            while (rs.next()) {
                String dbName = rs.getString("db_name");
                // Each vip database has its own detail table, named by appending db_name to
                // vip_db_detail_.
                String selectSql = "select tenant_key from vip_db_detail_" + dbName + "";
                PreparedStatement vipPst = null;
                ResultSet vipRs = null;
                try {
                    vipPst = connection.prepareStatement(selectSql);
                    vipRs = vipPst.executeQuery();
                    while (vipRs.next()) {
                        // Keys are upper-cased, and a key seen again later overwrites the earlier
                        // database. Keys from sharding_all_key are written after all vip tables,
                        // so they always end up on ds0.
                        String key = vipRs.getString("tenant_key").toUpperCase();
                        vipKeyMap.put(key, dbName);
                    }
                } finally {
                    // The inner statement is closed even on failure. The exception still reaches
                    // the outer catch, which stops the loop over the remaining vip databases.
                    ShardingUtils.closeAll(vipRs, vipPst, null);
                }
                // Removing a vip database keeps getDsName's hash fallback from choosing a database
                // reserved for vip keys. A name not in the list leaves it unchanged.
                allCommonDbList.remove(dbName);
                logger.info("vipKeyMap===>{}===>{}", dbName, vipKeyMap.size());
            }
            String getDS0KeySql = "SELECT tenant_key FROM sharding_all_key";
            ShardingUtils.closeAll(rs, pst, null);
            pst = connection.prepareStatement(getDS0KeySql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String key = rs.getString("tenant_key").toUpperCase();
                vipKeyMap.put(key, "ds0");
            }
            //ALL_TEAMS 固定映射到ds0
            vipKeyMap.put("ALL_TEAMS", "ds0");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The shared lists are published in finally, so consumers see whatever was loaded even
            // when a query failed midway.
            ShardingStatementState.allCommonDbList = allCommonDbList;
            ShardingStatementState.vipKeyMap = vipKeyMap;
            spareDSDetail = dsList;
            ShardingUtils.closeAll(rs, pst, connection);
            logger.info("getDataSourcesDetail initialize end......");
        }
        // The returned list is the same object cached in spareDSDetail, so the caller's removals
        // in getDataSource also change the cached list.
        logger.info("getDataSourcesDetail dsListSize===>{}", dsList.size());
        return dsList;
    }
}
