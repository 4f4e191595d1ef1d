package com.zalmevel.workflow.pathdef.global.dao;

import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.stereotype.Component;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows that {@link CreateNewVersionDao} and {@link WfGlobalDao} read as maps keep a key for every selected column,
 * NULL ones too: a version copy and DataCopyUtil name their insert columns by a row's keys, and MyBatis leaves a NULL
 * column out of a map.
 */
@Component
@Intercepts(@Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class}))
public class RowMapNullColumnInterceptor implements Interceptor {

    @Override
    @SuppressWarnings("unchecked")
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement statement = (MappedStatement) SystemMetaObject.forObject(invocation.getTarget())
                .getValue("mappedStatement");
        if (!statement.getId().startsWith(CreateNewVersionDao.class.getName() + ".")
                && !statement.getId().startsWith(WfGlobalDao.class.getName() + ".")) {
            return invocation.proceed();
        }
        ResultSet resultSet = ((Statement) invocation.getArgs()[0]).getResultSet();
        if (resultSet == null) {
            return invocation.proceed();
        }
        ResultSetMetaData metaData = resultSet.getMetaData();
        List<String> columns = new ArrayList<>();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            columns.add(metaData.getColumnLabel(i));
        }
        List<?> rows = (List<?>) invocation.proceed();
        for (Object row : rows) {
            if (row instanceof Map) {
                columns.forEach(column -> ((Map<String, Object>) row).putIfAbsent(column, null));
            }
        }
        return rows;
    }
}
