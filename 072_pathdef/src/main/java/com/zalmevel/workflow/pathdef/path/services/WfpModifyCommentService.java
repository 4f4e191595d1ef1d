/*
 * Declares list, form, save, delete and RPC-data operations for a workflow's modify-comment
 * settings.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.pathdef.path.dto.WfpModifyCommentSetDTO;

import java.util.List;
import java.util.Map;

public interface WfpModifyCommentService {

    Map<String, Object> getWfpModifyCommentList(long workflowId);

    /**
     * The id selects an existing setting and the workflowId selects its workflow, and both are
     * passed on to build the edit form.
     */
    WeaForm getWfpModifyCommentForm(long id, long workflowId);

    boolean saveWfpModifyCommentForm(WfpModifyCommentSetDTO entityDto);

    boolean deleteWfpModifyCommentSet(Map<String, Object> params);

    List<WfpModifyCommentSetRpcDTO> getModifyCommentRpcData(long workflowId);
}
