/*
 * Stores Boolean fields in integer columns for MyBatis. Writes go through setParameter, which
 * saves true as 1 and false as 0. Reads go through the getResult and getNullableResult overloads,
 * which treat only the integer 1 as true. The getResult overrides read the column directly and
 * skip the base class's null checks, so no read path returns null.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class BooleanHandler extends BaseTypeHandler<Boolean> {
    @Override
    public void setParameter(PreparedStatement ps, int parameterIndex, Boolean parameter, JdbcType jdbcType) throws SQLException {
        // A non-null value is written here and never reaches setNonNullParameter. A null goes to
        // the base class, which writes SQL NULL using jdbcType.
        if (parameter != null) {
            ps.setInt(parameterIndex, parameter ? 1 : 0);
        } else {
            super.setParameter(ps, parameterIndex, parameter, jdbcType);
        }
    }

    @Override
    public Boolean getResult(ResultSet rs, String columnName) throws SQLException {
        // getInt returns 0 for a SQL NULL column, so NULL reads as false. So do 0 and any code
        // other than 1, such as 2.
        int code = rs.getInt(columnName);
        return code == 1 ? true : false;
    }

    @Override
    public Boolean getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return code == 1 ? true : false;
    }

    @Override
    public Boolean getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return code == 1 ? true : false;
    }

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, Boolean parameter, JdbcType jdbcType) throws SQLException {
        // Binds the same 1 or 0 that setParameter writes, so a value stored through either method
        // reads back the same.
        if(parameter != null) {
            preparedStatement.setInt(parameterIndex, parameter ? 1 : 0);
        }

    }

    @Override
    public Boolean getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return code == 1 ? true : false;
    }

    @Override
    public Boolean getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int code = resultSet.getInt(columnIndex);
        return code == 1 ? true : false;
    }

    @Override
    public Boolean getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        int code = callableStatement.getInt(columnIndex);
        return code == 1 ? true : false;
    }
}
