/*
 * Builds the reminder contents for each node setting passed in. Each node gets SMS and email
 * contents according to its own channel flags, and these are then narrowed to the remind types in
 * the request condition. A node whose remind content type is "0" takes its contents from the
 * workflow-level list returned by GetRemindContentCmd. Any other node reads its own contents
 * through the DAO by workflow, node and tenant. In both paths an empty result falls back to
 * InitRemindContentCmd, while a non-empty one goes through historyDataAppend before being added.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoCalculateSelectNodeRemindCmd extends AbstractCommonCommand<List<WfpRemindNodeSetEntity>> {

    @Autowired
    WfpRemindContentDao wfpRemindContentDao;

    private WfpRemindConfigEntity remindConfigEntity;

    private List<WfpRemindNodeSetEntity> nodeSetEntities;

    private WfpRelateFormEntity relateForm;

    @Autowired
    private WfpRemindSetUtil remindSetUtil;

    /**
     * Only its remind types are read, once per node and after both channels have been gathered.
     */
    private RemindSetRestCondition condition;

    /**
     * user is a field inherited from the base command and must be non-null, since execute reads
     * the tenant key from it before the loop.
     */
    public DoCalculateSelectNodeRemindCmd(WfpRemindConfigEntity remindConfigEntity, List<WfpRemindNodeSetEntity> nodeSetEntities, WeaUser user, WfpRelateFormEntity relateForm, RemindSetRestCondition condition) {
        this.remindConfigEntity = remindConfigEntity;
        this.user = user;
        this.nodeSetEntities = nodeSetEntities;
        this.relateForm = relateForm;
        this.condition = condition;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindNodeSetEntity> execute(CommandContext commandContext) {
        long workflowId = remindConfigEntity.getWorkflowId();
        String tenantKey = user.getTenantKey();
        // Each node starts with a fresh list, so contents never carry over from one node to the
        // next. A node with both flags off ends with an empty list before filtering.
        for (WfpRemindNodeSetEntity wfpRemindNodeSetEntity : nodeSetEntities) {
            List<WfpRemindContentEntity> wfpRemindContentEntitys;
            wfpRemindContentEntitys = new ArrayList<>();
            long nodeId = DataTransUtil.getLongValue(wfpRemindNodeSetEntity.getNodeId());
            //直接判断递送节点是否是流转默认
            if (wfpRemindNodeSetEntity.getRemindContentType().equals("0")) {
                // Fetched for each default-content node and then split by content type. For
                // example, a list with types "0", "1", "1" gives one SMS item and two email items.
                List<WfpRemindContentEntity> workflowConfigList = CommandExecutorUtil.execute(new GetRemindContentCmd(workflowId, relateForm, user, remindConfigEntity.getIsCustomContent()));
                if (BoolTransUtil.toBool(wfpRemindNodeSetEntity.getSmsRemind())) {
                    List<WfpRemindContentEntity> defSmsContents = workflowConfigList.stream().filter(item -> "0".equals(item.getContentType())).collect(Collectors.toList());;
                    // Either branch yields the list that is added: freshly initialised node-scene
                    // contents when nothing matched, or the matched ones after historyDataAppend
                    // for the SMS type and this node.
                    if (defSmsContents ==null || defSmsContents.isEmpty()){
                        defSmsContents = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, String.valueOf(WfpRemindTypeEnum.SMS.getType()), nodeId, WfpRemindSetSceneEnum.WF_NODE_REMIND, user, relateForm));
                    }else {
                        remindSetUtil.historyDataAppend(defSmsContents, workflowId, WfpRemindTypeEnum.SMS, WfpRemindSetSceneEnum.WF_NODE_REMIND, nodeId, user);
                    }
                    wfpRemindContentEntitys.addAll(defSmsContents);
                }
                // SMS and email are checked independently, so a node with both flags set collects
                // SMS contents first and email contents after them.
                if (BoolTransUtil.toBool(wfpRemindNodeSetEntity.getEmailRemind())) {
                    List<WfpRemindContentEntity> wfpEmailContents = workflowConfigList.stream().filter(item -> "1".equals(item.getContentType())).collect(Collectors.toList());;
                    if (wfpEmailContents ==null || wfpEmailContents.isEmpty()){
                        wfpEmailContents = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, String.valueOf(WfpRemindTypeEnum.EMAIL.getType()), nodeId, WfpRemindSetSceneEnum.WF_NODE_REMIND, user, relateForm));
                    }else {
                        remindSetUtil.historyDataAppend(wfpEmailContents, workflowId, WfpRemindTypeEnum.EMAIL, WfpRemindSetSceneEnum.WF_NODE_REMIND, nodeId, user);
                    }
                    wfpRemindContentEntitys.addAll(wfpEmailContents);
                }
            } else {//非流转默认
                if (BoolTransUtil.toBool(wfpRemindNodeSetEntity.getSmsRemind())) {
                    // Custom-content nodes skip the workflow-level list and query by workflow,
                    // node, content type "0" and tenant, the same code the default branch filters
                    // SMS by.
                    List<WfpRemindContentEntity> cusSMSRemindContentEntities = wfpRemindContentDao.getContentsByNodeIdAndcontentType(workflowId, nodeId, "0",  tenantKey);
                    if (cusSMSRemindContentEntities ==null || cusSMSRemindContentEntities.isEmpty()){
                        cusSMSRemindContentEntities = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, WfpRemindTypeEnum.SMS.getType() + "", nodeId, WfpRemindSetSceneEnum.WF_NODE_REMIND, user, relateForm));
                    }else {
                        remindSetUtil.historyDataAppend(cusSMSRemindContentEntities, workflowId, WfpRemindTypeEnum.SMS, WfpRemindSetSceneEnum.WF_NODE_REMIND, nodeId, user);
                    }
                    wfpRemindContentEntitys.addAll(cusSMSRemindContentEntities);
                }
                if (BoolTransUtil.toBool(wfpRemindNodeSetEntity.getEmailRemind())) {
                    // This is the same lookup with content type "1" for email, and the fallback
                    // and history handling match the SMS branch above.
                    List<WfpRemindContentEntity> cusEmailRemindContentEntitys = wfpRemindContentDao.getContentsByNodeIdAndcontentType(workflowId, nodeId, "1",  tenantKey);
                    if (cusEmailRemindContentEntitys ==null || cusEmailRemindContentEntitys.isEmpty()){
                        cusEmailRemindContentEntitys = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, WfpRemindTypeEnum.EMAIL.getType() + "", nodeId, WfpRemindSetSceneEnum.WF_NODE_REMIND, user, relateForm));
                    }else {
                        remindSetUtil.historyDataAppend(cusEmailRemindContentEntitys, workflowId, WfpRemindTypeEnum.EMAIL, WfpRemindSetSceneEnum.WF_NODE_REMIND, nodeId, user);
                    }
                    wfpRemindContentEntitys.addAll(cusEmailRemindContentEntitys);
                }
            }
            // Filtering replaces the gathered list, so the node keeps only the contents that
            // filterRemindTypes lets through for the condition's remind types.
            wfpRemindContentEntitys = remindSetUtil.filterRemindTypes(condition.getRemindTypes(), wfpRemindContentEntitys);
            wfpRemindNodeSetEntity.setWfpRemindContentEntities(wfpRemindContentEntitys);
        }
        // Returns the same list instance received in the constructor, so callers see the node
        // settings updated in place.
        return nodeSetEntities;
    }
}
