/*
 * Reads, builds and stores a workflow's reminder settings and the SMS, email and system reminder
 * content attached to them. Most public methods pass their arguments and the current user to a
 * command object run by the commandExecutor inherited from WeaService. saveRemindConfigForm turns
 * the form DTO into an entity, uses the stored config to decide between adding and updating, and
 * keeps the linked alter-nodes multi-data record and error-receiver multi-org record in step
 * before saving. getAllRemindConfig loads the config through getRemindSetEntity and adds either
 * whole-workflow SMS and email content or per-node reminder sets, depending on the remind scope.
 * It then finishes through appendSystemContent. updateDefRemindConfig runs its batch content
 * update and the custom-content switch inside one transaction that it opens, commits or rolls back
 * itself.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRemindConfigDTO;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.GetApplyRemindsetDataCmd;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.GetNodeRemindSetDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.AddRemindConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.DeleteRemindConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.DoGetErrorReminderCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.EnableCustomContentCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.GetRemindConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.GetRemindConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remind.UpdateRemindConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.DeleteRemindContentCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.DoBatchUpdateNodeRemindContentCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.DoCalculateSelectNodeRemindCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.GetRemindContentCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.GetRemindContentFormDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.GetRemindContentRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.InitRemindContentCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.JudgeRemindContentHasDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.remindcontent.RestoreDefaultRemindSetCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpRemindSetConstant;
import com.zalmevel.workflow.pathdef.path.services.RemindConfigService;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class RemindConfigServiceImpl extends WeaService implements RemindConfigService {

    /**
     * Only used to log exception messages and a missing system content list.
     */
    private static Logger logger = LoggerFactory.getLogger(RemindConfigServiceImpl.class);

    /**
     * Used in updateDefRemindConfig to rewrite bracketed [id] references in reminder content and
     * email titles.
     */
    @Autowired
    private WfpTitleConfigUtil wfpTitleConfigUtil;

    /**
     * Together with transactionDefinition, used only by updateDefRemindConfig to open one
     * transaction and then commit or roll it back.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Stores the error-reminder receivers as a multi-org record whose key is kept in the entity's
     * errRemindUserMultiKey.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * Used when building the full configuration to filter content by remind type, append history
     * data and add multi-language names.
     */
    @Autowired
    private WfpRemindSetUtil remindSetUtil;

    /**
     * Hands the entity unchanged to AddRemindConfigCmd; unlike saveRemindConfigForm, it sets no
     * flags, keys or defaults.
     */
    @Override
    public Boolean addRemindConfig(WfpRemindConfigEntity wfpRemindConfigEntity) {
        return commandExecutor.execute(new AddRemindConfigCmd(wfpRemindConfigEntity, user));
    }

    /**
     * 获取提醒设置基础数据，如果已经存在，直接返回存在的数据；不存在时外部数据源返回默认值，否则返回null
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpRemindConfigEntity getRemindConfig(long workflowId, WeaUser user) {
        // Base info is loaded because its datasrc decides whether a missing config is replaced by
        // a default.
        WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        WfpRemindConfigEntity remindConfigEntity = commandExecutor.execute(new GetRemindConfigCmd(workflowId, user));
        // The default built here is not saved. Unlike getRemindSetEntity, it takes only the SMS
        // and email flags from the apply settings. It leaves the default flags, remind scope and
        // alter nodes type unset.
        if (remindConfigEntity == null && baseInfoEntity != null && baseInfoEntity.getDatasrc() == 1) {
            //如果是外部数据源，并且为空，则取提醒默认值
            remindConfigEntity = new WfpRemindConfigEntity();
            remindConfigEntity.setWorkflowId(workflowId);
            // 申请流程提醒基础配置
            WfpApplyRemindSetEntity applyBaseSetEntity = commandExecutor.execute(new GetApplyRemindsetDataCmd(user));
            // Without apply settings, the returned default carries only the workflow id.
            if (applyBaseSetEntity != null) {
                remindConfigEntity.setEmailRemind(applyBaseSetEntity.getEmailRemind());
                remindConfigEntity.setSmsRemind(applyBaseSetEntity.getSmsRemind());
            }
            return remindConfigEntity;
        }
        return remindConfigEntity;
    }

    @Override
    public Boolean updateRemindConfig(WfpRemindConfigEntity wfpRemindConfigEntity) {
        return false;
    }

    /**
     * 删除流程提醒设置
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> deleteRemindConfig(long workflowId, WeaUser user) {
        return commandExecutor.execute(new DeleteRemindConfigCmd(workflowId, user));
    }


    @Override
    public WeaForm getRemindConfigForm(long workflowId, WeaUser user) {
        // The base info supplies its datasrc, and the apply-level reminder settings are loaded.
        // Both are passed with the workflow id to the form command.
        WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        WfpApplyRemindSetEntity applyBaseSetEntity = commandExecutor.execute(new GetApplyRemindsetDataCmd(user));
        return commandExecutor.execute(new GetRemindConfigFormCmd(workflowId, applyBaseSetEntity, baseInfoEntity.getDatasrc(), user));
    }

    /**
     * 保存提醒设置内容，如果原先的record数据存在，说明是更新，反之则为保存
     *
     * @param wfpRemindConfigDTO
     * @return
     */
    @Override
    public Boolean saveRemindConfigForm(WfpRemindConfigDTO wfpRemindConfigDTO) {
        // A workflow id of 0 returns false before any entity is built or any record is written.
        long workflowId = wfpRemindConfigDTO.getWorkflowId();
        if (workflowId == 0)
            return false;
        try {
            WfpRemindConfigEntity newEntity = new WfpRemindConfigEntity();
            // Spring copies the properties whose names and types match. The statements below then
            // set the fields whose DTO form (booleans, strings, lists) differs from the entity's.
            BeanUtils.copyProperties(wfpRemindConfigDTO, newEntity);

            // The boolean custom-content flag is stored as an int through BoolTransUtil. It may
            // still be overridden by the module check further down.
            newEntity.setIsCustomContent(BoolTransUtil.toInt(wfpRemindConfigDTO.getIsCustomContent()));

            // Only the exact empty string skips this step. Any other value, null included, goes to
            // getIntValue, which falls back to -1, and the number is mapped through
            // WfpNodeScopeEnum.getNodeScope.
            if (!"".equals(wfpRemindConfigDTO.getRemindScope())) {
                int remindScope = DataTransUtil.getIntValue(wfpRemindConfigDTO.getRemindScope(), -1);
                newEntity.setRemindScope(WfpNodeScopeEnum.getNodeScope(remindScope));
            }

            // Same parsing and mapping as the remind scope, applied to the alter nodes type.
            if (!"".equals(wfpRemindConfigDTO.getAlterNodesType())) {
                int alterNodesType = DataTransUtil.getIntValue(wfpRemindConfigDTO.getAlterNodesType(), -1);
                newEntity.setAlterNodesType(WfpNodeScopeEnum.getNodeScope(alterNodesType));
            }

            // A custom error reminder is stored as type SYSTEMADMIN and otherwise as
            // DEFAULT_REMINDER. The same choice is kept as an int flag in errRemindCustom.
            WfpErrRemindTypeEnum errRemindTypeEnum = wfpRemindConfigDTO.isErrRemindCustom() ? WfpErrRemindTypeEnum.SYSTEMADMIN : WfpErrRemindTypeEnum.DEFAULT_REMINDER;
            newEntity.setErrRemindType(errRemindTypeEnum);
            newEntity.setErrRemindCustom(BoolTransUtil.toInt(wfpRemindConfigDTO.isErrRemindCustom()));

            // A flag is set to 1 only when its type code, as a string, is in the list. It is never
            // set to 0 here, so an absent type leaves whatever the copy produced. Both type lists
            // are read without a null check, so the DTO must supply them.
            List<String> remindType = wfpRemindConfigDTO.getRemindType();
            if (remindType.contains(WfpRemindTypeEnum.SMS.getType() + ""))
                newEntity.setSmsRemind(1);
            if (remindType.contains(WfpRemindTypeEnum.EMAIL.getType() + ""))
                newEntity.setEmailRemind(1);

            // The default reminder types follow the same rule and fill defaultSms and
            // defaultEmail.
            List<String> defaultRemindType = wfpRemindConfigDTO.getDefaultRemindType();
            if (defaultRemindType.contains(WfpRemindTypeEnum.SMS.getType() + ""))
                newEntity.setDefaultSms(1);
            if (defaultRemindType.contains(WfpRemindTypeEnum.EMAIL.getType() + ""))
                newEntity.setDefaultEmail(1);
            // Force-end receivers are stored as one comma-joined string, for example ["12","34"]
            // becomes "12,34". A null or empty list stores "".
            String forceEndReceiver = "";
            List<String> forceEndList = wfpRemindConfigDTO.getForceEndReceiver();
            if (forceEndList != null && forceEndList.size() > 0) {
                forceEndReceiver = wfpRemindConfigDTO.getForceEndReceiver().stream().collect(Collectors.joining(","));
            }
            newEntity.setForceEndReceiver(forceEndReceiver);

            WfpRemindConfigEntity oldEntity;
            // The stored config drives both sections below: its presence chooses between add and
            // update, and it supplies the existing multi-data and multi-org keys.
            oldEntity = commandExecutor.execute(new GetRemindConfigCmd(workflowId, user));

            // 处理浏览框数据
            List<WfNodeBrowserEntity> alterNodesBrowser = wfpRemindConfigDTO.getAlterNodesBrowser();
            // The alter-nodes record is touched only when browser entries are submitted. With
            // none, alterNodesMultiKey keeps whatever the copy produced.
            if (alterNodesBrowser != null && alterNodesBrowser.size() > 0) {
                List<Long> alterNodes = new ArrayList<>();
                for (WfNodeBrowserEntity entity : alterNodesBrowser) {
                    // Each browser entry contributes its id as one node id, in submission order.
                    alterNodes.add(Long.valueOf(entity.getId()));
                }
                long nodeMultiKey = -1;
                // A new config gets a fresh node multi-data record.
                if (null == oldEntity) {
                    nodeMultiKey = MultiDataUtilNew.addData(workflowId, alterNodes, MultiDataSceneEnum.REMIND_ALTER_NODES, user);
                } else {
                    //老数据逻辑，做一下兼容处理
                    nodeMultiKey = oldEntity.getAlterNodesMultiKey();
                    // For an existing config, a stored key of 0 or less also gets a fresh record.
                    // A positive key has its record updated, and updateData's return value becomes
                    // the key.
                    if (nodeMultiKey <= 0) {
                        nodeMultiKey = MultiDataUtilNew.addData(workflowId, alterNodes, MultiDataSceneEnum.REMIND_ALTER_NODES, user);
                    } else {
                        nodeMultiKey = MultiDataUtilNew.updateData(workflowId, nodeMultiKey, alterNodes, MultiDataSceneEnum.REMIND_ALTER_NODES, user);
                        // The old entity receives the node names for its stored key, resolved
                        // after updateData has run, and is later handed to the update command.
                        String nodesName = TransNodeMultiDataCNName.transMultiDataCNName(oldEntity.getAlterNodesMultiKey(), MultiDataSceneEnum.REMIND_ALTER_NODES, user);
                        oldEntity.setAlterNodesCnName(nodesName);
                    }
                }
                // 新数据逻辑
                newEntity.setAlterNodesMultiKey(nodeMultiKey);
            }
            // 非工作流模块默认开启自定义内容
            if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
                // This runs after the DTO's flag was applied, so outside the WORKFLOW module
                // isCustomContent is always saved as 1.
                newEntity.setIsCustomContent(1);
            }

            //处理异常通知接收人
            List<Map<String, Object>> errReminder = wfpRemindConfigDTO.getErrReminder() == null ? new ArrayList<>() : wfpRemindConfigDTO.getErrReminder();
            //如果老数据是空的，说明是新建
            if (oldEntity == null) {
                // A null receiver list is treated as empty so the size checks need no null test.
                // For a new config, a multi-org record is created only when there is at least one
                // receiver. Otherwise the key is -1, the value every branch uses for "no record".
                long foreignKey = errReminder.size() > 0 ?
                        multiOrgUtil.addData(errReminder, MultiOrgSceneEnum.WFP_REMIND_ERROR_SET, user) : -1;
                newEntity.setErrRemindUserMultiKey(foreignKey);
                return commandExecutor.execute(new AddRemindConfigCmd(newEntity, user));
            }
            //如果老数据不是空的，当类型改成系统管理员时，老数据的异构多人力字段添加回显数据
            oldEntity.setErrRemindCustom(BoolTransUtil.toInt(oldEntity.getErrRemindType() != WfpErrRemindTypeEnum.DEFAULT_REMINDER));
            // By this point the old entity's errRemindCustom has been recomputed from its stored
            // type: 1 unless it was DEFAULT_REMINDER. A stored receiver key of 0 or less means no
            // record exists, so the new-config rule applies.
            long oldKey = oldEntity.getErrRemindUserMultiKey();
            //如果老数据的异构多人力key是默认值
            if (oldKey <= 0) {
                long foreignKey = errReminder.size() > 0 ?
                        multiOrgUtil.addData(errReminder, MultiOrgSceneEnum.WFP_REMIND_ERROR_SET, user) : -1;
                newEntity.setErrRemindUserMultiKey(foreignKey);
            } else {
                //如果老数据的异构多人力key不是默认值
                //先回显一下
                oldEntity.setErrRemindUserMultiKeyCn(StringUtils.join(multiOrgUtil.getDataNameList(oldKey, user), ","));
                //如果新提交的多人力没有人
                if (errReminder.size() == 0) {
                    // 删除
                    multiOrgUtil.deleteData(oldKey, user);
                    //把要更新的多人力key置为默认
                    newEntity.setErrRemindUserMultiKey(-1);
                } else {
                    //更新多人力
                    multiOrgUtil.updateData(oldKey, errReminder, MultiOrgSceneEnum.WFP_REMIND_ERROR_SET, user);
                    // The old receivers' names were joined onto the old entity before the record
                    // changed, so they show the prior state. An empty submission deletes the
                    // record and resets the key to -1. Otherwise the record is updated in place
                    // and keeps its key.
                    newEntity.setErrRemindUserMultiKey(oldKey);
                }
            }
            //记录存在，做更新
            return commandExecutor.execute(new UpdateRemindConfigCmd(newEntity, user, oldEntity));
        } catch (Exception e) {
            // Any exception is logged only by its message, and the method returns false. This
            // method opens no transaction, so records written before the failure stay as they are.
            logger.error(e.toString());
        }
        return false;
    }

    /**
     * 获取提醒设置内容列表
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getNodesRemindConfig(Map<String, Object> params) {
        return commandExecutor.execute(new GetRemindContentFormDataCmd(params, user));
    }

    /**
     * 编辑提醒内容，更新数据库
     *
     * @return
     */
    @Override
    public Boolean updateDefRemindConfig(Map<String, Object> map) {
        // The scene code is read from the map key "scence". An unknown code gives a null scene and
        // returns false before a transaction is opened.
        WfpRemindSetSceneEnum sceneEnum = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(DataTransUtil.null2String(map.get("scence"))));
        if (sceneEnum == null)
            return false;
        TransactionStatus transactionStatus = null;
        try {
            // The batch update and the custom-content switch share this transaction, so they
            // commit or roll back together.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // Each list is serialised back to JSON and parsed as WfpRemindContentEntity, turning
            // the request's plain maps into typed entities.
            String contentEntitys = JSON.toJSONString(map.get("wfpRemindContents"));
            String wfpRemindContentLog = JSON.toJSONString(map.get("wfpRemindContentLog"));
            List<WfpRemindContentEntity> wfpRemindContentEntitys = JSONArray.parseArray(contentEntitys, WfpRemindContentEntity.class);
            List<WfpRemindContentEntity> wfpRemindContentLogs = JSONArray.parseArray(wfpRemindContentLog, WfpRemindContentEntity.class);
            long workflowId = DataTransUtil.getLongValue(map.get("workflowId"));
            int contentType = DataTransUtil.getIntValue(DataTransUtil.null2String(map.get("contentType")));
            long nodeId = DataTransUtil.getLongValue(map.get("nodeId"));
            // The apply reminder scene is tied to no real workflow or node, so both ids are
            // replaced by the virtual constants. These replaced ids are stored on each entity and
            // passed to the command.
            if (sceneEnum == WfpRemindSetSceneEnum.APPLY_REMIND) {
                workflowId = WfpRemindSetConstant.VIRTUAL_WORKFLOW_ID;
                nodeId = WfpRemindSetConstant.VIRTUAL_NODE_ID;
            }
            // Matches a bracketed integer with optional leading minus signs and captures the
            // number with its sign: "[12]" captures "12" and "[-3]" captures "-3".
            String strRegex = "\\[(-*[0-9]+)\\]";
            for (WfpRemindContentEntity wfpRemindContentEntity : wfpRemindContentEntitys) {
                // Every entity gets the resolved node id, overriding any node id sent in the
                // request.
                wfpRemindContentEntity.setNodeId(nodeId);
                // 非申请提醒场景下，按正则处理内容及邮件标题中的[id]引用
                if (sceneEnum != WfpRemindSetSceneEnum.APPLY_REMIND) {
                    // Outside the apply scene, the content is always rewritten through
                    // getFormAndContextId, but the title only when contentType equals the email
                    // type code.
                    String context = wfpTitleConfigUtil.getFormAndContextId(workflowId, wfpRemindContentEntity.getContent(), strRegex, ContextUsageScene.PATH_REMIND_SET, user);
                    if (contentType == WfpRemindTypeEnum.EMAIL.getType()) {
                        String title = wfpTitleConfigUtil.getFormAndContextId(workflowId, wfpRemindContentEntity.getTitle(), strRegex, ContextUsageScene.PATH_REMIND_SET, user);
                        wfpRemindContentEntity.setTitle(title);
                    }
                    wfpRemindContentEntity.setContent(context);
                }

            }
            // The command receives the entities, the log entries and the scene. Its boolean
            // becomes the method's result once the commit succeeds.
            boolean result = commandExecutor.execute(new DoBatchUpdateNodeRemindContentCmd(wfpRemindContentEntitys, nodeId, contentType, user, workflowId, wfpRemindContentLogs, sceneEnum));
            // Only the workflow reminder scene also switches the workflow to custom content,
            // inside the same transaction.
            if (sceneEnum == WfpRemindSetSceneEnum.WF_REMIND) {
                commandExecutor.execute(new EnableCustomContentCmd(workflowId, user));
            }
            dataSourceTransactionManager.commit(transactionStatus);
            return result;
        } catch (Exception e) {
            // If getTransaction itself failed, transactionStatus is null and no rollback is
            // attempted. A failing rollback is logged and swallowed, and the method returns false
            // either way.
            logger.error(e.toString());
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error(e1.toString());
            }

        }
        return false;
    }

    /**
     * 恢复默认提醒设置
     *
     * @param workflowId  工作流标识
     * @param contentType
     * @return
     */
    @Override
    public boolean restoreDefault(long workflowId, String contentType, String scence, Long nodeId) {
        // Passes contentType and scence as strings, and nodeId as a possibly null Long, straight
        // to RestoreDefaultRemindSetCmd.
        return commandExecutor.execute(new RestoreDefaultRemindSetCmd(workflowId, contentType, scence, nodeId, user));
    }

    /**
     * 获取某个流程提醒设置的所有数据
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpRemindConfigEntity getAllRemindConfig(long workflowId, WeaUser user) {
        // Builds a condition for this workflow and delegates to the condition-based overload.
        RemindSetRestCondition condition = new RemindSetRestCondition(workflowId, true, true);
        WfpRemindConfigEntity result = getAllRemindConfig(condition, user);

        // A missing or empty system content list is only logged; the result is still returned.
        if (result.getSysRemindContentList() == null || result.getSysRemindContentList().size() == 0) {
            logger.error("getAllRemindConfig==获取提醒内容异常=workflowId：" + workflowId);
        }
        return result;
    }

    /**
     * 向提醒设置内容中添加系统提醒默认值
     *
     * @param remindConfigEntity
     * @param workflowId
     * @return
     */
    private WfpRemindConfigEntity appendSystemContent(WfpRemindConfigEntity remindConfigEntity, long workflowId, WeaUser user, WfpRelateFormEntity relateForm, RemindSetRestCondition condition) {
        // Unless the condition needs both content and system content, the entity is returned
        // unchanged, possibly null.
        if (condition.isNeedContent() && condition.isNeedSys()) {
            // A missing config becomes a bare entity for this workflow, so system content can
            // still be attached.
            if (remindConfigEntity == null) {
                remindConfigEntity = new WfpRemindConfigEntity();
                remindConfigEntity.setWorkflowId(workflowId);
            }
            // All content for the workflow is loaded. System entries are found by comparing
            // contentType with the SYSTEM code as a string.
            List<WfpRemindContentEntity> wfpRemindContentEntitys = commandExecutor.execute(
                    new GetRemindContentCmd(workflowId, relateForm, user, remindConfigEntity.getIsCustomContent())
            );
            // When no system entry exists, defaults are initialised and added to the list.
            // Otherwise historyDataAppend works on the existing list. Both use node id -1 and the
            // WF_REMIND scene.
            boolean initSystem = wfpRemindContentEntitys.isEmpty() || !wfpRemindContentEntitys.stream().anyMatch(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.SYSTEM.getType())));
            if (initSystem) {
                List<WfpRemindContentEntity> systemList = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, "" + WfpRemindTypeEnum.SYSTEM.getType(), -1L, WfpRemindSetSceneEnum.WF_REMIND, user, relateForm));
                wfpRemindContentEntitys.addAll(systemList);
            } else {
                remindSetUtil.historyDataAppend(wfpRemindContentEntitys, workflowId, WfpRemindTypeEnum.SYSTEM, WfpRemindSetSceneEnum.WF_REMIND, -1L, user);
            }
            // Only the system entries reach sysRemindContentList, filtered by the condition's
            // remind types and given multi-language content names. Other loaded types are not kept
            // here.
            List<WfpRemindContentEntity> systemList = wfpRemindContentEntitys.stream().filter(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.SYSTEM.getType()))).collect(Collectors.toList());
            systemList = remindSetUtil.filterRemindTypes(condition.getRemindTypes(), systemList);
            remindSetUtil.appendMultiLang(systemList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, user);
            remindConfigEntity.setSysRemindContentList(systemList);
            return remindConfigEntity;
        }
        return remindConfigEntity;
    }

    /**
     * 获取异常通知内容
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getErrorReminderDto(long workflowId, WeaUser user) {
        return commandExecutor.execute(new DoGetErrorReminderCmd(workflowId, user));
    }

    /**
     * 获取某个流程提醒设置的所有数据
     *
     * @param condition
     * @param user
     * @return
     */
    @Override
    public WfpRemindConfigEntity getAllRemindConfig(RemindSetRestCondition condition, WeaUser user) {
        long workflowId = condition.getWorkflowId();
        // The workflow's first related form is passed to each content load and init command below.
        WfpRelateFormEntity relateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
        WfpRemindConfigEntity remindConfigEntity = getRemindSetEntity(workflowId);
        // A missing config yields only system content, with no SMS, email or node data.
        if (remindConfigEntity == null) {
            //不存在，只构造系统提醒内容
            return appendSystemContent(remindConfigEntity, workflowId, user, relateForm, condition);
        }
        // 提醒范围
        WfpNodeScopeEnum remindScope = remindConfigEntity.getRemindScope() == null ? WfpNodeScopeEnum.ALL : remindConfigEntity.getRemindScope();

        // A config without a scope is treated as ALL. SMS and email content are built only when
        // the config's stored flags convert to true.
        boolean haveSms = BoolTransUtil.toBool(remindConfigEntity.getSmsRemind());
        boolean haveEmail = BoolTransUtil.toBool(remindConfigEntity.getEmailRemind());
        user.getTenantKey();

        if (remindScope != null) {
            // ALL scope loads content only when the condition needs it. INCLUDE scope always loads
            // node sets and computes their content only when needed. Any other scope gets only the
            // system content appended at the end.
            if (remindScope.getType() == WfpNodeScopeEnum.ALL.getType() && condition.isNeedContent()) {
                List<WfpRemindContentEntity> wfpRemindContentEntitys = commandExecutor.execute(
                        new GetRemindContentCmd(workflowId, relateForm, user, remindConfigEntity.getIsCustomContent())
                );
                // 过滤掉系统提醒内容，系统内容由appendSystemContent单独追加
                wfpRemindContentEntitys = wfpRemindContentEntitys.stream().filter(item -> !String.valueOf(WfpRemindTypeEnum.SYSTEM.getType()).equals(item.getContentType())).collect(Collectors.toList());
                // The SMS steps mirror the system steps in appendSystemContent: defaults are
                // initialised when no SMS entry exists, otherwise history data is appended, with
                // node -1 and the WF_REMIND scene.
                if (haveSms) {
                    boolean initSms = wfpRemindContentEntitys.isEmpty() || !wfpRemindContentEntitys.stream().anyMatch(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.SMS.getType())));
                    if (initSms) {
                        List<WfpRemindContentEntity> smsList = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, WfpRemindTypeEnum.SMS.getType() + "", -1L, WfpRemindSetSceneEnum.WF_REMIND, user, relateForm));
                        wfpRemindContentEntitys.addAll(smsList);
                    } else {
                        remindSetUtil.historyDataAppend(wfpRemindContentEntitys, workflowId, WfpRemindTypeEnum.SMS, WfpRemindSetSceneEnum.WF_REMIND, -1L, user);
                    }
                    // smsList holds the same entity objects as wfpRemindContentEntitys. Only
                    // changes that appendMultiLang makes to those objects carry over; the filtered
                    // list itself is not stored.
                    List<WfpRemindContentEntity> smsList = wfpRemindContentEntitys.stream().filter(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.SMS.getType()))).collect(Collectors.toList());
                    smsList = remindSetUtil.filterRemindTypes(condition.getRemindTypes(), smsList);
                    remindSetUtil.appendMultiLang(smsList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, user);
                }

                // Email follows the SMS steps, and its entries get multi-language text for both
                // the title and the content name.
                if (haveEmail) {
                    boolean initEmail = wfpRemindContentEntitys.isEmpty() || !wfpRemindContentEntitys.stream().anyMatch(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.EMAIL.getType())));
                    if (initEmail) {
                        List<WfpRemindContentEntity> emailList = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, WfpRemindTypeEnum.EMAIL.getType() + "", -1L, WfpRemindSetSceneEnum.WF_REMIND, user, relateForm));
                        wfpRemindContentEntitys.addAll(emailList);
                    } else {
                        remindSetUtil.historyDataAppend(wfpRemindContentEntitys, workflowId, WfpRemindTypeEnum.EMAIL, WfpRemindSetSceneEnum.WF_REMIND, -1L, user);
                    }
                    List<WfpRemindContentEntity> emailList = wfpRemindContentEntitys.stream().filter(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.EMAIL.getType()))).collect(Collectors.toList());
                    emailList = remindSetUtil.filterRemindTypes(condition.getRemindTypes(), emailList);
                    remindSetUtil.appendMultiLang(emailList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, user);
                    remindSetUtil.appendMultiLang(emailList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, user);
                }

                // The combined list is filtered once more by the condition's remind types before
                // it becomes the config's content list.
                wfpRemindContentEntitys = remindSetUtil.filterRemindTypes(condition.getRemindTypes(), wfpRemindContentEntitys);
                remindConfigEntity.setWfpRemindContentList(wfpRemindContentEntitys);
            } else if (remindScope.getType() == WfpNodeScopeEnum.INCLUDE.getType()) {
                // For INCLUDE scope, the node sets are stored on the config whether or not their
                // content was computed.
                List<WfpRemindNodeSetEntity> nodeSetEntities = commandExecutor.execute(new GetNodeRemindSetDataCmd(workflowId, user));
                if (condition.isNeedContent()) {
                    // The loaded node sets are replaced by those returned from
                    // DoCalculateSelectNodeRemindCmd. Each node's own SMS and email flags then
                    // decide which of its entries get multi-language text.
                    nodeSetEntities = commandExecutor.execute(new DoCalculateSelectNodeRemindCmd(remindConfigEntity, nodeSetEntities, user, relateForm, condition));
                    for (WfpRemindNodeSetEntity wfpRemindNodeSetEntity : nodeSetEntities) {
                        List<WfpRemindContentEntity> contentEntityList = wfpRemindNodeSetEntity.getWfpRemindContentEntities();
                        boolean nodeHaveSms = BoolTransUtil.toBool(wfpRemindNodeSetEntity.getSmsRemind());
                        boolean nodeHaveEmail = BoolTransUtil.toBool(wfpRemindNodeSetEntity.getEmailRemind());
                        if (nodeHaveSms) {
                            List<WfpRemindContentEntity> smsList = contentEntityList.stream().filter(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.SMS.getType()))).collect(Collectors.toList());
                            remindSetUtil.appendMultiLang(smsList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, user);
                        }
                        if (nodeHaveEmail) {
                            List<WfpRemindContentEntity> emailList = contentEntityList.stream().filter(t -> t.getContentType().equals(String.valueOf(WfpRemindTypeEnum.EMAIL.getType()))).collect(Collectors.toList());
                            remindSetUtil.appendMultiLang(emailList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, user);
                            remindSetUtil.appendMultiLang(emailList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, user);
                        }
                    }
                }
                remindConfigEntity.setRemindNodeSetEntities(nodeSetEntities);
            }
        }
        //无论啥内容，都直接追加系统提醒内容
        remindConfigEntity = appendSystemContent(remindConfigEntity, workflowId, user, relateForm, condition);
        // The condition's flags still decide inside appendSystemContent whether system content is
        // actually attached.
        return remindConfigEntity;
    }

    @Override
    public boolean hasDataByCondition(WfpRemindContentQueryCondition condition) {
        return commandExecutor.execute(new JudgeRemindContentHasDataCmd(condition, user));
    }

    @Override
    public boolean deleteByCondition(WfpRemindContentQueryCondition condition) {
        return commandExecutor.execute(new DeleteRemindContentCmd(condition, user));
    }

    @Override
    public WfpRemindContentRpcDto getRemindContentRpc(WfpRemindContentQueryCondition condition, WeaUser user) {
        WfpRemindConfigEntity remindConfigEntity = null;
        // Only the workflow reminder scene looks up the stored or default config; other scenes
        // pass null to the command.
        if (WfpRemindSetSceneEnum.WF_REMIND == condition.getSceneEnum()) {
            remindConfigEntity = getRemindSetEntity(condition.getWorkflowId());
        }
        return commandExecutor.execute(new GetRemindContentRpcCmd(condition, user, remindConfigEntity));
    }

    /**
     * 获取提醒设置的内容信息
     *
     * @param workflowId
     * @return
     */
    private WfpRemindConfigEntity getRemindSetEntity(long workflowId) {
        // Unlike getRemindConfig, this reads the config before the base info. For datasrc 1, the
        // default also fills the default flags, the scope and the alter nodes type.
        WfpRemindConfigEntity remindConfigEntity = commandExecutor.execute(new GetRemindConfigCmd(workflowId, user));
        WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        if (remindConfigEntity == null && baseInfoEntity != null && baseInfoEntity.getDatasrc() == 1) {
            //如果是外部数据源，并且为空，则取提醒默认值
            remindConfigEntity = new WfpRemindConfigEntity();
            remindConfigEntity.setWorkflowId(workflowId);
            // 申请流程提醒基础配置
            WfpApplyRemindSetEntity applyBaseSetEntity = commandExecutor.execute(new GetApplyRemindsetDataCmd(user));
            // These defaults are set only when apply settings exist: default SMS and email copy
            // the apply flags, the scope becomes ALL and the alter nodes type INCLUDE. Without
            // them the entity carries only the workflow id.
            if (applyBaseSetEntity != null) {
                remindConfigEntity.setEmailRemind(applyBaseSetEntity.getEmailRemind());
                remindConfigEntity.setSmsRemind(applyBaseSetEntity.getSmsRemind());
                remindConfigEntity.setDefaultEmail(applyBaseSetEntity.getEmailRemind());
                remindConfigEntity.setDefaultSms(applyBaseSetEntity.getSmsRemind());
                remindConfigEntity.setRemindScope(WfpNodeScopeEnum.ALL);
                remindConfigEntity.setAlterNodesType(WfpNodeScopeEnum.INCLUDE);
            }
        }

        return remindConfigEntity;
    }

}
