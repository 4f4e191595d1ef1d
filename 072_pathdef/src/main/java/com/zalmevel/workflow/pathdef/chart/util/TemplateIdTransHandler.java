/*
 * MyBatis type handler for template id columns. It binds a Long as its fastjson string form, and
 * on each read path returns null for SQL NULL or maps the stored number to a template index from 0
 * to 5 through transTemplateId.
 */
package com.zalmevel.workflow.pathdef.chart.util;

import com.alibaba.fastjson.JSON;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class TemplateIdTransHandler extends BaseTypeHandler<Long> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int index, Long templateId, JdbcType jdbcType) throws SQLException {
        // A Long serializes to its decimal digits, so the parameter is bound as text; for example,
        // 3 becomes "3".
        preparedStatement.setString(index, JSON.toJSONString(templateId));
    }

    @Override
    public Long getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // getLong yields 0 for SQL NULL, so wasNull must be checked right after it to tell a
        // stored 0 from a missing value.
        Long value = resultSet.getLong(columnName);
        if (resultSet.wasNull()) {
            return null;
        } else {
            return transTemplateId(value);
        }
    }

    @Override
    public Long getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        Long value = resultSet.getLong(columnIndex);
        if (resultSet.wasNull()) {
            return null;
        } else {
            return transTemplateId(value);
        }
    }

    @Override
    public Long getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        // Reads a CallableStatement output parameter with the same NULL check and mapping as the
        // ResultSet getters.
        long value = callableStatement.getLong(columnIndex);
        if (callableStatement.wasNull()) {
            return null;
        } else {
            return transTemplateId(value);
        }
    }

    /**
     * 将模板id转换为 0-5 的模板序号，未知id按 0 处理
     */
    public long transTemplateId(long templateId) {
        long tempLong = 0;
        // Values already in 0..5 pass through unchanged, so a stored index and a mapped id both
        // read back as an index.
        if (templateId >= 0 && templateId <= 5) {
            return templateId;
        }
        // Six fixed ids map to 0 through 5 in the order listed; for example, the third id yields
        // 2.
        if(templateId == 5799410297772127895L){
            tempLong = 0;
        }else if(templateId == 5799410297788027940L){
            tempLong = 1;
        }else if(templateId == 5799410297801927985L){
            tempLong = 2;
        }else if(templateId == 5799410297815428024L){
            tempLong = 3;
        }else if(templateId == 5799410297833728069L){
            tempLong = 4;
        }else if(templateId == 5799410297849928114L){
            tempLong = 5;
        }else {
            tempLong = 0;
        }
        return tempLong;
    }
}
