/*
 * Exposes HTTP endpoints that run sharding data checks and maintenance against the injected
 * DataSource. The datasource and DDL endpoints cast that DataSource to ShardingDataSource to reach
 * each physical source. The check and result endpoints delegate to the static
 * ShardingCompareTableUtil, whose static flag decides whether a new check may start and whose
 * collected results getCheckResult serializes. The compare and refresh endpoints hand table names
 * to DataCompareUtil on a new thread per request and return true at once, so their outcomes appear
 * only in the sys.sharding.log logger. Each request to those endpoints starts its own thread, so
 * repeated calls can run overlapping jobs.
 */
package com.zalmevel.shardingspare.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.shardingspare.util.DataCompareUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.apache.shardingsphere.api.util.ShardingUtils;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.CheckResultBean;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.ShardingCompareTableUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据比对检查反馈接口
 */
@RestController
@RequestMapping(value = {"/api/{module}/sharding/compare","/api/{module}/{childmodule}/sharding/compare",
        "/api/sharding/compare" ,"/papi/sharding/compare"})
public class ShardingCompareTableController {

    // Expected to be a ShardingDataSource: checkDataSource and addDDL cast it, and any other type
    // would throw ClassCastException there.
    @Autowired
    private DataSource dataSource;

    // Does the row comparisons and refreshes for the background endpoints.
    @Autowired
    private DataCompareUtil dataCompareUtil;

    // A named logger rather than the class logger, so progress and errors of the background jobs
    // all land in sys.sharding.log.
    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    @RequestMapping(value = "/dataCompare", method = RequestMethod.GET)
    @WeaPermission(publicPermission = true)
    public List<String> compareTable() {
        // Returns the list built by ShardingCompareTableUtil.compareTable as is, with no filtering
        // here.
        return ShardingCompareTableUtil.compareTable();
    }

    @RequestMapping(value = "/checkTableData", method = RequestMethod.GET)
    @WeaPermission(publicPermission = true)
    public String checkTableData(@RequestParam("createTime") String createTime) {
        // The shared static flag decides whether a check may start; when it is false the request
        // gets a plain string reply rather than an error status.
        if(ShardingCompareTableUtil.flag){
            ShardingCompareTableUtil.checkTableData(createTime);
            // Sent once checkTableData returns, so it does not mean the data matched; the findings
            // are read through getCheckResult.
            return "success";
        }else{
        	return "refused check!";
        }
    }

    @RequestMapping(value = "/checkAppointTable", method = RequestMethod.GET)
    @WeaPermission(publicPermission = true)
    public String checkTableData(@RequestParam("tableName") String tableName,@RequestParam("createTime") String createTime) {
        // Same gate as the all-tables check above, but the check is limited to the named table.
        if(ShardingCompareTableUtil.flag){
            ShardingCompareTableUtil.checkTableData(tableName,createTime);
            return "success";
        }else{
        	return "refused check!";
        }
    }

    @RequestMapping(value = "/getCheckResult", method = RequestMethod.GET)
    @WeaPermission(publicPermission = true)
    public String getCheckResult(){
    	// Reads the results that earlier checkTableData calls collected.
    	List<CheckResultBean> checkTableData = ShardingCompareTableUtil.getCheckTableData();
    	ObjectMapper mapper = new ObjectMapper();
    	String jsonResult = null;
		try {
			jsonResult = mapper.writeValueAsString(checkTableData);
		} catch (JsonProcessingException e) {
			// On a serialization failure the exception message becomes the response body, so
			// callers cannot assume they receive JSON.
			return e.getMessage();
		}
		return jsonResult;
	}
    
    @RequestMapping(value = "/checkDataSource", method = RequestMethod.GET)
    @WeaPermission(publicPermission = true)
    public String checkDataSource() {
        ShardingDataSource shardingDataSource = (ShardingDataSource) dataSource;
        logger.info("checkDataSource size------------>{}",shardingDataSource.getDataSourceMap().size());
        // Each physical source gets its own connection attempt; a failure is logged with its key
        // and the loop moves on, so one bad source does not hide the others.
        for (Map.Entry<String, DataSource> entry : shardingDataSource.getDataSourceMap().entrySet()){
            Connection connection = null;
            try{
                connection = entry.getValue().getConnection();
                logger.info("checkDataSource--->{}--->{}",entry.getKey(),connection.getMetaData().getURL());
            }catch (Exception e){
                logger.error("checkDataSource error--->{}",entry.getKey(),e);
            }finally {
                // Runs whether or not the connection or the URL lookup succeeded.
                ShardingUtils.closeAll(null,null,connection);

            }
        }
        // Returned even if every source failed; the result for each source is only in the log.
        return "checkDataSource success";
    }

    /**
     * 给分片相关的表增加tenant_key的列
     * @return
     */
    @RequestMapping(value = "/addDDL", method = RequestMethod.GET)
    public String addDDL() {
        ShardingDataSource shardingDataSource = (ShardingDataSource) dataSource;
        logger.info("addDDL size------------>{}",shardingDataSource.getDataSourceMap().size());
        for (Map.Entry<String, DataSource> entry : shardingDataSource.getDataSourceMap().entrySet()){
            Connection connection = null;
            Statement st = null;
            try{
                connection = entry.getValue().getConnection();
                // The default 'all_teams' gives existing rows a value, which the NOT NULL column
                // needs.
                String shardingDatasourceSql = "alter table sharding_datasource Add column tenant_key varchar(20) not null default 'all_teams'";
                String shardingTableNameSql = "alter table sharding_table_name Add column tenant_key varchar(20) not null default 'all_teams'";
                String shardingHistorySpareSql = "alter table sharding_history_spare Add column tenant_key varchar(20) not null default 'all_teams'";
                String vipDbDetailSql = "alter table vip_db_detail Add column tenant_key varchar(20) not null default 'all_teams'";

                // One statement is reused for all four ALTERs on this source.
                st = connection.createStatement();
                // Each ALTER has its own try with an empty catch, so a failure on one table is
                // dropped without logging and the remaining tables are still altered.
                try{
                    st.execute(shardingDatasourceSql);
                }catch (Exception e){
                }
                try{
                    st.execute(shardingTableNameSql);
                }catch (Exception e){
                }
                try{
                    st.execute(shardingHistorySpareSql);
                }catch (Exception e){
                }
                try{
                    st.execute(vipDbDetailSql);
                }catch (Exception e){
                }
            }catch (Exception e){
                // Only failures to get the connection or create the statement reach this handler.
                logger.error("addDDL error--->{}",entry.getKey(),e);
            }finally {
                ShardingUtils.closeAll(null,st,connection);
            }
        }
        return "success";
    }

    /**
     * 对比总的数据和分表数据的数量
     * @param tableStr 逗号分割的表 必传
     * @param dateStr 日志时间 非必传
     */
    @RequestMapping(value = "/compareAllData", method = RequestMethod.GET)
    public boolean compareAllData(@RequestParam(value = "tableStr", required = true)String tableStr,
                               @RequestParam(value = "dateStr", required = false)String dateStr) {
        // The work runs on a new thread so the request returns at once; the endpoint answers true
        // whatever the comparison finds.
        new Thread(()->{
            logger.info("compareAllData===>{}===>{}===>{}", tableStr, ShardingEnvironmentConstant.historyMap, dateStr);
            // 检查数据是不是丢了
            if(tableStr == null){
                for (Map.Entry<String, String> entry : ShardingEnvironmentConstant.historyMap
                        .entrySet()) {
                    String tableName = entry.getKey();
                    String keyStr = entry.getValue();
                    logger.info("start compareAllData===>{}===>{}", tableName, keyStr);
                    dataCompareUtil.compareAllData(tableName, tableName+"_now", keyStr, dateStr);
                    logger.info("end compareAllData===>{}===>{}", tableName, keyStr);
                }
            }else{
                // "wfc_requestbase,formtable_main_98"
                String[] split = tableStr.trim().split(",");
                // The string is trimmed only as a whole before the split on commas, so a space
                // after a comma stays part of the table name.
                for(String tableName : split){
                    String keyStr = "id";
                    // wfc_requestbase is keyed by requestid and every other table by id;
                    // "wfc_requestbase,formtable_main_98" compares wfc_requestbase with
                    // wfc_requestbase_all on requestid, then formtable_main_98 with
                    // formtable_main_98_all on id.
                    if(tableName.equalsIgnoreCase("wfc_requestbase")){
                        keyStr = "requestid";
                    }
                    logger.info("start compareAllData===>{}===>{}", tableName, keyStr);
                    // Given tables are compared with their _all tables, while the historyMap
                    // branch and compareAllDocData use _now.
                    dataCompareUtil.compareAllData(tableName,tableName+"_all", keyStr, dateStr);
                    logger.info("end compareAllData===>{}===>{}", tableName, keyStr);
                }
            }
        }).start();
        return true;
    }

    /**
     * 对比总的数据和分表数据的数量
     * @param tableStr 逗号分割的表 非必传
     * @param dateStr 日志时间 非必传
     */
    @RequestMapping(value = "/compareAllDocData", method = RequestMethod.GET)
    public boolean compareAllDocData(@RequestParam(value = "tableStr", required = false)String tableStr,
                                  @RequestParam(value = "dateStr", required = false)String dateStr) {
        // Same background pattern as compareAllData: the thread is started and true is returned
        // before any comparison runs.
        new Thread(()->{
            logger.info("compareAllDocData===>{}===>{}===>{}", tableStr, ShardingEnvironmentConstant.historyMap, dateStr);
            // 检查数据是不是丢了
            if(tableStr == null){
                // With no tableStr, every table in the shared historyMap is compared with its _now
                // table, and the map value is used as the key column.
                for (Map.Entry<String, String> entry : ShardingEnvironmentConstant.historyMap
                        .entrySet()) {
                    String tableName = entry.getKey();
                    String keyStr = entry.getValue();
                    logger.info("start compareAllData===>{}===>{}", tableName, keyStr);
                    dataCompareUtil.compareAllData(tableName, tableName+"_now", keyStr, dateStr);
                    logger.info("end compareAllData===>{}===>{}", tableName, keyStr);
                }
            }else{
                // "wfc_requestbase,formtable_main_98"
                String[] split = tableStr.trim().split(",");
                // Named tables always use id as the key here, wfc_requestbase included, and are
                // compared with their _now tables.
                for(String tableName : split){
                    String keyStr = "id";
                    logger.info("start compareAllData===>{}===>{}", tableName, keyStr);
                    dataCompareUtil.compareAllData(tableName,tableName+"_now", keyStr, dateStr);
                    logger.info("end compareAllData===>{}===>{}", tableName, keyStr);
                }
            }
        }).start();
        return true;
    }

    /**
     * 刷新分表的数据
     * @param tableStr 逗号分割的表 必传
     */
    @RequestMapping(value = "/refreshAllData", method = RequestMethod.GET)
    public boolean refreshAllData(@RequestParam(value = "tableStr", required = true)String tableStr) {
        logger.info("refreshAllData===>{}", tableStr);
        // True is returned before the refresh starts or finishes.
        new Thread(()->{
            String[] split = tableStr.trim().split(",");
            for(String tableName : split){
                logger.info("start refreshAllData===>{}", tableName);
                // Only the _now table of each name is refreshed; "a,b" refreshes a_now and then
                // b_now, one after the other on the same thread.
                dataCompareUtil.refreshAllData(tableName+"_now");
                logger.info("end refreshAllData===>{}", tableName);
            }
        }).start();

        return true;
    }

}
