package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis type handler that stores MarkFieldTypeEnum as its integer code (the mark mappers name it, like
 * MarkTriggerTypeEnumHandler); an unknown code reads as null.
 */
public class MarkFieldTypeEnumHandler extends BaseTypeHandler<MarkFieldTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, MarkFieldTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getCode());
    }

    @Override
    public MarkFieldTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int i = rs.getInt(columnName);
        return rs.wasNull() ? null : MarkFieldTypeEnum.getEntityByCode(i);
    }

    @Override
    public MarkFieldTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int i = rs.getInt(columnIndex);
        return rs.wasNull() ? null : MarkFieldTypeEnum.getEntityByCode(i);
    }

    @Override
    public MarkFieldTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int i = cs.getInt(columnIndex);
        return cs.wasNull() ? null : MarkFieldTypeEnum.getEntityByCode(i);
    }
}
