/*
 * Maps a column holding a dash-separated string to a Long for MyBatis results. It splits the text
 * on "-" and parses the second piece, so "12-345" gives 345. A value with no dash yields -1.
 */
package com.zalmevel.workflow.list.builddata.util;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only reading is implemented; the parameter-setting override has an empty body.
 */
public class RequestListBuildDataCidHandler extends BaseTypeHandler<Long> {

    private static final Logger logger = LoggerFactory.getLogger(RequestListBuildDataCidHandler.class);

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Long parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public Long getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // Defaults to a single element, so if reading or splitting throws, the method returns -1
        // instead of failing.
        String[] minIsremarkCid = {"0"};
        try {
            minIsremarkCid = DataTransUtil.null2String(rs.getString(columnName)).split("-");
            // Logs the raw column text on each read by column name.
            logger.info(rs.getString(columnName));
        } catch (Exception e) {
            logger.error("err", e);
        }

        return minIsremarkCid.length > 1 ? DataTransUtil.getLongValue(minIsremarkCid[1]) : -1L;
    }

    @Override
    public Long getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        // Unlike the name-based variant, failures here are not caught and reach the caller as
        // SQLException.
        String[] minIsremarkCid = DataTransUtil.null2String(rs.getString(columnIndex)).split("-");
        return minIsremarkCid.length > 1 ? DataTransUtil.getLongValue(minIsremarkCid[1]) : -1L;
    }

    @Override
    public Long getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        String[] minIsremarkCid = DataTransUtil.null2String(cs.getString(columnIndex)).split("-");
        return minIsremarkCid.length > 1 ? DataTransUtil.getLongValue(minIsremarkCid[1]) : -1L;
    }
}
