/*
 * Returns the reject-reason settings for a list of workflows, one DTO per requested id, in request
 * order. Stored settings for the tenant come from a single batch query. Each workflow takes the
 * first stored row with its id, and that row is removed from the working list. Workflows with no
 * row get a default DTO, with the setting off and shown in sign.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.WfpRejectReasonDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchRejectReasonSetCmd  extends AbstractCommonCommand<List<WfpRejectReasonSetRpcDTO>>  {


    private List<Long> workflowIds;
    @Autowired
    private  WfpRejectReasonDao wfpRejectReasonDao;
    public GetBatchRejectReasonSetCmd(List<Long> workflowIds,WeaUser user){
        this.workflowIds = workflowIds;
        this.user = user;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRejectReasonSetRpcDTO> execute(CommandContext commandContext) {
        // One query for all ids; the loop below matches rows in memory instead of querying per
        // workflow.
        List<WfpRejectReasonSetEntity> setEntities = wfpRejectReasonDao.batchGetRejectReasonSetInfo(workflowIds,user.getTenantKey());
        List<WfpRejectReasonSetRpcDTO> reasonSetRpcDTOS = new ArrayList<>();
        // An empty id list returns an empty result.
        if(workflowIds.size()>0){
            for(Long workflowId :workflowIds){
                // Once every stored row has been used, later workflows go straight to the default.
                if(setEntities.size()>0){
                    int index = -1;
                    for(int i = 0;i<setEntities.size();i++){
                        if(workflowId != setEntities.get(i).getWorkflowId()){
                            continue;
                        }
                        WfpRejectReasonSetRpcDTO setRpcDTO = new WfpRejectReasonSetRpcDTO();
                        setRpcDTO.setWorkflowId(setEntities.get(i).getWorkflowId());
                        setRpcDTO.setEnableSet(BoolTransUtil.toBool(setEntities.get(i).getEnableSet()));
                        setRpcDTO.setViewInSign(BoolTransUtil.toBool(setEntities.get(i).getViewInSign()));
                        reasonSetRpcDTOS.add(setRpcDTO);
                        // Remembers the matched position so the row can be removed after the scan.
                        index = i;
                        break;
                    }
                    if (index>=0){
                        // Removing the used row means repeated ids each need their own row. If 5
                        // appears twice with one stored row, the first gets that row and the
                        // second gets the default.
                        setEntities.remove(index);
                    }else {
                        reasonSetRpcDTOS.add(getDefaultSet(workflowId));
                    }
                }else {
                    reasonSetRpcDTOS.add(getDefaultSet(workflowId));
                }
            }
        }
        return reasonSetRpcDTOS;
    }

    /**
     * These defaults match the fallback in GetPathRejectReasonInfoCmd: enableSet 0 and viewInSign
     * 1.
     */
    private WfpRejectReasonSetRpcDTO getDefaultSet(long workflowId){
        WfpRejectReasonSetRpcDTO setRpcDTO = new WfpRejectReasonSetRpcDTO();
        setRpcDTO.setWorkflowId(workflowId);
        setRpcDTO.setEnableSet(false);
        setRpcDTO.setViewInSign(true);
        return setRpcDTO;
    }
}
