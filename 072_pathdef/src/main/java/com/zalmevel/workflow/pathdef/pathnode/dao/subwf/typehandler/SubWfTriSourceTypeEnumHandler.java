/*
 * Translates WfpSubWfTrSourceTypeEnum to and from an integer database column for MyBatis. Writes
 * bind the constant's getCode() as INT. Reads obtain an int from a result set, by name or index,
 * or from a callable statement, then resolve it with WfpSubWfTrSourceTypeEnum.getEnumByCode. No
 * fields are held, so concurrent use shares no state.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程触发来源类型 TypeHandler
 */
public class SubWfTriSourceTypeEnumHandler extends BaseTypeHandler<WfpSubWfTrSourceTypeEnum> {

    /**
     * Only a null value reaches the base class, which sets SQL NULL with the given jdbcType.
     * Otherwise the code is bound directly, e.g. getCode() of 1 binds INT 1.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfTrSourceTypeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    /**
     * Named-column read done here instead of via getNullableResult. A SQL NULL becomes 0 through
     * getInt and is then looked up as code 0.
     */
    @Override
    public WfpSubWfTrSourceTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTrSourceTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTrSourceTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }

    /**
     * Binds the code as INT, as setParameter does. A null argument sets nothing.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfTrSourceTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfTrSourceTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTrSourceTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }

    /**
     * For stored-procedure OUT parameters, using the same int-to-constant lookup as the ResultSet
     * reads.
     */
    @Override
    public WfpSubWfTrSourceTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfTrSourceTypeEnum.getEnumByCode(code);
    }


}
