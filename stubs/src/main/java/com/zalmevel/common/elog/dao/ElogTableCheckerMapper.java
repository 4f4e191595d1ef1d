// Stand-in for the platform's change-log (elog) table checker mapper; not this product's code.
package com.zalmevel.common.elog.dao;

import com.zalmevel.common.elog.dto.TableColumnBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/** Reads and creates log tables (MySQL / MariaDB information_schema). Table and column names are checked by the callers. */
@Mapper
public interface ElogTableCheckerMapper {

    @Select("<script>select table_name from information_schema.tables where table_schema = database()"
            + " and table_name in <foreach collection='tables' item='t' open='(' separator=',' close=')'>#{t}</foreach></script>")
    List<String> getAllExistTables(@Param("tables") Set<String> tables);

    @Select("select column_name as columnName, column_comment as columnComment, column_default as columnDefault"
            + " from information_schema.columns where table_schema = database() and table_name = #{tableName}")
    List<TableColumnBean> getTableStructure(@Param("tableName") String tableName);

    @Select("select column_key as COLUMN_KEY from information_schema.columns where table_schema = database()"
            + " and table_name = #{tableName} and column_name = #{columnName}")
    Map<String, Object> getTableIndex(@Param("tableName") String tableName, @Param("columnName") String columnName);

    @Update("create table ${tableName} (id bigint not null primary key, uuid varchar(64), log_date datetime,"
            + " modulename varchar(100), functionname varchar(100), tenant_key varchar(20), targetid varchar(100),"
            + " targetname varchar(1000), operatetypename varchar(100), log_operator bigint, operatorname varchar(200),"
            + " update_time datetime)")
    void createMainTable(@Param("tableName") String tableName);

    @Update("create table ${tableName} (id bigint not null primary key, mainid bigint, tenant_key varchar(20),"
            + " update_time datetime)")
    void createDetailTable(@Param("tableName") String tableName);

    @Update("create index index_${id} on ${tableName} (${column})")
    void createTableIndex(@Param("tableName") String tableName, @Param("column") String column, @Param("id") long id);

    @Update("${sql}")
    void createElogTable(@Param("sql") String sql);
}
