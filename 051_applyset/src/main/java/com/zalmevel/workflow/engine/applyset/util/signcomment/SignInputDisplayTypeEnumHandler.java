/*
 * MyBatis type handler that writes a SignInuptDisplayTypeEnum as its integer type code and
 * rebuilds the enum from an int column. Each read calls wasNull after getInt, because getInt
 * returns 0 for SQL NULL. A NULL column therefore maps to null instead of to whatever enum code 0
 * resolves to.
 */
package com.zalmevel.workflow.engine.applyset.util.signcomment;

import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SignInputDisplayTypeEnumHandler extends BaseTypeHandler<SignInuptDisplayTypeEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, SignInuptDisplayTypeEnum signInuptDisplayTypeEnum, JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler only routes non-null values here and handles null parameters itself.
        preparedStatement.setInt(i,signInuptDisplayTypeEnum.getType());
    }

    @Override
    public SignInuptDisplayTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
      int type = resultSet.getInt(columnName);
      if(resultSet.wasNull()){
          return null;
      }else{
          // The stored code is turned back into an enum through the enum's own lookup by type.
          return     SignInuptDisplayTypeEnum.getSignInuptDisPlayTypeEnum(type);
      }
    }

    @Override
    public SignInuptDisplayTypeEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int type = resultSet.getInt(columnIndex);
        if(resultSet.wasNull()){
            return null;
        }else{
            return     SignInuptDisplayTypeEnum.getSignInuptDisPlayTypeEnum(type);
        }
    }

    @Override
    public SignInuptDisplayTypeEnum getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        // The same read logic, used for stored-procedure output parameters.
        int type = callableStatement.getInt(columnIndex);
        if(callableStatement.wasNull()){
            return null;
        }else{
            return     SignInuptDisplayTypeEnum.getSignInuptDisPlayTypeEnum(type);
        }
    }
}
