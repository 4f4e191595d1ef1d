package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;

/**
 * 流程base服务
 */
public interface WfpBaseNoteMsgService {

    /**
     * 新增流程备注信息
     *
     * @param workflowId 流程id
     * @param noteModule 备注模块
     * @param contents   备注内容
     */
    public WfpBaseNoteMsgEntity addNoteInfo(long workflowId, WfpNoteMudle noteModule,String contents);

    /**
     * 删除流程备注信息
     *
     * @param workflowId 流程id
     * @param noteModule 备注模块
     */
    public boolean deleteNoteInfo(long workflowId, WfpNoteMudle noteModule);
}
