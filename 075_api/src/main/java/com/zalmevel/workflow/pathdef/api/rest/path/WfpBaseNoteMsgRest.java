package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;

import io.swagger.annotations.Api;

/**
 * addNoteInfo copies a module's note into languageId and returns the copy. deleteNoteInfo takes no
 * language id, so it acts on the module's note as a whole.
 */
@Api(value = "审批流提示信息接口")
public interface WfpBaseNoteMsgRest {

    /**
     * 获取审批流提示信息并复制
     *
     * @param workflowId 流程Id
     * @param module 提示信息模块
     * @param languageId 目标语言Id
     * @param userId 当前登录人员Id
     */
    WfpBaseNoteMsgEntity addNoteInfo(long workflowId, WfpNoteMudle module, String languageId, long userId);

    /**
     * 删除提示信息
     *
     * @param workflowId 流程Id
     * @param module 提示信息模块
     * @param userId 当前登录人员Id
     */
    boolean deleteNoteInfo(long workflowId, WfpNoteMudle module, long userId);
}
