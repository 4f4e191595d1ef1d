/*
 * Saves the main settings form of one link: its name, reject and default flags, condition key,
 * numbering flag and hint text. It loads the stored link, overwrites those fields plus tenant key
 * and update time, and hands the whole entity to DoUpdateNodeLinkCmd through the command executor.
 * The returned map holds the link id as a string, or is empty when no link matches.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveLinkSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {
    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public SaveLinkSetFormCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        String linkId = DataTransUtil.null2String(params.get("linkId"));//连线id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));//工作流程id
        String linkName = DataTransUtil.null2String(params.get("linkName"));//连线名称
        // Flags are true only for the exact text "true". Values such as "TRUE", "1" or a missing
        // entry give false, which is stored as 0 below.
        boolean isReject = "true".equals(DataTransUtil.null2String(params.get("isReject")));//是否允许退回
        boolean isDefault = "true".equals(DataTransUtil.null2String(params.get("isDefault")));//是否默认连线

        boolean isBuildCode = "true".equals(DataTransUtil.null2String(params.get("isBuildCode")));//是否启用生成编号
        String tipsInfo = DataTransUtil.null2String(params.get("tipsInfo"));//流转信息提示
        // The condition key arrives as a nested map with its own "conditionKey" entry, e.g.
        // {"conditionKey": {"conditionKey": 42}} gives 42.
        Map<String, Object> conditionkeyMap= (Map<String, Object>) params.get("conditionKey");
        // A missing map or entry leaves 0, and that 0 is then written over the stored key.
        long conditionkey = 0L;
        if (conditionkeyMap != null) {
            if (conditionkeyMap.containsKey("conditionKey")) {
                //取连线条件id
                conditionkey = DataTransUtil.getLongValue(conditionkeyMap.get("conditionKey"));
            }
        }
        // Starting from the stored entity means fields this form does not set carry their stored
        // values into the update.
        WfpNodeLinkEntity wfpNodeLinkEntity = nodeLinkDao.getNodeLinkInfoById(workflowId, DataTransUtil.getLongValue(linkId), user.getTenantKey());
        // An empty map, with no "linkId" entry, tells the caller that no link matched.
        if(wfpNodeLinkEntity==null){ return result; }
        wfpNodeLinkEntity.setWorkflowId(workflowId);
        wfpNodeLinkEntity.setLinkName(linkName);
        wfpNodeLinkEntity.setIsReject(isReject?1:0);
        wfpNodeLinkEntity.setIsDefault(isDefault?1:0);
        wfpNodeLinkEntity.setConditionKey(conditionkey);
        wfpNodeLinkEntity.setIsBuildCode(isBuildCode?1:0);
        wfpNodeLinkEntity.setTipsInfo(tipsInfo);
        wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
        wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // Re-applies the id parsed from linkId, the same value used for the lookup above.
        wfpNodeLinkEntity.setId(DataTransUtil.getLongValue(linkId));

        // The update runs as its own command through the executor instead of a direct DAO call.
        CommandExecutorUtil.execute(new DoUpdateNodeLinkCmd(wfpNodeLinkEntity, user));

        // The id is returned as a string, matching the string form in which linkId is read from
        // params.
        result.put("linkId",wfpNodeLinkEntity.getId()+"");

        return result;

    }
}
