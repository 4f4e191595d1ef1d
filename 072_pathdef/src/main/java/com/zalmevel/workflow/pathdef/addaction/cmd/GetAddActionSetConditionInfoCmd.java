/*
 * Looks up one additional action by its condition key and, on a hit, gathers display details about
 * where it belongs: workflow name, id, type and type name, version id, active workflow id, delete
 * type, and the name of the node or link it is bound to. Workflow base info and the type name come
 * from BaseSetServiceImpl and TypeSetServiceImpl, obtained for the current user. The source name
 * comes from the link DAO for link-triggered actions and from the node DAO for all others. When no
 * action matches, the returned map is empty.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAddActionSetConditionInfoCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * The action is looked up by this key together with the user's tenant key.
     */
    private Long conditionKey;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    AddActionDao addActionDao;

    /**
     * user is stored in the inherited field and supplies the tenant and language for every lookup.
     */
    public GetAddActionSetConditionInfoCmd(Long conditionKey, WeaUser user) {
        this.conditionKey = conditionKey;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        AddActionEntity addActionEntity =
                addActionDao.getAddActionByConditionKey(conditionKey, user.getTenantKey());
        // Nothing is put into the map on a miss, so callers can tell a miss by the absent
        // isSuccess key.
        if (addActionEntity != null) {

            BaseSetServiceImpl baseSetService =
                    ServiceUtil.getService(BaseSetServiceImpl.class, user);
            TypeSetServiceImpl baseTypeService =
                    ServiceUtil.getService(TypeSetServiceImpl.class, user);

            WfpBaseInfoEntity wfpBaseInfoEntity = baseSetService.getBaseInfo(addActionEntity.getWorkflowId());
            // The type name is resolved from the type id held in the workflow's base info, so base
            // info must be loaded first.
            String typeName = baseTypeService.getTypeName(wfpBaseInfoEntity.getWorkflowType());

            // 对应节点或连线名称
            String sourceName = "";
            // 根据节点或连线id获取名称
            if (addActionEntity.getTriggerType() == TriggerTypeEnum.LINK) {
                // 根据连线id获取名称
                WfpNodeLinkEntity linkBaseEntity =
                        nodeLinkDao.getLinkById(addActionEntity.getObjId(), user.getTenantKey());
                // A missing link, or a missing node in the other branch, leaves sourceName as an
                // empty string rather than stopping the method.
                if (linkBaseEntity != null) {
                    sourceName = linkBaseEntity.getLinkName();
                }
            } else {
                // 根据节点id获取名称
                WfpNodeBaseEntity nodeBaseEntity =
                        nodeBaseDao.getNodeBaseInfoById(addActionEntity.getObjId(), user.getTenantKey(), user.getLanguageId());
                if (nodeBaseEntity != null) {
                    sourceName = nodeBaseEntity.getNodeName();
                }
            }
            // 流程名称
            map.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
            // 流程id
            map.put("workflowId", addActionEntity.getWorkflowId() + "");
            // 流程分类id
            map.put("workflowType", wfpBaseInfoEntity.getWorkflowType());
            // 流程分类名称
            map.put("workflowTypeName", typeName);
            // 所属节点/连线
            map.put("sourceName", sourceName);
            // 返回1代表成功
            map.put("isSuccess", 1);
            // 版本id;
            map.put("versionId", wfpBaseInfoEntity.getVersionId());
            // 基础流程id
            map.put("activeWfId", wfpBaseInfoEntity.getActiveWfId());
            // 删除类型
            map.put("deleteType", wfpBaseInfoEntity.getDeleteType());

        }

        return map;
    }
}
