/*
 * Turns an integer column into FreeNodeDataSourceEnum when MyBatis maps results. All three read
 * overloads fetch the int and hand it to getDataSource. The write method has an empty body, so it
 * binds nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 自由节点数据源转换器
 *
 **/
public class FreeNodeDataSourceHandler extends BaseTypeHandler<FreeNodeDataSourceEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, FreeNodeDataSourceEnum freeNodeDataSourceEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public FreeNodeDataSourceEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // The local isRemark holds the raw int of this column. A SQL NULL reads as 0 via getInt,
        // and with no wasNull check getDataSource receives 0.
        int isRemark = rs.getInt(columnName);
        return FreeNodeDataSourceEnum.getDataSource(isRemark);
    }

    @Override
    public FreeNodeDataSourceEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int isRemark = rs.getInt(columnIndex);
        return FreeNodeDataSourceEnum.getDataSource(isRemark);
    }

    @Override
    public FreeNodeDataSourceEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the OUT parameter at columnIndex, which must already be registered on the
        // CallableStatement, then applies the same getDataSource lookup.
        int isRemark = cs.getInt(columnIndex);
        return FreeNodeDataSourceEnum.getDataSource(isRemark);
    }
}
