package com.zalmevel.workflow.engine.pathset.dao.aftersubmit;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 提交后显示设置 DAO（流程级与全局应用设置）
 */
@Mapper
public interface WfpAfterSubmitDisplayDao {

    /** The tenant's global (apply set) row: workflow id 0. */
    WfpApplyAfterSubmitDisplayEntity selectAfterSubmitApplySet(@Param("tenantKey") String tenantKey);

    WfpApplyAfterSubmitDisplayEntity selectByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    WfpAfterSubmitDisplayVo getAfterSubmitDisplayVoData(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    int insert(WfpApplyAfterSubmitDisplayEntity entity);

    int updateByCondition(WfpApplyAfterSubmitDisplayEntity entity);
}
