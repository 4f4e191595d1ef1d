/*
 * MyBatis mapper that reads one AuthRespSetEntity by workflow id and tenant key, with null when no
 * row matches, and inserts or updates that entity whole, each write returning the affected row
 * count.
 */
package com.zalmevel.workflow.engine.pathset.dao.authresp;

import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description 权限与责任人设置
 */
@Mapper
public interface AuthRespSetDao {


    AuthRespSetEntity getAuthRespSetInfo(@Param("workflowId") long wfId, @Param("tenantKey") String tenantKey);

    //新建
    public long addAuthRespSet(AuthRespSetEntity authRespSetEntity);

    //更新
    public long updateAuthRespSet(AuthRespSetEntity authRespSetEntity);
}
