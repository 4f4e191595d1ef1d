// Stand-in for the platform ORM's page plugin: a query given a Page (this package's) fills that page with its rows
// and, when the page counts, with the number of rows the query has without its trailing LIMIT; not this product's code.
package com.zalmevel.teams.core.orm.mybatis;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.stereotype.Component;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
@Intercepts({@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, org.apache.ibatis.cache.CacheKey.class, BoundSql.class})})
public class PageResultInterceptor implements Interceptor {

    private static final Pattern LIMIT = Pattern.compile("\\s+LIMIT\\s+\\?(\\s*(OFFSET|,)\\s*\\?)?\\s*$", Pattern.CASE_INSENSITIVE);

    @Override
    @SuppressWarnings("unchecked")
    public Object intercept(Invocation invocation) throws Throwable {
        Object result = invocation.proceed();
        Object parameter = invocation.getArgs()[1];
        Page<Object> page = findPage(parameter);
        if (page != null && result instanceof List) {
            page.setResult(new ArrayList<>((List<Object>) result));
            if (page.isAutoCount()) {
                page.setTotalCount(count((Executor) invocation.getTarget(), (MappedStatement) invocation.getArgs()[0], parameter));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Page<Object> findPage(Object parameter) {
        if (parameter instanceof Page) {
            return (Page<Object>) parameter;
        }
        if (parameter instanceof Map) {
            for (Object value : ((Map<?, ?>) parameter).values()) {
                if (value instanceof Page) {
                    return (Page<Object>) value;
                }
            }
        }
        return null;
    }

    private static long count(Executor executor, MappedStatement ms, Object parameter) throws Exception {
        BoundSql boundSql = ms.getBoundSql(parameter);
        String sql = boundSql.getSql();
        List<ParameterMapping> mappings = new ArrayList<>(boundSql.getParameterMappings());
        Matcher limit = LIMIT.matcher(sql);
        if (limit.find()) {
            int marks = limit.group().replaceAll("[^?]", "").length();
            sql = sql.substring(0, limit.start());
            mappings = mappings.subList(0, mappings.size() - marks);
        }
        BoundSql countSql = new BoundSql(ms.getConfiguration(), "SELECT COUNT(*) FROM (" + sql + ") page_rows", mappings, parameter);
        for (ParameterMapping mapping : mappings) {
            String property = mapping.getProperty();
            if (boundSql.hasAdditionalParameter(property)) {
                countSql.setAdditionalParameter(property, boundSql.getAdditionalParameter(property));
            }
        }
        try (PreparedStatement ps = executor.getTransaction().getConnection().prepareStatement(countSql.getSql())) {
            new DefaultParameterHandler(ms, parameter, countSql).setParameters(ps);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }
}
