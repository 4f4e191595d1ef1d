package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl.openapi;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.openApi.SubRequestSetOpenApiRest;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Open-API view of a workflow's sub-workflow settings (wfp_subset): the undeleted settings of the
 * workflow in the tenant, the enabled ones or the disabled ones.
 */
@Service("workflowPath_SubRequestSetOpenApiRest")
public class SubRequestSetOpenApiRestImpl implements SubRequestSetOpenApiRest {

    @Autowired
    private SubWfSetDao subWfSetDao;

    /** An empty list when the workflow id or tenant key is blank. */
    @Override
    public List<SubWfSetEntity> selectSubRequestSetByWorkflowId(String workflowId, String tenantKey, boolean isEnable) {
        if (workflowId == null || workflowId.trim().isEmpty() || tenantKey == null || tenantKey.trim().isEmpty()) {
            return new ArrayList<>();
        }
        List<SubWfSetEntity> sets = subWfSetDao.getSubWfSetByWorkflowId(workflowId.trim(), tenantKey, isEnable ? 1 : 0);
        return sets == null ? new ArrayList<>() : sets;
    }
}
