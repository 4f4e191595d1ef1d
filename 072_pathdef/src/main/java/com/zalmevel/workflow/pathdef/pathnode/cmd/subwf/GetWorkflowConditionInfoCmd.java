/*
 * Looks up the sub-workflow setting linked to a condition key and returns a map describing the
 * workflow that owns its trigger node. The command resolves the tenant, reads the settings for the
 * key and takes the first one. It then loads the trigger node to get its workflow id, and loads
 * that workflow's base info and type name. A key of zero or less, or a key with no matching
 * setting, yields an empty map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowConditionInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long conditionKey;

    @Autowired
    ConditionDao conditionDao;
    
    @Autowired
    OperatorSetDao operatorSetDao;
    
    @Autowired
    NodeBaseDao nodeBaseDao;
    
    @Autowired
    BaseInfoDao baseInfoDao;

    @Autowired
    SubWfSetDao subWfSetDao;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // This call may also fill in user, and the language id and type-service lookups below use
        // that user.
        String tenantKey =  getTenantKey();
        Map<String, Object> objectMap = new HashMap<>();
        if(conditionKey > 0){
            List<SubWfSetEntity> subWfSets = subWfSetDao.getWorkflowSetByConditionKey(conditionKey, tenantKey);
            if(!isEmpty(subWfSets)){
                // Only the first matching setting is used; any others are ignored.
                SubWfSetEntity entity = subWfSets.get(0);
                // The trigger node id is stored as text, so it is parsed here; Long.valueOf throws
                // NumberFormatException on non-numeric text.
                long nodeId = Long.valueOf(entity.getTriNodeId());
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey,user.getLanguageId());
                long workflowId = wfpNodeBaseEntity.getWorkflowId();
                WfpBaseInfoEntity wfpBaseInfoEntity = baseInfoDao.getBaseInfo(workflowId, tenantKey, ModuleUtil.getModule());
                // Only workflowId is passed through DataTransUtil.null2String; the other base-info
                // values go in as returned.
                objectMap.put("workflowId",DataTransUtil.null2String(workflowId));
                objectMap.put("workflowName",wfpBaseInfoEntity.getWorkflowName());
                objectMap.put("workflowTypeName",ServiceUtil.getService(TypeSetServiceImpl.class,user).getTypeName(wfpBaseInfoEntity.getWorkflowType()));
                objectMap.put("workflowType","");
                objectMap.put("sourceName",entity.getTriName());
                objectMap.put("versionId",wfpBaseInfoEntity.getVersionId());
                objectMap.put("activeWfId",wfpBaseInfoEntity.getActiveWfId());
                objectMap.put("deleteType",wfpBaseInfoEntity.getDeleteType());
                // This is true only when the trigger source type is the DETAIL constant, while
                // detailTableId carries the raw source in every case.
                objectMap.put("detailTable",entity.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL);
                objectMap.put("detailTableId",entity.getTriSource());
            }
        }
        return objectMap;
    }

    /**
     * The user is kept in the inherited field and may be null; getTenantKey then looks up the
     * current user.
     */
    public GetWorkflowConditionInfoCmd(long conditionKey, WeaUser user) {
        this.conditionKey = conditionKey;
        this.user = user;
    }

    /**
     * Returns no log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * Tries the given user first, then the current user, which is cached in the field. It falls
     * back to the current tenant key only when neither exists.
     */
    private String getTenantKey(){
        if(user == null){
            user = OrgUtil.getCurrentUser();
        }
        if(user != null) {
            return user.getTenantKey();
        }else {
            return TenantUtil.getCurrentTenantKey();
        }
    }

    /**
     * Treats a null collection the same as one with no elements.
     */
    private boolean isEmpty(Collection list){
        if(list == null || list.size() == 0){
            return true;
        }
        return false;
    }
}
