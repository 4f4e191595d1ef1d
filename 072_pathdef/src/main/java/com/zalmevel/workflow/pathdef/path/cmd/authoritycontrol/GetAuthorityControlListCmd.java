/*
 * Builds the read model for one workflow's control settings: a map holding the workflow-level
 * flags, a list of per-node flags, and whether the current user may change them. Both parts come
 * from AuthorityControlDao row maps, where enabled items are stored as a comma-joined string of
 * item ids. Each boolean is derived by a text contains test on that string. The user field, set in
 * the constructor and inherited from AbstractCommonCommand, supplies the tenant key for both
 * queries and the identity for the permission check in AuthorityControlUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.constant.PathPromptScene;
import com.zalmevel.workflow.pathdef.global.entity.PathPromptCompEntity;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.NodeControlItemEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.WorkflowControlItemEnum;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.util.AuthorityControlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程管控配置列表
 */
public class GetAuthorityControlListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(GetAuthorityControlListCmd.class);

    @Autowired
    private AuthorityControlDao controlDao;
    @Autowired
    private AuthorityControlUtil authorityControlUtil;

    //配置信息
    private long workflowId;

    /**
     * user is not declared in this class; it is the field inherited from AbstractCommonCommand,
     * and execute calls getTenantKey on it, so it must not be null.
     */
    public GetAuthorityControlListCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // A non-positive id stops here with an empty map, so the caller gets none of the
        // workflowConfig, nodeConfig or hasControlAuth keys.
        if (workflowId <= 0) {
            logger.error("workflowid is empty:" + workflowId);
            return result;
        }

        //获取工作流公共属性管控配置
        Map<String, Object> workflowControlSet = controlDao.selectWorkflowConfig(workflowId, user.getTenantKey());
        Map<String, Object> workflowConfig = new HashMap<>();
        workflowConfig.put("workflowId", workflowId + "");
        workflowConfig.put("configId", DataTransUtil.null2String(workflowControlSet.get("id")));
        String itemValuePublic = DataTransUtil.null2String(workflowControlSet.get("item_value_public"));
        // item_value_public holds the enabled workflow item ids joined by commas; a flag is true
        // when that text contains the item's id, so a value holding no ids gives false for both
        // flags.
        workflowConfig.put("forbidModifyName", itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getId() + ""));
        workflowConfig.put("forbidModifyForm", itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getId() + ""));
        result.put("workflowConfig", workflowConfig);

        //获取节点管控配置
        List<Map<String, Object>> nodeControlSetList = controlDao.selectNodeConfig(workflowId, user.getTenantKey());
        List<Map<String, Object>> nodeConfigList = new ArrayList<>();
        // One output entry per row from selectNodeConfig, in the order the DAO returns them; node
        // flags come from item_value, not item_value_public.
        for (Map<String, Object> nodeControlSet : nodeControlSetList) {
            Map<String, Object> nodeConfig = new HashMap<>();
            nodeConfig.put("configId",DataTransUtil.null2String(nodeControlSet.get("id")));
            // The node's own id goes out under id while configId is the control row's id;
            // SaveAuthorityControlListCmd reads the node id back from this same id key.
            nodeConfig.put("id", DataTransUtil.null2String(nodeControlSet.get("nodeid")));
            nodeConfig.put("nodeName", DataTransUtil.null2String(nodeControlSet.get("nodename")));
            String itemValue = DataTransUtil.null2String(nodeControlSet.get("item_value"));
            nodeConfig.put("forbidModifyBase", itemValue.contains(NodeControlItemEnum.FORBID_MODIFY_BASE.getId() + ""));
            nodeConfig.put("forbidDeleteNode", itemValue.contains(NodeControlItemEnum.FORBID_DELETE_NODE.getId() + ""));
            nodeConfigList.add(nodeConfig);
        }

        // The keys workflowConfig and nodeConfig, with their forbid* flags and id, match the keys
        // SaveAuthorityControlListCmd reads from its params.
        result.put("nodeConfig", nodeConfigList);

        //判断当前用户是否有流程管控权限
        boolean hasControlAuth = authorityControlUtil.hasControlAuth(workflowId, user);
        result.put("hasControlAuth", hasControlAuth);
        // Without permission a prompt entity tagged with the read-only scene is added next to the
        // data.
        if(!hasControlAuth){
            PathPromptCompEntity pathPrompt = new PathPromptCompEntity();
            pathPrompt.setScene(PathPromptScene.AUTHORITY_CONTROL_READ_ONLY);
            pathPrompt.setMsg(SystemEnv.getHtmlLabelName(284078L, "当前用户无工作流管控权限，仅允许查看。"));
            result.put("pathPrompt", pathPrompt);
        }

        return result;
    }


}
