package com.zalmevel.workflow.engine.signshow.dao.handler;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores the sign display scene as its code (0..3) and reads it back with WfpSignShowSceneEnum.getScene.
 */
public class WfpSignShowSceneHandler extends BaseTypeHandler<WfpSignShowSceneEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, WfpSignShowSceneEnum parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getCode());
    }

    @Override
    public WfpSignShowSceneEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return rs.wasNull() ? null : WfpSignShowSceneEnum.getScene(code);
    }

    @Override
    public WfpSignShowSceneEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return rs.wasNull() ? null : WfpSignShowSceneEnum.getScene(code);
    }

    @Override
    public WfpSignShowSceneEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return cs.wasNull() ? null : WfpSignShowSceneEnum.getScene(code);
    }
}
