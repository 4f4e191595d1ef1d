/*
 * Finds tenant_key values in workflow tables that have no row in sharding_all_key on each
 * configured data source, and compares table columns across data sources, writing ALTER statements
 * for the differences to a file. The two checkTableData overloads run their scan on a background
 * thread; startCheck and the shared flag let only one scan run at a time. Each scan clears and
 * refills the shared resultList, which getCheckTableData returns. compareTable takes the first
 * data source in listDB as the reference, reads columns through getTableStruValue, and appends
 * DROP, ADD and MODIFY statements to ddl.sql. listDB must be filled before any method is called,
 * and its order fixes the dsN labels.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardingCompareTableUtil {
    /**
     * Data sources that every method visits, in list order; position N becomes the label "dsN" in
     * check results, and position 0 is the reference for compareTable.
     */
    public static List<DataSource> listDB = new ArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    /**
     * Results of the latest check. A check clears it when it starts, and the worker thread appends
     * one bean per finished table, so a reader can see a partial list while a scan is running.
     * Copy-on-write lets callers iterate over it while the worker appends.
     */
    public static volatile List<CheckResultBean> resultList = new CopyOnWriteArrayList<>();
    /**
     * True when no check is running. startCheck sets it to false, and the worker's finally block
     * sets it back to true.
     */
    public static volatile Boolean flag = true;

    /**
     * 总库的所有流程表需要更新分库及checkKey
     */
    public static List<String> workflowTableList() {
        // A new list of 22 schema-qualified table names is built on every call, so callers may
        // change it freely.
        List<String> list = new ArrayList<>();
        list.add("flow.wfc_operate_todo");
        list.add("flow.wfc_operate_done");
        list.add("flow.wfl_iut_request_base");
        list.add("flow.wfl_todo_remind_log");
        list.add("flow.wfc_requestbase");
        list.add("flow.wfc_requestlog");
        list.add("flow.wfc_currentnode");
        list.add("flow.wfc_flow_info");
        list.add("flow.wfc_operate");
        list.add("flow.wfc_commonlogs");

        list.add("flow.wfc_requestflowlogs");
        list.add("flow.wfc_fork_info");
        list.add("flow.wfc_agent");
        list.add("flow.form");
        list.add("flow.wfc_forecast_dtl");
        list.add("flow.wfc_forecast_operator");
        list.add("flow.wfc_datarule_log");
        list.add("weaver_wfp.wfp_base");
        list.add("weaver_wfp.wfp_node");
        list.add("weaver_wfp.wfp_apply_set");
        list.add("weaver_wfp.wfp_commonlogs");
        list.add("weaver_wfp.wfp_nodelogs");
        return list;
    }

    /**
     * 根据时间获取所有流程表新增的checkKey
     */
    public static void checkTableData(String createTime) {
        List<String> tableList = ShardingCompareTableUtil.workflowTableList();
        // Starts only when no other check is running; otherwise the call does nothing and the
        // previous results stay in place.
        if (startCheck()) {
            // Cleared before the thread starts so that results from the previous check are not
            // mixed with the new ones.
            resultList.clear();
            // Runs asynchronously and returns nothing to the caller, who polls getCheckTableData;
            // the check has finished once flag is true again.
            new Thread(() -> {
                try {
                    for (String tableName : tableList) {
                        CheckResultBean checkResultBean = new CheckResultBean();
                        List<String> dsList = new ArrayList<>();
                        List<String> keyList = new ArrayList<>();
                        // The recorded cost is wall-clock time across all data sources for this
                        // one table.
                        Long startTime = System.currentTimeMillis();
                        String dbName = "ds";
                        int index = 0;
                        for (DataSource dataSource : ShardingCompareTableUtil.listDB) {
                            // Labels follow listDB order; for example, the third data source is
                            // reported as "ds2".
                            dbName = "ds" + index;
                            index++;
                            Connection connection = null;
                            PreparedStatement preparedStatement = null;
                            try {
                                connection = dataSource.getConnection();
                                // Selects distinct tenant_key values created after createTime that
                                // are missing from the same data source's sharding_all_key.
                                // createTime is bound as a string parameter.
                                String sql = "select distinct tenant_key from " + tableName + " WHERE create_time > ? and tenant_key not in (select tenant_key from sharding_all_key)";
                                ShardingCompareTableUtil.logger.info("checkTableData sql--->{}--->{}", sql, connection.getMetaData().getURL());
                                preparedStatement = connection.prepareStatement(sql);
                                preparedStatement.setString(1, createTime);
                                ResultSet rs = preparedStatement.executeQuery();
                                while (rs.next()) {
                                    // dsList names each data source once if it returned any row.
                                    // keyList is not deduplicated across data sources, so a key
                                    // missing on ds0 and ds1 appears twice.
                                    if (!dsList.contains(dbName)) {
                                        dsList.add(dbName);
                                    }
                                    keyList.add(rs.getString("tenant_key"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Each close has its own try so that one failure does not stop the
                                // other. If getConnection failed, these variables are still null,
                                // and the resulting exceptions are swallowed here.
                                try {
                                    preparedStatement.close();
                                } catch (Exception e) {
                                }
                                try {
                                    connection.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                        // A bean is added even when no keys were found, so a complete scan leaves
                        // one entry per table.
                        checkResultBean.setTableName(tableName);
                        checkResultBean.setCostTime(System.currentTimeMillis() - startTime);
                        checkResultBean.setDsList(dsList);
                        checkResultBean.setKeyList(keyList);
                        checkResultBean.setCreateTime(createTime);
                        resultList.add(checkResultBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reset in finally so that an exception in the loop still lets the next check
                    // start.
                    flag = true;
                    ShardingCompareTableUtil.logger.info("checkTableData------------------->{}", resultList);
                }
            }).start();
        }
    }

    /**
     * 根据表名和时间获取新增的checkKey
     */
    public static void checkTableData(String tableName, String createTime) {
        // Single-table form of the scan above; it produces at most one result bean.
        if (startCheck()) {
            resultList.clear();
            new Thread(() -> {
                try {
                    // Checked inside the thread, so an invalid name never throws to the caller.
                    // The exception reaches the catch below, resultList stays empty and flag is
                    // reset.
                    if (!isTableName(tableName)) {
                        throw new IllegalArgumentException("invalid table name: " + tableName);
                    }
                    CheckResultBean checkResultBean = new CheckResultBean();
                    List<String> dsList = new ArrayList<>();
                    List<String> keyList = new ArrayList<>();
                    Long startTime = System.currentTimeMillis();
                    String dbName = "ds";
                    int index = 0;
                    // Same per-data-source loop as the all-tables overload, with the same dsN
                    // labelling and the same skip-on-failure behaviour.
                    for (DataSource dataSource : listDB) {
                        dbName = "ds" + index;
                        index++;
                        Connection connection = null;
                        PreparedStatement preparedStatement = null;
                        try {
                            connection = dataSource.getConnection();
                            String sql = "select distinct tenant_key from " + tableName + " WHERE create_time > ? and tenant_key not in (select tenant_key from sharding_all_key)";
                            logger.info("checkTableData sql--->{}--->{}", sql, connection.getMetaData().getURL());
                            preparedStatement = connection.prepareStatement(sql);
                            preparedStatement.setString(1, createTime);
                            ResultSet rs = preparedStatement.executeQuery();
                            while (rs.next()) {
                                if (!dsList.contains(dbName)) {
                                    dsList.add(dbName);
                                }
                                keyList.add(rs.getString("tenant_key"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                preparedStatement.close();
                            } catch (Exception e) {
                            }
                            try {
                                connection.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    checkResultBean.setTableName(tableName);
                    checkResultBean.setCostTime(System.currentTimeMillis() - startTime);
                    checkResultBean.setDsList(dsList);
                    checkResultBean.setKeyList(keyList);
                    checkResultBean.setCreateTime(createTime);
                    // resultList holds only this bean; getCheckTableData sees nothing until this
                    // line runs.
                    resultList.add(checkResultBean);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    flag = true;
                    logger.info("checkTableData------------------->{}", resultList);
                }
            }).start();
        }
    }

    private static boolean isTableName(String name) {
        // Accepts letters, digits, underscore and $, optionally split by single dots. For example,
        // "flow.wfc_agent" passes, while "a b", "t;x", "" and null fail.
        return name != null && name.matches("[A-Za-z0-9_$]+(\\.[A-Za-z0-9_$]+)*");
    }

    /**
     * Sets flag to false and returns true if no check is running, otherwise returns false.
     */
    private static synchronized boolean startCheck() {
        // Being synchronized makes the test and the set one atomic step, so two concurrent callers
        // cannot both start a check.
        if (!flag) {
            return false;
        }
        flag = false;
        return true;
    }

    /**
     * 获取查询checkKey结果
     */
    public static List<CheckResultBean> getCheckTableData() {
        // Returns the shared live list, not a copy; its contents change when the next check clears
        // and refills it.
        return ShardingCompareTableUtil.resultList;
    }

    /**
     * 比较所有分片库是否相同
     */
    public static List<String> compareTable() {
        String sql;
        String dbName;
        PreparedStatement pst;
        ResultSet rs;
        Connection connection = null;
        pst = null;
        rs = null;
        List<String> allTablesList = new ArrayList<>();
        List<String> tableList = new ArrayList<>();

        FileOutputStream fos = null;
        try {
            // The file is ddl.sql in the current working directory, opened for append, so repeated
            // runs add to earlier statements.
            String filePath = new File("").getCanonicalPath() + File.separator + "ddl.sql";
            fos = new FileOutputStream(filePath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取主分片库表
        try {
            // The first data source is the reference schema. With an empty listDB the exception is
            // caught below, no tables are collected, and an empty list is returned.
            connection = listDB.get(0).getConnection();
            String url = connection.getMetaData().getURL();
            String getTableSql;
            try {
                // Tables named in form_table are later removed from the comparison; the names are
                // lowercased to match the lowercased catalog names.
                getTableSql = "select table_name from form_table";
                pst = connection.prepareStatement(getTableSql);
                rs = pst.executeQuery();
                while (rs.next()) {
                    try {
                        tableList.add(rs.getString("table_name").toLowerCase());
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // If the form_table query fails, the resources are closed and tableList keeps
                // whatever names were already read.
                try {
                    rs.close();
                } catch (Exception e1) {
                }
                try {
                    pst.close();
                } catch (Exception e1) {
                }
            }
            dbName = "";
            sql = "";
            if (url.contains("mysql")) {
                String[] tmps = (url.indexOf("?") < 0 ? url : url.substring(0, url.indexOf("?"))).split("/");
                dbName = tmps[tmps.length - 1];
                sql = "select table_name from information_schema.tables where table_schema=?";
                pst = connection.prepareStatement(sql);
                pst.setString(1, dbName);
                rs = pst.executeQuery();
            } else if (url.contains("oracle")) {
                sql = "SELECT TABLE_NAME FROM all_tables WHERE OWNER =?";
                // The Oracle owner is the connected user.
                dbName = connection.getMetaData().getUserName().toUpperCase();
                pst = connection.prepareStatement(sql);
                pst.setString(1, dbName);
                rs = pst.executeQuery();
            } else if (url.contains("sqlserver")) {
                // Lists user tables from sysobjects, with name aliased to table_name so the loop
                // below reads one column name for every database type.
                sql = "select name as table_name from sysobjects where xtype='u'";
                pst = connection.prepareStatement(sql);
                rs = pst.executeQuery();
            }
            String tableName;
            // For a URL that matches none of the branches, rs still refers to the already-consumed
            // or closed form_table result, so no tables are collected.
            while (rs.next()) {
                try {
                    tableName = rs.getString("table_name").toLowerCase();
                    allTablesList.add(tableName);
                } catch (Exception e) {
                }
            }
            // Example: if the catalog lists [a, b, c] and form_table lists [b], only a and c are
            // compared.
            allTablesList.removeAll(tableList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pst.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Collects the name of each table whose structure differs on at least one other data
        // source.
        List<String> list = new ArrayList<>();
        for (String tableName : allTablesList) {
            //判断各个分库表结构是否一致
            List<TableStruInfo> tableStruInfoList = getTableStruValue(tableName, listDB.get(0));
            // This local flag hides the static field. It stays true while the structures match;
            // after the first mismatch the remaining data sources are skipped, so DDL reflects
            // only the first differing one.
            boolean flag = true;
            for (int index = 1; index < listDB.size(); index++) {
                if (flag) {
                    List<TableStruInfo> newTableStruInfoList = getTableStruValue(tableName, listDB.get(index));
                    // Compares the whole column lists through toString, ignoring case, so column
                    // order and every column property count. beforeField is still null on both
                    // sides at this point.
                    if (!tableStruInfoList.toString().equalsIgnoreCase(newTableStruInfoList.toString())) {
                        flag = false;
                        // If the other data source returned no columns, the table is reported as
                        // different but no DDL is written for it.
                        if (newTableStruInfoList.size() > 0) {
                            List<TableStruInfo> modifyList = new ArrayList<>();
                            List<TableStruInfo> addList = new ArrayList<>();
                            List<String> pfieldList = new ArrayList<>();
                            List<String> deletefieldlist = new ArrayList<>();
                            List<String> sfieldList = new ArrayList<>();
                            List<String> skeyList = new ArrayList<>();
                            for (TableStruInfo tableStruInfo : tableStruInfoList) {
                                pfieldList.add(tableStruInfo.getField());
                            }
                            for (TableStruInfo tableStruInfo : newTableStruInfoList) {
                                sfieldList.add(tableStruInfo.getField());
                                if ("PRI".equalsIgnoreCase(tableStruInfo.getKye())) {
                                    skeyList.add(tableStruInfo.getField());
                                }
                            }
                            // For each reference column, the remaining columns of the other data
                            // source are scanned. A column not in the reference is queued for DROP
                            // and removed; a column with the same name is compared and removed,
                            // and the scan stops. Example: reference [id, name] against [id, old,
                            // name]: id matches at j=0; for name, old is queued for DROP, then
                            // name matches.
                            for (int i = 0; i < tableStruInfoList.size(); i++) {
                                TableStruInfo primaryCompareInfo = tableStruInfoList.get(i);
                                String pfield = primaryCompareInfo.getField();
                                for (int j = 0; j < newTableStruInfoList.size(); j++) {
                                    TableStruInfo secondaryComInfo = newTableStruInfoList.get(j);
                                    String sfield = secondaryComInfo.getField();
                                    if (!pfieldList.contains(sfield)) {
                                        deletefieldlist.add(sfield);
                                        newTableStruInfoList.remove(j);
                                        j--;
                                    } else {
                                        if (pfield != null && pfield.equalsIgnoreCase(sfield)) {
                                            // The toString comparison covers type, null, default
                                            // and kye. If any of these differ, the reference
                                            // definition is queued for MODIFY.
                                            if (!primaryCompareInfo.toString().equalsIgnoreCase(secondaryComInfo.toString())) {
                                                modifyList.add(primaryCompareInfo);
                                            }
                                            newTableStruInfoList.remove(j);
                                            break;
                                        }
                                    }
                                }
                                // Reference columns absent from the other side are queued for ADD,
                                // with beforeField set to the previous reference column. Example:
                                // reference [id, a, b] where b is missing gives AFTER a. A missing
                                // first column gets no AFTER, and setBeforeField changes the
                                // reference object.
                                if (!sfieldList.contains(pfield)) {
                                    if (i > 0) {
                                        primaryCompareInfo.setBeforeField(tableStruInfoList.get(i - 1).getField());
                                    }
                                    addList.add(primaryCompareInfo);
                                }
                            }
                            if (deletefieldlist != null && deletefieldlist.size() > 0) {
                                for (String deleteStr : deletefieldlist) {
                                    // Statements are only written to the file and are never
                                    // executed here; getBytes uses the platform default charset.
                                    String deleteFieldsql = "ALTER TABLE " + tableName + " DROP " + deleteStr + ";\n";
                                    try {
                                        fos.write(deleteFieldsql.getBytes());
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            if (addList != null && addList.size() > 0) {
                                for (TableStruInfo tableStruInfo : addList) {
                                    String Field = tableStruInfo.getField();
                                    String type = tableStruInfo.getType();
                                    String beforeField = tableStruInfo.getBeforeField();
                                    String addFieldsql = "";
                                    // A null or empty beforeField means the column was first in
                                    // the reference, so no AFTER clause is added.
                                    if (beforeField != null && !beforeField.isEmpty()) {
                                        addFieldsql = "ALTER TABLE " + tableName + " ADD " + Field + " " + type + " AFTER " + beforeField + ";\n";
                                    } else {
                                        addFieldsql = "ALTER TABLE " + tableName + " ADD " + Field + " " + type + ";\n";
                                    }
                                    try {
                                        fos.write(addFieldsql.getBytes());
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            if (modifyList != null && modifyList.size() > 0) {
                                for (TableStruInfo tableStruInfo : modifyList) {
                                    String Field = tableStruInfo.getField();
                                    String type = tableStruInfo.getType();
                                    String key = tableStruInfo.getKye();
                                    // MODIFY carries only the reference type; nullability and
                                    // default value are not included in the statement.
                                    String modifyFieldSql = "ALTER TABLE " + tableName + " MODIFY " + Field + " " + type + ";\n";
                                    try {
                                        fos.write(modifyFieldSql.getBytes());
                                    } catch (IOException e) {
                                    }
                                    // A primary key is added when the reference marks this column
                                    // PRI but the other data source did not list it as PRI.
                                    if (key != null && key.equalsIgnoreCase("PRI") && !skeyList.contains(Field)) {
                                        String addKeySql = "ALTER TABLE " + tableName + " ADD PRIMARY KEY(" + Field + ");\n";
                                        try {
                                            fos.write(addKeySql.getBytes());
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Each differing table is listed once, however many data sources differ.
            if (!flag) {
                list.add(tableName);
            }
        }
        try {
            // Closes ddl.sql after all tables have been processed.
            fos.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取table表结构
     */
    public static List<TableStruInfo> getTableStruValue(String tableName, DataSource dataSource) {

        List<TableStruInfo> columeStrList = new ArrayList<>();

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            conn = dataSource.getConnection();
            stat = conn.createStatement();
            // Describes the table with MySQL-style backtick quoting, where embedded backticks are
            // doubled. The result columns read below are Field, Type, Null, Default and Key.
            String sql = "desc " + "`" + tableName.replace("`", "``") + "`";
            rs = stat.executeQuery(sql);

            while (rs.next()) {
                String field = rs.getString("Field");
                String type = rs.getString("Type");
                String isNull = rs.getString("Null");
                String defaultValue = rs.getString("Default");
                String key = rs.getString("Key");
                TableStruInfo tableStruInfo = new TableStruInfo();
                tableStruInfo.setField(field);
                tableStruInfo.setType(type);
                tableStruInfo.setIsNull(isNull);
                tableStruInfo.setDefauleValue(defaultValue);
                // kye is set only for PRI, so other key markers stay null and do not affect
                // comparisons. A null Key would make equals throw, which ends the read with the
                // columns collected so far.
                if (key.equals("PRI")) {
                    tableStruInfo.setKye(key);
                }
                columeStrList.add(tableStruInfo);
            }

        } catch (Exception e) {

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {

                }
            }
            if (stat != null) {
                try {
                    stat.close();
                } catch (Exception e) {

                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {

                }
            }
        }

        return columeStrList;

    }

}
