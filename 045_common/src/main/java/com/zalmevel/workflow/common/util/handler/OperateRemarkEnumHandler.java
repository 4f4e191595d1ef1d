/*
 * Reads OperateRemarkEnum values for MyBatis from integer columns. The label, index and callable
 * overloads each fetch the int and pass it to getOperateRemark. The write method has an empty body
 * and sets nothing on the statement.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 批次操作备注处理器
 *
 **/
public class OperateRemarkEnumHandler extends BaseTypeHandler<OperateRemarkEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, OperateRemarkEnum parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateRemarkEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // A SQL NULL reads as 0 through getInt. With no wasNull check, a NULL remark flag is
        // resolved as getOperateRemark(0).
        int isRemark = rs.getInt(columnName);
        return OperateRemarkEnum.getOperateRemark(isRemark);
    }

    @Override
    public OperateRemarkEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int isRemark = rs.getInt(columnIndex);
        return OperateRemarkEnum.getOperateRemark(isRemark);
    }

    @Override
    public OperateRemarkEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // The OUT parameter must be registered on the CallableStatement before execution. The
        // value is then mapped with getOperateRemark like the other overloads.
        int isRemark = cs.getInt(columnIndex);
        return OperateRemarkEnum.getOperateRemark(isRemark);
    }
}
