/*
 * Declares management of the operators allowed to add or remove signers on a workflow. It covers
 * listing and form retrieval by workflow id and formTypeId, saving from a DTO, deleting by
 * operator, and RPC data by type.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.addminus.WfpAddMinusOperatorDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorRpcEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程 -- 加签减签操作者权限
 *
 */
public interface WfpAddMinusOperatorService {

    public Map<String, Object> getAddMinusOperatorList(long workflowId,int formTypeId);

    /**
     * operatorId and isNew are always passed together, so callers supply both even when asking for
     * a new entry.
     */
    public WeaForm getAddMinusOperatorForm(long workflowId,long operatorId,boolean isNew,int formTypeId);

    public boolean saveAddMinusOperatorForm(WfpAddMinusOperatorDTO wfpAddMinusOperatorDTO);

    /**
     * The operator is given here as a String, while the form call identifies it by a long
     * operatorId.
     */
    public boolean deleteAddMinusOperator(String operator,long workflowId);
    
    /**
     * 获取加签减签操作者RPC数据
     * @return
     */
    public List<WfpAddMinusOperatorRpcEntity> getAddMinusOperatorRpc(long workflowId,int type);
}
