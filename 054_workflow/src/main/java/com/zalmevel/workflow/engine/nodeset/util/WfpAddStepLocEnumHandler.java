/*
 * Lets MyBatis map WfpAddStepLocEnum to an integer column. Each write stores the enum's getType()
 * code, and each read looks the code up again through getAddStepLoc. BaseTypeHandler handles null
 * parameters itself, so only non-null values are written here.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepLocEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WfpAddStepLocEnumHandler extends BaseTypeHandler<WfpAddStepLocEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement,
                                    int i, WfpAddStepLocEnum wfpAddStepLocEnum,
                                    JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i, wfpAddStepLocEnum.getType());
    }

    @Override
    public WfpAddStepLocEnum getNullableResult(ResultSet resultSet,
                                               String columnName) throws SQLException {
        // getInt yields 0 for SQL NULL, so wasNull decides whether the column was really empty. An
        // empty column returns null and never reaches getAddStepLoc.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepLocEnum.getAddStepLoc(type);
    }

    @Override
    public WfpAddStepLocEnum getNullableResult(ResultSet resultSet,
                                               int i) throws SQLException {
        // Same handling as the read by column name, with the column addressed by index.
        int type = resultSet.getInt(i);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepLocEnum.getAddStepLoc(type);
    }

    @Override
    public WfpAddStepLocEnum getNullableResult(CallableStatement callableStatement,
                                               int i) throws SQLException {
        // OUT parameter of a callable statement. It keeps the same rule: check wasNull immediately
        // after getInt.
        int type = callableStatement.getInt(i);
        if (callableStatement.wasNull()) {
            return null;
        }
        return WfpAddStepLocEnum.getAddStepLoc(type);
    }

}
