package com.zalmevel.allinone.boot.config;

import java.util.Collections;
import java.util.Set;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.boot.sql.init.dependency.AbstractBeansOfTypeDependsOnDatabaseInitializationDetector;

/**
 * MyBatis 的 SqlSessionFactory（以及经由它的所有 Mapper）在数据库初始化脚本（各模块的 db/schema-*.sql）执行之后才创建，
 * 使启动期就查询数据库的 Bean 能看到表
 */
public class MybatisDependsOnDatabaseInitializationDetector extends AbstractBeansOfTypeDependsOnDatabaseInitializationDetector {

    @Override
    protected Set<Class<?>> getDependsOnDatabaseInitializationBeanTypes() {
        return Collections.singleton(SqlSessionFactory.class);
    }
}
