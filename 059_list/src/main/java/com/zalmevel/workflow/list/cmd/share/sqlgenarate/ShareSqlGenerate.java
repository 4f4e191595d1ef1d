package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import java.util.List;
import java.util.Map;

/**
 * 共享查询sql
 */
public interface ShareSqlGenerate {
    /**
     * 获取共享查询sql
     * @return 共享查询sql
     */
    String getShareSql();

    /**
     * 获取共享查询sql对应条件
     * @return 查询sql对应的参数集合
     */
    List<Map<String,Object>> getShareSqlParamMapList();

    /**
     * 获取注解参数
     * @return 注解参数
     */
    Map<String, String> getShareAnnotationValueMap();
}
