/*
 * Maps integer status columns to RequestFlowStatusEnum when MyBatis reads rows, using
 * getFlowStatus for all three read paths: label, index and callable OUT parameter. The write
 * method has an empty body and binds no value.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class FlowStatusEnumHandler extends BaseTypeHandler<RequestFlowStatusEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, RequestFlowStatusEnum flowStatusEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public RequestFlowStatusEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // A SQL NULL comes back from getInt as 0, and with no wasNull check here the lookup runs
        // with 0. For example, a row whose status is NULL yields getFlowStatus(0).
        int flowStatus = rs.getInt(columnName);
        return RequestFlowStatusEnum.getFlowStatus(flowStatus);
    }

    @Override
    public RequestFlowStatusEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int flowStatus = rs.getInt(columnIndex);
        return RequestFlowStatusEnum.getFlowStatus(flowStatus);
    }

    @Override
    public RequestFlowStatusEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads a registered OUT parameter of the callable statement, then uses the same lookup as
        // the result-set overloads.
        int flowStatus = cs.getInt(columnIndex);
        return RequestFlowStatusEnum.getFlowStatus(flowStatus);
    }
}
