package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Applies one list of operator settings to every start node of a workflow when isCreate is "1",
 * and to every end node otherwise, including when isCreate is null. Each matching node is saved
 * through its own DoSaveOrUpdateNodeOperatorCmd run, with a freshly generated id string for each
 * node. The node query reads the user's language id, so user must be non-null even though
 * getTenantKey allows null.
 */
public class InitOperatorGroupCreateAndArchiveNodeCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;
    private List<Map<String, Object>> operatorsSetMap;
    private String isCreate;
    private WeaUser user;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 租户key
        String tenantKey = this.getTenantKey();

        // The comparison is written this way round so that a null isCreate goes to the end-node
        // branch without an exception.
        if("1".equals(isCreate)){
            List<WfpNodeBaseEntity> wfpNodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId, WfpNodeType.START.getType(),tenantKey,user.getLanguageId());
            if(wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
                for(WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntityList){
                    // A new id is generated for every node, so no two nodes share one; isCreate is
                    // passed on unchanged.
                    CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, wfpNodeBaseEntity.getId(), -1L, "", operatorsSetMap, null,isCreate,"1",null,DataTransUtil.null2String(IdGenerator.generate()),user));
                }
            }
        }else{
            List<WfpNodeBaseEntity> wfpNodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId, WfpNodeType.END.getType(),tenantKey,user.getLanguageId());
            if(wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
                for(WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntityList){
                    // Identical to the start-node call apart from the node list; each end node
                    // gets its own generated id.
                    CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId,wfpNodeBaseEntity.getId(), -1L, "", operatorsSetMap, null,isCreate,"1",null,DataTransUtil.null2String(IdGenerator.generate()),user));
                }
            }
        }

        // Returns true whether or not any node matched.
        return true;
    }
    public InitOperatorGroupCreateAndArchiveNodeCmd(long workflowId, List<Map<String, Object>> operatorsSetMap, String isCreate, WeaUser user) {
        super();
        this.workflowId = workflowId;
        this.operatorsSetMap = operatorsSetMap;
        this.isCreate = isCreate;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey(){
        return user!=null?user.getTenantKey(): TenantUtil.getCurrentTenantKey();
    }
}
