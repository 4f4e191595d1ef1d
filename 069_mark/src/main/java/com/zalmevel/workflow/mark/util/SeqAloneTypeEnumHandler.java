package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.mark.type.SeqAloneTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis type handler that stores SeqAloneTypeEnum as its integer code (the mark mappers name it, like
 * MarkTriggerTypeEnumHandler); an unknown code reads as null.
 */
public class SeqAloneTypeEnumHandler extends BaseTypeHandler<SeqAloneTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, SeqAloneTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getValue());
    }

    @Override
    public SeqAloneTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int i = rs.getInt(columnName);
        return rs.wasNull() ? null : SeqAloneTypeEnum.getSeqAloneType(i);
    }

    @Override
    public SeqAloneTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int i = rs.getInt(columnIndex);
        return rs.wasNull() ? null : SeqAloneTypeEnum.getSeqAloneType(i);
    }

    @Override
    public SeqAloneTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int i = cs.getInt(columnIndex);
        return cs.wasNull() ? null : SeqAloneTypeEnum.getSeqAloneType(i);
    }
}
