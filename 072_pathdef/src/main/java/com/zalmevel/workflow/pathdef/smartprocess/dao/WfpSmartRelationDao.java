/*
 * MyBatis mapper for the per-workflow smart relation record. The record is read by workflow id and
 * tenant, and written either by insert or by one of two update-by-workflow-id statements.
 * UpdateRemarkShowSetChangeCmd uses the get, the insert and the remark update.
 */
package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpSmartRelationDao {

    /**
     * 根据流程ID获取流程-是否更新主表设置
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpSmartRelationEntity getWfpSmartRelationEntity(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 流程-是否更新主表设置保存接口
     * @param wfpSmartRelationEntity
     * @return
     */
    int insertWfpSmartRelationEntity(WfpSmartRelationEntity wfpSmartRelationEntity);


    /**
     * 根据流程ID更新
     * @param wfpSmartRelationEntity
     * @return
     */
    int updateWfpSmartRelationEntityByWorkflowId(WfpSmartRelationEntity wfpSmartRelationEntity);

    /**
     *  流程-是否系统批注设置
     * @param wfpSmartRelationEntity
     * @return
     */
    int updateWfpSmartRemarkByWorkflowId(WfpSmartRelationEntity wfpSmartRelationEntity);

}
