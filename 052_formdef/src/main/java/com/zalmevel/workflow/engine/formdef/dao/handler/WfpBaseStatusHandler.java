package com.zalmevel.workflow.engine.formdef.dao.handler;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Reads the workflow base status as its int code and converts it with WfpBaseStatus.getBaseStatus.
 */
public class WfpBaseStatusHandler extends BaseTypeHandler<WfpBaseStatus> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, WfpBaseStatus parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getCode());
    }

    @Override
    public WfpBaseStatus getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return rs.wasNull() ? null : WfpBaseStatus.getBaseStatus(code);
    }

    @Override
    public WfpBaseStatus getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return rs.wasNull() ? null : WfpBaseStatus.getBaseStatus(code);
    }

    @Override
    public WfpBaseStatus getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return cs.wasNull() ? null : WfpBaseStatus.getBaseStatus(code);
    }
}
