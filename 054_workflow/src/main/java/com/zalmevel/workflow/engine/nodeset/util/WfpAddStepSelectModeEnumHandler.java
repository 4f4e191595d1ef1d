/*
 * Lets MyBatis map WfpAddStepSelectModeEnum to an integer column. Writes store getType(), and the
 * three reads (by column name, by column index and from a callable statement) rebuild the enum
 * with getSelectMode. BaseTypeHandler handles null parameters itself, so setNonNullParameter sees
 * only real values.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WfpAddStepSelectModeEnumHandler extends BaseTypeHandler<WfpAddStepSelectModeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement,
                                    int i, WfpAddStepSelectModeEnum wfpAddStepSelectModeEnum,
                                    JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i, wfpAddStepSelectModeEnum.getType());
    }

    @Override
    public WfpAddStepSelectModeEnum getNullableResult(ResultSet resultSet,
                                                      String columnName) throws SQLException {
        // getInt cannot show NULL, because it returns 0. wasNull, called right after it, lets a
        // NULL column come back as null rather than the mode for code 0.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepSelectModeEnum.getSelectMode(type);
    }

    @Override
    public WfpAddStepSelectModeEnum getNullableResult(ResultSet resultSet,
                                                      int i) throws SQLException {
        // Index-based read with the same NULL rule as the read by column name.
        int type = resultSet.getInt(i);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepSelectModeEnum.getSelectMode(type);
    }

    @Override
    public WfpAddStepSelectModeEnum getNullableResult(CallableStatement callableStatement,
                                                      int i) throws SQLException {
        // Callable-statement read. wasNull is checked here for the same reason.
        int type = callableStatement.getInt(i);
        if (callableStatement.wasNull()) {
            return null;
        }
        return WfpAddStepSelectModeEnum.getSelectMode(type);
    }

}
