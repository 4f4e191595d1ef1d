/*
 * Lets MyBatis store the sub-type enum as its integer getType code and read it back through
 * getSubType. A NULL column maps to a null enum in each of the three read methods instead of being
 * looked up as 0.
 */
package com.zalmevel.workflow.engine.applyset.util.orgformat;

import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatSubTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SubTypeEnumHandler extends BaseTypeHandler<WfpOrgFormatSubTypeEnum> {
    /**
     * Null parameters are dealt with by BaseTypeHandler before this is called, so the constant is
     * non-null here. The column is written with setInt whatever jdbcType says.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpOrgFormatSubTypeEnum wfpOrgFormatSubTypeEnum, JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i,wfpOrgFormatSubTypeEnum.getType());
    }

    @Override
    public WfpOrgFormatSubTypeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int type = rs.getInt(columnName);
        // A NULL column comes back from getInt as 0, so the wasNull check must follow the read
        // before the code is converted.
        if (rs.wasNull()){
            return null;
        }
        return WfpOrgFormatSubTypeEnum.getSubType(type);
    }

    @Override
    public WfpOrgFormatSubTypeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int type = rs.getInt(columnIndex);
        if (rs.wasNull()){
            return null;
        }
        return WfpOrgFormatSubTypeEnum.getSubType(type);
    }

    @Override
    public WfpOrgFormatSubTypeEnum getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        int type = callableStatement.getInt(columnIndex);
        if (callableStatement.wasNull()){
            return null;
        }
        return WfpOrgFormatSubTypeEnum.getSubType(type);
    }
}
