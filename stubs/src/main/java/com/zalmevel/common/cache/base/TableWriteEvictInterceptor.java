// Stand-in for the platform cache's table watch: a write (insert, update, delete) to a table drops the cache entries
// that were stored with that table's name (BaseCache.setWithTableNames); not this product's code.
package com.zalmevel.common.cache.base;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
@Intercepts(@Signature(type = StatementHandler.class, method = "update", args = {Statement.class}))
public class TableWriteEvictInterceptor implements Interceptor {

    private static final Pattern WRITTEN_TABLE = Pattern.compile("\\b(?:INSERT\\s+(?:IGNORE\\s+)?INTO|UPDATE|DELETE\\s+FROM|REPLACE\\s+INTO)\\s+`?(\\w+)`?",
            Pattern.CASE_INSENSITIVE);

    @Autowired
    private MemoryBaseCache cache;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object result = invocation.proceed();
        // the SQL the statement ran, as MyBatis built it for this call
        Matcher table = WRITTEN_TABLE.matcher(((StatementHandler) invocation.getTarget()).getBoundSql().getSql());
        while (table.find()) {
            cache.delByTable(table.group(1).toLowerCase());
        }
        return result;
    }
}
