/*
 * Lets MyBatis map WfpAddStepDefFlowTypeEnum to an integer column. A write stores the enum's
 * getType() code, and each of the three reads turns the stored code back into an enum through
 * getDefFlowType. BaseTypeHandler handles null parameters itself, so only non-null enums reach
 * setNonNullParameter.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WfpAddStepDefFlowTypeEnumHandler extends BaseTypeHandler<WfpAddStepDefFlowTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement,
                                    int i, WfpAddStepDefFlowTypeEnum wfpAddStepDefFlowTypeEnum,
                                    JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i, wfpAddStepDefFlowTypeEnum.getType());
    }

    @Override
    public WfpAddStepDefFlowTypeEnum getNullableResult(ResultSet resultSet,
                                                       String columnName) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull must be checked right after it. That check
        // separates a missing value from a stored 0, and a NULL column gives a null enum instead
        // of the lookup of code 0.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepDefFlowTypeEnum.getDefFlowType(type);
    }

    @Override
    public WfpAddStepDefFlowTypeEnum getNullableResult(ResultSet resultSet,
                                                       int i) throws SQLException {
        // Same NULL rule as the read by column name, with the column given by its position.
        int type = resultSet.getInt(i);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepDefFlowTypeEnum.getDefFlowType(type);
    }

    @Override
    public WfpAddStepDefFlowTypeEnum getNullableResult(CallableStatement callableStatement,
                                                       int i) throws SQLException {
        // Reads an OUT parameter of a stored procedure call. wasNull is needed for the same reason
        // as in the ResultSet reads.
        int type = callableStatement.getInt(i);
        if (callableStatement.wasNull()) {
            return null;
        }
        return WfpAddStepDefFlowTypeEnum.getDefFlowType(type);
    }

}
