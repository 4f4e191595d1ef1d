/*
 * Reads RequestAsyncSubmitStatusEnum values for MyBatis from a column fetched as text rather than
 * as an int. Each read path takes the string through DataTransUtil.null2String, converts it with
 * DataTransUtil.getIntValue using -1 as the default argument, and resolves the result with
 * getAsyncStatusEnum. The write method has an empty body and binds nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 审批中-异步提交状态表处理器
 *
 **/
public class OperateAsyncStatusHandler extends BaseTypeHandler<RequestAsyncSubmitStatusEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, RequestAsyncSubmitStatusEnum asyncStatusEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public RequestAsyncSubmitStatusEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getString returns null for a SQL NULL. Going through null2String and then getIntValue,
        // rather than getInt, lets such a value take the -1 default path instead of JDBC's 0.
        String statusStr = DataTransUtil.null2String(rs.getString(columnName));
        // The -1 passed here is the fallback handed to getIntValue. Whatever getIntValue returns
        // is given to getAsyncStatusEnum unchanged.
        int status = DataTransUtil.getIntValue(statusStr, -1);
        return RequestAsyncSubmitStatusEnum.getAsyncStatusEnum(status);
    }

    @Override
    public RequestAsyncSubmitStatusEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        String statusStr = DataTransUtil.null2String(rs.getString(columnIndex));
        // Same text-to-int conversion as the label overload, so reading by label or by index gives
        // the same enum for the same cell.
        int status = DataTransUtil.getIntValue(statusStr, -1);
        return RequestAsyncSubmitStatusEnum.getAsyncStatusEnum(status);
    }

    @Override
    public RequestAsyncSubmitStatusEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the callable OUT parameter as a string, which must be registered before execution,
        // then applies the identical null2String and getIntValue chain.
        String statusStr = DataTransUtil.null2String(cs.getString(columnIndex));
        int status = DataTransUtil.getIntValue(statusStr, -1);
        return RequestAsyncSubmitStatusEnum.getAsyncStatusEnum(status);
    }
}
