/*
 * Lets MyBatis map WfpAddStepDefSignAttrEnum to an integer column. Writes store getType(), and
 * reads rebuild the enum with getDefSignAttr. BaseTypeHandler handles null parameters itself, so
 * setNonNullParameter never receives null.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WfpAddStepDefSignAttrEnumHandler extends BaseTypeHandler<WfpAddStepDefSignAttrEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement,
                                    int i, WfpAddStepDefSignAttrEnum wfpAddStepDefSignAttrEnum,
                                    JdbcType jdbcType) throws SQLException {
        preparedStatement.setInt(i, wfpAddStepDefSignAttrEnum.getType());
    }

    @Override
    public WfpAddStepDefSignAttrEnum getNullableResult(ResultSet resultSet,
                                                       String columnName) throws SQLException {
        // A NULL column reads as 0 through getInt, so wasNull is checked before the lookup. That
        // way NULL comes back as null instead of whatever getDefSignAttr returns for code 0.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepDefSignAttrEnum.getDefSignAttr(type);
    }

    @Override
    public WfpAddStepDefSignAttrEnum getNullableResult(ResultSet resultSet,
                                                       int i) throws SQLException {
        // Positional variant of the read by column name. It applies the same NULL check, which
        // must directly follow getInt.
        int type = resultSet.getInt(i);
        if (resultSet.wasNull()) {
            return null;
        }
        return WfpAddStepDefSignAttrEnum.getDefSignAttr(type);
    }

    @Override
    public WfpAddStepDefSignAttrEnum getNullableResult(CallableStatement callableStatement,
                                                       int i) throws SQLException {
        // Stored procedure OUT parameter read. The NULL check works as it does for result sets,
        // because getInt alone cannot tell NULL from 0.
        int type = callableStatement.getInt(i);
        if (callableStatement.wasNull()) {
            return null;
        }
        return WfpAddStepDefSignAttrEnum.getDefSignAttr(type);
    }

}
