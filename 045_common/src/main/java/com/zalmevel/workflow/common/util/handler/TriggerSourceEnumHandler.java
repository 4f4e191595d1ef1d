package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores TriggerSourceEnum as its int code (column trigger_source) and reads it back with
 * TriggerSourceEnum.getTriggerSource. A NULL column reads as code 0 (NORMAL).
 */
public class TriggerSourceEnumHandler extends BaseTypeHandler<TriggerSourceEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, TriggerSourceEnum triggerSourceEnum, JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i, triggerSourceEnum.getCode());
    }

    @Override
    public TriggerSourceEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return TriggerSourceEnum.getTriggerSource(rs.getInt(columnName));
    }

    @Override
    public TriggerSourceEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return TriggerSourceEnum.getTriggerSource(rs.getInt(columnIndex));
    }

    @Override
    public TriggerSourceEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return TriggerSourceEnum.getTriggerSource(cs.getInt(columnIndex));
    }
}
