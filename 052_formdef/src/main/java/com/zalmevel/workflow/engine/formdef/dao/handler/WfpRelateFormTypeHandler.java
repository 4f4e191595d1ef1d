package com.zalmevel.workflow.engine.formdef.dao.handler;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores the relate form type as its code (for example "wea_form") and reads it back with
 * WfpRelateFormType.getRelateType.
 */
public class WfpRelateFormTypeHandler extends BaseTypeHandler<WfpRelateFormType> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, WfpRelateFormType parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, parameter.getCode());
    }

    @Override
    public WfpRelateFormType getNullableResult(ResultSet rs, String columnName) throws SQLException {
        String code = rs.getString(columnName);
        return code == null ? null : WfpRelateFormType.getRelateType(code);
    }

    @Override
    public WfpRelateFormType getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        String code = rs.getString(columnIndex);
        return code == null ? null : WfpRelateFormType.getRelateType(code);
    }

    @Override
    public WfpRelateFormType getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        String code = cs.getString(columnIndex);
        return code == null ? null : WfpRelateFormType.getRelateType(code);
    }
}
