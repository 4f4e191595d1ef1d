/*
 * Reads a numeric log-type column into a RequestLogTypeEnum for MyBatis. The three read methods
 * share one rule: the text is parsed as an int with -1 as the fallback, values above CODE become
 * CUSTOM_OPERATE_FLOW carrying the raw number, and anything else is resolved through
 * getRequestLogEnum.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class RequestLogTypeHandler extends BaseTypeHandler<RequestLogTypeEnum>{

    /**
     * Threshold for custom operate flows; the test against it is strict, so 100 itself is still
     * looked up through getRequestLogEnum.
     */
    private int CODE = 100;

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, RequestLogTypeEnum parameter, JdbcType jdbcType)
            throws SQLException {
    }

    @Override
    public RequestLogTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        String logtypeStr = DataTransUtil.null2String(rs.getString(columnName));
        int logType = DataTransUtil.getIntValue(logtypeStr,-1);
        RequestLogTypeEnum logTypeEnum = RequestLogTypeEnum.CUSTOM_OPERATE_FLOW;
        // Example: "105" yields CUSTOM_OPERATE_FLOW with its code set to 105, while "7", or -1
        // from the fallback, goes to getRequestLogEnum.
        if(logType > CODE){
            logTypeEnum.setCode(logType);
        }else{
            logTypeEnum = RequestLogTypeEnum.getRequestLogEnum(logType);
        }
        return logTypeEnum;
    }

    @Override
    public RequestLogTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        // Same parsing and threshold as the column-name variant, applied to a column index.
        String logtypeStr = DataTransUtil.null2String(rs.getString(columnIndex));
        int logType = DataTransUtil.getIntValue(logtypeStr,-1);
        RequestLogTypeEnum logTypeEnum = RequestLogTypeEnum.CUSTOM_OPERATE_FLOW;
        if(logType > CODE){
            logTypeEnum.setCode(logType);
        }else{
            logTypeEnum = RequestLogTypeEnum.getRequestLogEnum(logType);
        }
        return logTypeEnum;
    }

    @Override
    public RequestLogTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        String logtypeStr = DataTransUtil.null2String(cs.getString(columnIndex));
        int logType = DataTransUtil.getIntValue(logtypeStr,-1);
        RequestLogTypeEnum logTypeEnum = RequestLogTypeEnum.CUSTOM_OPERATE_FLOW;
        if(logType > CODE){
            logTypeEnum.setCode(logType);
        }else{
            logTypeEnum = RequestLogTypeEnum.getRequestLogEnum(logType);
        }
        return logTypeEnum;
    }
}
