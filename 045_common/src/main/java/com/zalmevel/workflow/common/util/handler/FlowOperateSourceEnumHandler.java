/*
 * Reads FlowOperateSourceEnum values for MyBatis from integer columns, either by column label, by
 * column index or from a stored-procedure OUT parameter. Each path fetches the int and passes it
 * to getFlowOperateSource. The write method has an empty body, so it sets nothing on the
 * statement.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class FlowOperateSourceEnumHandler extends BaseTypeHandler<FlowOperateSourceEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, FlowOperateSourceEnum flowOperateSourceEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public FlowOperateSourceEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getInt returns 0 for a SQL NULL, and there is no wasNull check, so a NULL column is
        // looked up as code 0 rather than returned as null.
        int flowOperateSource = rs.getInt(columnName);
        return FlowOperateSourceEnum.getFlowOperateSource(flowOperateSource);
    }

    @Override
    public FlowOperateSourceEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int flowOperateSource = rs.getInt(columnIndex);
        return  FlowOperateSourceEnum.getFlowOperateSource(flowOperateSource);
    }

    @Override
    public FlowOperateSourceEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // The OUT parameter at columnIndex must be registered on the CallableStatement before
        // execution for this read to succeed.
        int flowOperateSource = cs.getInt(columnIndex);
        return  FlowOperateSourceEnum.getFlowOperateSource(flowOperateSource);
    }
}
