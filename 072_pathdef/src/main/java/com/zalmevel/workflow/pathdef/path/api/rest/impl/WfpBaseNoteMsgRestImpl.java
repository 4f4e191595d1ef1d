/*
 * Adds and deletes a workflow's note records per module type, fetching WfpBaseNoteMsgServiceImpl
 * for the resolved user on each call.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseNoteMsgRest;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpBaseNoteMsgServiceImpl;

import org.springframework.stereotype.Service;

/**
 * 流程备注信息实现
 */
@Service("workflowPath_WfpBaseNoteMsgRest")
public class WfpBaseNoteMsgRestImpl implements WfpBaseNoteMsgRest {

    @Override
    public WfpBaseNoteMsgEntity addNoteInfo(long workflowId, WfpNoteMudle moduleType, String deleteMsg, long userId) {
        // deleteMsg is passed to the service unchanged along with the workflow and module type,
        // and the created note entity is returned.
        return ServiceUtil.getService(WfpBaseNoteMsgServiceImpl.class, OrgUtil.getUser(userId)).addNoteInfo(workflowId, moduleType, deleteMsg);
    }

    @Override
    public boolean deleteNoteInfo(long workflowId, WfpNoteMudle moduleType, long userId) {
        // The note is identified only by workflow and module type; no note id is involved.
        return ServiceUtil.getService(WfpBaseNoteMsgServiceImpl.class, OrgUtil.getUser(userId)).deleteNoteInfo(workflowId, moduleType);
    }
}
