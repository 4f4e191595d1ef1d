/*
 * Decides whether a failed insert into wfc_requestbase was caused by the request name being longer
 * than its column: it returns "REQUESTNAME" when it was, and an empty string otherwise. It first
 * matches the stored exception's message against the length-error texts used for the dm/oracle and
 * mysql cases. Only if neither matches does it open a JDBC connection and read the column size
 * from the database metadata, comparing it with the request name's length. Any error during the
 * check also yields an empty string.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Optional;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
    wfc_requestbase表的requestName字段和实际填入值长度超过后的兼容处理
 */
public class CheckRequestInfoCmd extends AbstractCommand<String> {

    private static final Logger logger = LoggerFactory.getLogger(CheckRequestInfoCmd.class);

    /**
     * Used only on the metadata path, after both message checks have failed.
     */
    @Resource
    private DataSource dataSource;
    // 主流程信息
    private RequestBaseInfoEntity requestBase;
    // 表名
    private static final String TABLE_NAME = "wfc_requestbase";
    // 字段名
    private static final String REQUEST_NAME = "REQUESTNAME";
    // 数据库类型
    @Value("${spring.datasource.dbType:}")
    String dbType;
    // 最大循环次数
    private static final int MAX_COUNT = 10000;

    // 数据库插入报错时的异常信息
    private Exception e;

    /**
     * The exception may be null; its message is then treated as empty, so only the metadata
     * comparison can report an overlong name.
     */
    public CheckRequestInfoCmd(RequestBaseInfoEntity requestBase, Exception e) {
        this.requestBase = requestBase;
        this.e = e;
    }

    /**
     * Builds an entity carrying only the name, because the metadata comparison reads nothing else
     * from it.
     */
    public CheckRequestInfoCmd(String requestName, Exception e) {
        this.requestBase = new RequestBaseInfoEntity();
        this.requestBase.setRequestName(requestName);
        this.e = e;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The cheap message checks run before any connection is opened, so a recognised error
        // message never costs a database round trip.
        long start = System.currentTimeMillis();
        Connection connection = null;
        ResultSet columns = null;
        try {
            if (checkDm()) {
                return REQUEST_NAME;
            }
            if (checkMysql()) {
                return REQUEST_NAME;
            }
            connection = dataSource.getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // The catalog is null and the schema pattern is "%", so matching tables in any schema
            // are listed; the table name's case comes from getTableName.
            columns = metaData.getColumns(null, "%", getTableName(), "%");
            int count = 0;
            // Scanning stops after MAX_COUNT rows even if REQUESTNAME was never seen, and the
            // result is then an empty string.
            while (columns.next() && count < MAX_COUNT) {
                count++;
                String cName = DataTransUtil.null2String(columns.getString("COLUMN_NAME"));
                if (!cName.equalsIgnoreCase(REQUEST_NAME)) {
                    continue;
                }
                // Example: with COLUMN_SIZE 200, a 201-character name returns REQUEST_NAME, while
                // a name of exactly 200 characters returns an empty string.
                int cSize = DataTransUtil.getIntValue(columns.getString("COLUMN_SIZE"));

                // A null entity or a null name becomes an empty string of length 0, which never
                // exceeds the column size.
                String rName = DataTransUtil.null2String(Optional.ofNullable(requestBase).map(RequestBaseInfoEntity::getRequestName).orElse(""));
                if (rName.length() > cSize) {
                    return REQUEST_NAME;
                }
                // The first REQUESTNAME column found decides the result, so a same-named column in
                // another schema is never compared.
                return "";
            }
            return "";
        } catch (Throwable t) {
            logger.error("-----> 校验流程字段是否超长异常：", t);
            return "";
        } finally {
            // The result set and connection are closed here on every path, including after
            // exceptions. Close failures are only logged.
            if (columns != null) {
                try {
                    columns.close();
                } catch (Throwable ex) {
                    logger.error("-----> 关闭连接异常：", ex);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable ex) {
                    logger.error("-----> 关闭连接异常：", ex);
                }
            }
            // Timing sits in the finally block, so early returns and failures are measured too.
            long end = System.currentTimeMillis();
            logger.info("-----> 校验流程标题超长耗时：dbType = {},time = {}", dbType, end - start);
        }
    }

    /**
     * 按当前数据源的类型id返回对应大小写的表名，供读取数据库元数据时使用
     */
    private String getTableName() {
        String dbId = DataTransUtil.null2String(DatabaseUtil.getDatabaseId());
        String tableName = TABLE_NAME;
        logger.error("-----> databaseId = {}", dbId);
        // Example: the id "oracle" gives WFC_REQUESTBASE; an unrecognised or empty id keeps the
        // name in its lowercase form.
        switch (dbId) {
            case "dm":
            case "oracle":
            case "st":
                tableName = tableName.toUpperCase();
                break;
            case "mysql":
            case "sqlserver":
            case "postgresql":
                tableName = tableName.toLowerCase();
                break;
            default:
                break;
        }
        return tableName;
    }

    /**
     * 校验当前错误是否是字段过长，是就走兼容逻辑（只兼容达梦）
     */
    private boolean checkDm() {
        String dbId = DataTransUtil.null2String(DatabaseUtil.getDatabaseId());
        // 判断当前库是否是达梦库
        if ("dm".equals(dbType) || "dm".equals(dbId) || "oracle".equals(dbId)) {
            String msg = Optional.ofNullable(e).map(Throwable::getMessage).orElse("");
            String requestname = "Column [REQUESTNAME] out of length";
            String requestnameLower = "Column [requestname] out of length";
            // 判断当前异常是否是字段超长
            int f1 = msg.indexOf(requestname);
            int f2 = msg.indexOf(requestnameLower);
            if (f1 >= 0 || f2 >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验当前错误是否是字段过长，是就走兼容逻辑（只兼容msql）
     */
    private boolean checkMysql() {
        String dbId = DataTransUtil.null2String(DatabaseUtil.getDatabaseId());
        // 判断当前库是否是Msql库
        if ("mysql".equals(this.getDbType()) || "mysql".equals(dbId)) {
            String msg = Optional.ofNullable(e).map(Throwable::getMessage).orElse("");
            String requestnameLower = "Data too long for column 'requestname'";
            String requestname = "Data too long for column 'REQUESTNAME'";
            // 判断当前异常是否是字段超长
            int f1 = msg.indexOf(requestnameLower);
            int f2 = msg.indexOf(requestname);
            if (f1 >= 0 || f2 >= 0) {
                return true;
            }
        }
        return false;
    }

    private String getDbType() {
        return this.dbType;
    }
}
