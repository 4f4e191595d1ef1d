/*
 * Maps string columns to RequestListDimensionEnum when MyBatis reads rows. Each overload reads the
 * text and passes it unchanged to getDimensionByStr. The write method has an empty body and binds
 * nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 请求列表相关枚举处理类
 *
 **/
public class RequestListDimensionHandler extends BaseTypeHandler<RequestListDimensionEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, RequestListDimensionEnum parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public RequestListDimensionEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getString returns null for a SQL NULL, and that null is passed straight to
        // getDimensionByStr without any guard here.
        String dimension = rs.getString(columnName);
        return RequestListDimensionEnum.getDimensionByStr(dimension);
    }

    @Override
    public RequestListDimensionEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        String dimension = rs.getString(columnIndex);
        return  RequestListDimensionEnum.getDimensionByStr(dimension);
    }

    @Override
    public RequestListDimensionEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the registered OUT parameter as text and resolves it with the same
        // getDimensionByStr call, so null input is handled identically.
        String dimension = cs.getString(columnIndex);
        return  RequestListDimensionEnum.getDimensionByStr(dimension);
    }
}
