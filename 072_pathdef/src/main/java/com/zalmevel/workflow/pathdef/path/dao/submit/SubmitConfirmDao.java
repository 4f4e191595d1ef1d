/*
 * MyBatis mapper that adds, reads, updates and deletes a workflow's submit-confirmation setting.
 * Reads and deletes are keyed by workflow id and tenant key, while adds and updates take the whole
 * entity.
 */
package com.zalmevel.workflow.pathdef.path.dao.submit;

import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SubmitConfirmDao {

    long add(WfpSubmitConfirmEntity pf);

    WfpSubmitConfirmEntity getByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    long updateByWorkflowId(WfpSubmitConfirmEntity pf);

    boolean deleteByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

}
