// Stand-in for the platform's MyBatis setup; not this product's code. The mappers of the parts take MyBatis-Plus
// Page arguments and expect them to page the query and count its rows; the SQL names the database of the shared
// tables (the watch table) as {$publicdb}, which the platform puts as the configured publicdb.
package com.zalmevel.common.mybatis.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.sql.Connection;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPageConfiguration {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(@Value("${publicdb:eteams}") String publicdb) {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new InnerInterceptor() {
            @Override
            public void beforePrepare(StatementHandler sh, Connection connection, Integer transactionTimeout) {
                PluginUtils.MPBoundSql boundSql = PluginUtils.mpBoundSql(sh.getBoundSql());
                boundSql.sql(boundSql.sql().replace("{$publicdb}", publicdb));
            }
        });
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
