/*
 * Maps one workflow's function settings to the database through MyBatis, which generates the
 * implementation. Each call is scoped either by workflow id and tenant key or by the entity passed
 * in.
 */
package com.zalmevel.workflow.pathdef.path.dao.funcmanage;

import com.zalmevel.workflow.pathdef.path.entity.funcmanage.FunctionSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads one FunctionSetEntity per workflow, then inserts or updates it; the boolean results come
 * from the mapped statements.
 */
@Mapper
public interface FunctionSetDao {

    /**
     * 根据流程id得到功能管理信息
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    FunctionSetEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 保存功能管理设置
     *
     * @param functionSetEntity
     * @return
     */
    boolean insert(FunctionSetEntity functionSetEntity);

    /**
     * 更新功能管理设置
     *
     * @param functionSetEntity
     * @return
     */
    boolean updateForwardCirculate(FunctionSetEntity functionSetEntity);
}
