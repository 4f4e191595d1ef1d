/*
 * Reads OperateSmallTypeEnum values for MyBatis from integer columns through getOperateType.
 * Unlike OperateSmallTypeHandler, which maps the same enum, it has no wasNull check. The write
 * method has an empty body and binds nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class OperateTypeEnumHandler extends BaseTypeHandler<OperateSmallTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, OperateSmallTypeEnum operateTypeEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateSmallTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // A SQL NULL comes back from getInt as 0 and is passed on as getOperateType(0). In
        // OperateSmallTypeHandler the same cell would yield null.
        int code = rs.getInt(columnName);
        return OperateSmallTypeEnum.getOperateType(code);
    }

    @Override
    public OperateSmallTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return OperateSmallTypeEnum.getOperateType(code);
    }

    @Override
    public OperateSmallTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the registered OUT parameter as an int and resolves it with the same lookup, again
        // with no NULL distinction.
        int code = cs.getInt(columnIndex);
        return OperateSmallTypeEnum.getOperateType(code);
    }
}
