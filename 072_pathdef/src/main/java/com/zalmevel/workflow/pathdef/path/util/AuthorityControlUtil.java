/*
 * Reads the stored authority-control settings of a workflow and its nodes and turns them into
 * flags that say which edits the path editor must block. Settings come back from
 * GetConfigByTargetIdsCmd or GetConfigByWorkflowIdsCmd as entities whose itemValuePublic (workflow
 * group) or itemValue (node group) holds comma-separated item ids, and each check looks for an
 * enum's id in that text. Users who pass both the edit check and the authority-control menu check
 * are exempt from node checks and get an unfilled config. The class also builds new control
 * entities, logs changes as checked or unchecked item labels, and puts the editor's prompt and
 * config into a caller's map.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.constant.PathPromptScene;
import com.zalmevel.workflow.pathdef.global.entity.PathPromptCompEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol.GetConfigByTargetIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol.GetConfigByWorkflowIdsCmd;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.NodeControlItemEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.WorkflowControlItemEnum;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlConfig;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlNodeConfig;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthorityControlUtil {
    private static final Logger logger = LoggerFactory.getLogger(AuthorityControlUtil.class);

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Used by hasControlAuth to load the workflow's base info, from which the subcompany for the
     * menu permission check is taken.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Used by doWriteLog to resolve a node's display name for NODE-group log entries.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Answers only the two workflow-level items; any other enum value gives false. Unlike
     * nodeIsControlled, there is no exemption check here, so an exempt user still gets true when
     * the item is set. Any exception is logged and reported as not controlled.
     */
    public boolean workflowIsControlled(long workflowId, WorkflowControlItemEnum itemEnum, WeaUser user) {
        if (itemEnum == null) {
            return false;
        }

        try {
            AuthorityControlEntity workflowConfig = getWorkflowConfig(workflowId, user);
            if (workflowConfig == null) {
                return false;
            }

            // Splitting on commas and matching whole elements means an id of 1 is found in "1,2"
            // but not in "12".
            List<String> itemValuePublic = Arrays.asList(DataTransUtil.null2String(workflowConfig.getItemValuePublic()).split(","));
            switch (itemEnum) {
                case FORBID_MODIFY_NAME:
                case FORBID_MODIFY_FORM:
                    return itemValuePublic.contains(itemEnum.getId() + "");
                default:
                    return false;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Exempt users (edit plus control auth) are never controlled. Otherwise the node's NODE-group
     * config is fetched, and only its first entity is consulted. A missing config or any exception
     * gives false.
     */
    public boolean nodeIsControlled(long workflowId, long nodeId, NodeControlItemEnum itemEnum, WeaUser user) {
        if (itemEnum == null) {
            return false;
        }

        if (this.hasEditAndControlAuth(workflowId, user)) {
            return false;
        }

        try {
            // Looks up NODE-group config for this single node id; the workflow id argument passed
            // is -1L rather than workflowId.
            List<AuthorityControlEntity> configList = CommandExecutorUtil.execute(new GetConfigByTargetIdsCmd(-1L, Arrays.asList(nodeId), AuthorityControlGroupEnum.NODE, user));
            if (configList.size() == 0) {
                return false;
            }

            List<String> itemValue = Arrays.asList(DataTransUtil.null2String(configList.get(0).getItemValue()).split(","));
            switch (itemEnum) {
                case FORBID_MODIFY_BASE:
                case FORBID_DELETE_NODE:
                    return itemValue.contains(itemEnum.getId() + "");
                default:
                    return false;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * The freshly built config is returned untouched when the id is not positive or the user is
     * exempt. Otherwise it gets the workflow-level flags, the per-node list and the flow-mode
     * flag. An exception partway leaves whatever was already set.
     */
    public AuthorityControlConfig getAuthorityControlConfig(long workflowId, WeaUser user) {
        AuthorityControlConfig result = new AuthorityControlConfig(workflowId);
        if (workflowId <= 0) {
            logger.error("workflowid is empty:" + workflowId);
            return result;
        }

        if (this.hasEditAndControlAuth(workflowId, user)) {
            return result;
        }

        try {
            AuthorityControlEntity workflowConfig = getWorkflowConfig(workflowId, user);
            if (workflowConfig != null) {
                List<String> itemValuePublic = Arrays.asList(DataTransUtil.null2String(workflowConfig.getItemValuePublic()).split(","));
                result.setForbidModifyName(itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getId() + ""));
                result.setForbidModifyForm(itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getId() + ""));
            }

            List<AuthorityControlNodeConfig> nodeConfigList = getAuthorityControlNodeConfig(workflowId, user);
            result.setNodeConfig(nodeConfigList);
            // Changing the flow mode is forbidden as soon as any node forbids base edits or
            // deletion.
            result.setForbidModifyFlowMode(hasAnyNodeBeControlled(nodeConfigList));
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return result;
    }

    /**
     * Collects the workflow's node ids, fetches their NODE-group configs and yields one entry per
     * node whose item text is not blank. An empty list comes back for a non-positive id, when
     * nothing is configured, or on any exception.
     */
    public List<AuthorityControlNodeConfig> getAuthorityControlNodeConfig(long workflowId, WeaUser user) {
        List<AuthorityControlNodeConfig> result = new ArrayList<>();
        if (workflowId <= 0) {
            logger.error("workflowid is empty:" + workflowId);
            return result;
        }

        try {
            // active nodes of the workflow that do not belong to a public segment
            QueryWrapper<Map<String, Object>> nodeWrapper = new QueryWrapper<>();
            // The and() lambda wraps the null-or-zero segment test in its own parentheses, so its
            // OR cannot bypass the workflow, tenant and delete_type conditions.
            nodeWrapper.eq("workflowid", workflowId)
                    .eq("tenant_key", user.getTenantKey())
                    .eq("delete_type", 0)
                    .and(wrapper -> {
                        wrapper.isNull("public_segmentid").or().eq("public_segmentid", 0);
                    });
            List<Long> nodeIds = nodeBaseDao.getRangeNodeIds(nodeWrapper);

            // Configs are requested for exactly the node ids found above, scoped to this workflow.
            List<AuthorityControlEntity> nodeControlList = CommandExecutorUtil.execute(new GetConfigByTargetIdsCmd(workflowId,
                    nodeIds, AuthorityControlGroupEnum.NODE, user));
            for (AuthorityControlEntity controlEntity : nodeControlList) {
                String itemValue = DataTransUtil.null2String(controlEntity.getItemValue()).trim();
                // Blank entries add nothing, so nodes without any setting are absent from the
                // result rather than present with both flags false.
                if (itemValue.isEmpty()) {
                    continue;
                }

                AuthorityControlNodeConfig nodeConfig = new AuthorityControlNodeConfig(controlEntity.getTargetId());
                // Each flag is a substring test on the trimmed text, not a split-and-match as in
                // the workflow-level checks.
                nodeConfig.setForbidModifyBase(itemValue.contains(NodeControlItemEnum.FORBID_MODIFY_BASE.getId() + ""));
                nodeConfig.setForbidDeleteNode(itemValue.contains(NodeControlItemEnum.FORBID_DELETE_NODE.getId() + ""));
                result.add(nodeConfig);
            }

            return result;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return result;
    }

    /**
     * Convenience overload that loads the node list first; it inherits that method's empty result
     * on bad ids or errors.
     */
    public boolean hasAnyNodeBeControlled(long workflowId, WeaUser user) {
        List<AuthorityControlNodeConfig> nodeConfigList = this.getAuthorityControlNodeConfig(workflowId, user);
        return hasAnyNodeBeControlled(nodeConfigList);
    }

    /**
     * A null or empty list means no node is controlled. Otherwise true if any entry forbids
     * deletion or base edits.
     */
    public boolean hasAnyNodeBeControlled(List<AuthorityControlNodeConfig> nodeConfigList) {
        if (nodeConfigList == null || nodeConfigList.size() == 0) {
            return false;
        }

        return nodeConfigList.stream().anyMatch(item -> item.isForbidDeleteNode() || item.isForbidModifyBase());
    }

    /**
     * Both checks always run, since each is evaluated before the &&. For example, edit auth true
     * with control auth false gives false, so the user stays subject to controls.
     */
    public boolean hasEditAndControlAuth(long workflowId, WeaUser user) {
        boolean hasEditAuth = pathAuthUtil.judgeAuth(workflowId, user);
        boolean hasControlAuth = hasControlAuth(workflowId, user);
        return hasEditAuth && hasControlAuth;
    }

    /**
     * The menu permission is judged against the workflow's subcompany; if no base info is found
     * the user has no control auth.
     */
    public boolean hasControlAuth(long workflowId, WeaUser user) {
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
        if (wfpBaseInfoEntity == null) {
            return false;
        }

        return pathAuthUtil.judgeMenuAuth(wfpBaseInfoEntity.getSubCompanyId(), WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL, user);
    }

    /**
     * Checks several workflows at once. It is true if any WORKFLOW-group entity has non-blank
     * public items; otherwise it is true if any NODE-group entity has non-blank items. A null or
     * empty id list, no configs, or an exception all give false.
     */
    public boolean hasAnyControl(List<Long> workflowIds, WeaUser user) {
        if (workflowIds == null || workflowIds.size() == 0) {
            return false;
        }

        try {
            List<AuthorityControlEntity> allList = CommandExecutorUtil.execute(new GetConfigByWorkflowIdsCmd(workflowIds, user));
            if (allList.size() == 0) {
                return false;
            }

            List<AuthorityControlEntity> workflowConfigList = allList.stream().filter(
                    item -> item.getItemGroup() == AuthorityControlGroupEnum.WORKFLOW.getId()).collect(Collectors.toList());
            boolean hasWorkflowControl = workflowConfigList.stream().anyMatch(
                    item -> !DataTransUtil.null2String(item.getItemValuePublic()).trim().isEmpty());

            // A workflow-level hit settles the answer, so node entities are not filtered at all.
            if (hasWorkflowControl) {
                return true;
            }

            List<AuthorityControlEntity> nodeConfigList = allList.stream().filter(
                    item -> item.getItemGroup() == AuthorityControlGroupEnum.NODE.getId()).collect(Collectors.toList());
            boolean hasNodeControl = nodeConfigList.stream().anyMatch(
                    item -> !DataTransUtil.null2String(item.getItemValue()).trim().isEmpty());

            return hasNodeControl;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * WORKFLOW-group config uses the workflow itself as target; the first match is returned, or
     * null if none. Exceptions are not caught here; the callers in this class wrap it in try
     * blocks.
     */
    public AuthorityControlEntity getWorkflowConfig(long workflowId, WeaUser user) {
        List<AuthorityControlEntity> currentConfigList
                = CommandExecutorUtil.execute(new GetConfigByTargetIdsCmd(workflowId, Arrays.asList(workflowId),
                AuthorityControlGroupEnum.WORKFLOW, user));
        if (currentConfigList.size() > 0) {
            return currentConfigList.get(0);
        }

        return null;
    }

    /**
     * Maps each item's localized label to localized checked or unchecked text. A null entity, or a
     * group other than WORKFLOW or NODE, yields an empty map. Because the keys depend only on the
     * group, two maps for the same group share keys and can be compared directly.
     */
    public Map<String, Object> getLogValues(AuthorityControlEntity entity, AuthorityControlGroupEnum groupEnum) {
        Map<String, Object> logValues = new HashMap<>();
        if (entity == null) {
            return logValues;
        }

        String checked = SystemEnv.getHtmlLabelName(76124, "勾选");
        String unChecked = SystemEnv.getHtmlLabelName(76125, "未勾选");
        if (groupEnum == AuthorityControlGroupEnum.WORKFLOW) {
            String forbidModifyName = SystemEnv.getHtmlLabelName(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getLabelId(), WorkflowControlItemEnum.FORBID_MODIFY_NAME.getDesc());
            String forbidModifyForm = SystemEnv.getHtmlLabelName(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getLabelId(), WorkflowControlItemEnum.FORBID_MODIFY_FORM.getDesc());

            String publicValueStr = DataTransUtil.null2String(entity.getItemValuePublic());
            List<String> publicValues = Arrays.asList(publicValueStr.split(","));
            String forbidModifyNameValue = publicValues.contains(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getId() + "") ? checked : unChecked;
            String forbidModifyFormValue = publicValues.contains(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getId() + "") ? checked : unChecked;

            logValues.put(forbidModifyName, forbidModifyNameValue);
            logValues.put(forbidModifyForm, forbidModifyFormValue);
        } else if (groupEnum == AuthorityControlGroupEnum.NODE) {
            String forbidModifyBase = SystemEnv.getHtmlLabelName(NodeControlItemEnum.FORBID_MODIFY_BASE.getLabelId(), NodeControlItemEnum.FORBID_MODIFY_BASE.getDesc());
            String forbidDeleteNode = SystemEnv.getHtmlLabelName(NodeControlItemEnum.FORBID_DELETE_NODE.getLabelId(), NodeControlItemEnum.FORBID_DELETE_NODE.getDesc());

            String itemValueStr = DataTransUtil.null2String(entity.getItemValue());
            List<String> values = Arrays.asList(itemValueStr.split(","));
            String forbidModifyBaseValue = values.contains(NodeControlItemEnum.FORBID_MODIFY_BASE.getId() + "") ? checked : unChecked;
            String forbidDeleteNodeValue = values.contains(NodeControlItemEnum.FORBID_DELETE_NODE.getId() + "") ? checked : unChecked;

            logValues.put(forbidModifyBase, forbidModifyBaseValue);
            logValues.put(forbidDeleteNode, forbidDeleteNodeValue);
        }

        return logValues;
    }

    /**
     * Only constructs the entity: it gets a generated id, the user as creator, current time for
     * both timestamps, deleteType 0 and the user's tenant. Nothing is stored here.
     */
    public AuthorityControlEntity buildEntity(long workflowId, long targetId, AuthorityControlGroupEnum groupEnum,
                                              String itemValue, String itemValuePublic, WeaUser user) {
        AuthorityControlEntity newEntity = new AuthorityControlEntity();
        newEntity.setId(IdGenerator.generate());
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setWorkflowId(workflowId);
        newEntity.setTargetId(targetId);
        newEntity.setItemGroup(groupEnum.getId());
        newEntity.setItemValue(itemValue);
        newEntity.setItemValuePublic(itemValuePublic);
        return newEntity;
    }

    /**
     * The log target id is always the workflow id, even for node changes. ADD records new values
     * only. UPDATE records old and new values but is skipped when nothing changed. Other operate
     * types are logged with no values. newEntity must not be null, since it is read before any
     * check.
     */
    public void doWriteLog(AuthorityControlEntity newEntity, AuthorityControlEntity oldEntity,
                                    WfLogOperateType operateType, AuthorityControlGroupEnum groupEnum, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.AUTHORITY_CONTROL);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        if (groupEnum == AuthorityControlGroupEnum.WORKFLOW) {
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(277375, "工作流信息"));
        } else if (groupEnum == AuthorityControlGroupEnum.NODE) {
            WfpNodeBaseEntity nodeEntity = comInfoUtil.getWfpNodeBaseComInfo(newEntity.getTargetId(), user);
            // Falls back to the node id as text when no node info is found.
            logEntity.setTargetName(nodeEntity == null ? newEntity.getTargetId() + "" : nodeEntity.getNodeName());
        }

        logEntity.setOperateType(operateType);
        if (operateType == WfLogOperateType.ADD) {
            Map<String, Object> newValues = this.getLogValues(newEntity, groupEnum);
            logEntity.setNewValues(newValues);
        } else if (operateType == WfLogOperateType.UPDATE) {
            Map<String, Object> newValues = this.getLogValues(newEntity, groupEnum);
            Map<String, Object> oldValues = this.getLogValues(oldEntity, groupEnum);

            // Both maps have the same keys for the same group, so equal JSON means every item kept
            // its checked state and no log entry is written.
            if (JSONObject.toJSONString(oldValues).equals(JSONObject.toJSONString(newValues))) {
                return;
            }
            logEntity.setOldValues(oldValues);
            logEntity.setNewValues(newValues);
        }

        WfpLogUtil.writeLog(logEntity, user);
    }

    /**
     * Puts "pathPrompt" and "authorityControlConfig" into result. An exception is logged and may
     * leave either key unset.
     */
    public void appendAuthorityControlInfo(long workflowId, Map<String, Object> result, WeaUser user) {
        try {
            AuthorityControlEntity workflowConfig = this.getWorkflowConfig(workflowId, user);
            List<AuthorityControlNodeConfig> nodeConfigList = this.getAuthorityControlNodeConfig(workflowId, user);

            boolean hasEditAuth = pathAuthUtil.judgeAuth(workflowId, user);

            boolean hasControlAuth = this.hasControlAuth(workflowId, user);

            String msg = "";
            // The workflow counts as controlled when its public item text is non-blank, whatever
            // ids it contains.
            boolean workflowHasAnyControl = workflowConfig != null && !DataTransUtil.null2String(workflowConfig.getItemValuePublic()).trim().isEmpty();
            boolean nodeHasAnyControl = hasAnyNodeBeControlled(nodeConfigList);
            PathPromptCompEntity pathPrompt = new PathPromptCompEntity();
            // Prompt rule: any control gives the authority-control scene, with the message
            // depending on edit auth. No control and no edit auth gives the read-only scene. No
            // control with edit auth leaves the scene unset and the message empty.
            if (workflowHasAnyControl || nodeHasAnyControl) {
                pathPrompt.setScene(PathPromptScene.PATH_BASE_AUTHORITY_CONTROL);
                if (hasEditAuth) {
                    msg = SystemEnv.getHtmlLabelName(284075, "当前工作流处于管控中，部分设置只允许有管控权限的用户进行修改。");
                } else {
                    msg = SystemEnv.getHtmlLabelName(284076, "当前用户无工作流修改权限，仅允许查看，保存按钮置灰；并且当前工作流处于管控中。");
                }
            } else if (!hasEditAuth) {
                pathPrompt.setScene(PathPromptScene.PATH_BASE_READ_ONLY);
                msg = SystemEnv.getHtmlLabelName(284077, "当前用户无工作流修改权限，仅允许查看，保存按钮置灰。");
            }
            pathPrompt.setMsg(msg);
            result.put("pathPrompt", pathPrompt);

            AuthorityControlConfig authorityControlConfig = new AuthorityControlConfig(workflowId);
            // This mirrors the exemption in hasEditAndControlAuth: only a user lacking either auth
            // gets the flags filled in. An exempt user receives an unfilled config.
            if (!hasEditAuth || !hasControlAuth) {
                if (workflowConfig != null) {
                    List<String> itemValuePublic = Arrays.asList(DataTransUtil.null2String(workflowConfig.getItemValuePublic()).split(","));
                    authorityControlConfig.setForbidModifyName(itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getId() + ""));
                    authorityControlConfig.setForbidModifyForm(itemValuePublic.contains(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getId() + ""));
                }

                authorityControlConfig.setNodeConfig(nodeConfigList);
                authorityControlConfig.setForbidModifyFlowMode(nodeHasAnyControl);
            }
            result.put("authorityControlConfig", authorityControlConfig);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }
}
