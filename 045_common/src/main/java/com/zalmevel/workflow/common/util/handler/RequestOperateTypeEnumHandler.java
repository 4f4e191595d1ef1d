/*
 * Reads a string column into a RequestOperateTypeEnum for MyBatis by handing the raw text to
 * RequestOperateTypeEnum.getOperateType, whether the value comes by column name, column index or
 * callable-statement output index.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class RequestOperateTypeEnumHandler extends BaseTypeHandler<RequestOperateTypeEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, RequestOperateTypeEnum parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public RequestOperateTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // Unlike the log-type handlers here, the value is not passed through null2String, so
        // getOperateType receives null when the column is SQL NULL.
        String src = rs.getString(columnName);
        return RequestOperateTypeEnum.getOperateType(src);
    }

    @Override
    public RequestOperateTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        String src = rs.getString(columnIndex);
        return RequestOperateTypeEnum.getOperateType(src);
    }

    @Override
    public RequestOperateTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        String src = cs.getString(columnIndex);
        return RequestOperateTypeEnum.getOperateType(src);
    }
}
