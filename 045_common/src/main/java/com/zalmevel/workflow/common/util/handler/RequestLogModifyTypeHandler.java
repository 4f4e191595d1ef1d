/*
 * Lets MyBatis read a string column as a FlowOpinionOperateTypeEnum: each of the three read
 * methods fetches the value by column name, column index or callable-statement output index,
 * passes it through DataTransUtil.null2String and resolves it with getFlowOpinionOperateTypeEnum.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class RequestLogModifyTypeHandler extends BaseTypeHandler<FlowOpinionOperateTypeEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, FlowOpinionOperateTypeEnum requestLogModifyTypeEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public FlowOpinionOperateTypeEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        // Going through null2String means the enum lookup gets that helper's value instead of the
        // null JDBC returns for SQL NULL; the two methods below repeat this step for index-based
        // access.
        String logtypeStr = DataTransUtil.null2String(resultSet.getString(s));
        return FlowOpinionOperateTypeEnum.getFlowOpinionOperateTypeEnum(logtypeStr);
    }

    @Override
    public FlowOpinionOperateTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        String logtypeStr = DataTransUtil.null2String(resultSet.getString(i));
        return FlowOpinionOperateTypeEnum.getFlowOpinionOperateTypeEnum(logtypeStr);
    }

    @Override
    public FlowOpinionOperateTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        String logtypeStr = DataTransUtil.null2String(callableStatement.getString(i));
        return FlowOpinionOperateTypeEnum.getFlowOpinionOperateTypeEnum(logtypeStr);
    }
}
