/*
 * Saves a workflow's auto-approve settings and records an audit log entry comparing the old and
 * new values. The command loads the stored settings for the workflow and tenant, resolves their
 * display names, then writes or updates the linked multi-value sets for adjacent nodes, follow-up
 * nodes, must-handle nodes and allowed users. The keys those writes return are copied onto the
 * incoming entity before the selective primary-key update. After the update it logs the change and
 * evicts the workflow's cached auto-approve entry.
 */
package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFollowUpTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.FollowUpCheckEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.HandleMultiUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;
import com.zalmevel.workflow.pathdef.path.util.AutoApprovalSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Command holding the submitted settings and the acting user; execute reads and reassigns the
 * entity, so each instance serves one save.
 */
public class UpdateAutoAppoveCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(UpdateAutoAppoveCmd.class);

    /**
     * Incoming settings; execute replaces this reference with the entity returned by
     * HandleMultiUtil.updateHelper and fills in its id, keys and log values.
     */
    private WfpAutoApproveEntity wfpAutoApproveEntity;

    @Autowired
    AutoApproveDao autoApproveDao;
    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    AutoApprovalSetUtil autoApprovalSetUtil;

    /**
     * Stores the acting user in the inherited user field, which supplies the tenant key, language
     * and permissions to every lookup below.
     */
    public UpdateAutoAppoveCmd(WfpAutoApproveEntity wfpAutoApproveEntity, WeaUser weaUser) {
        this.wfpAutoApproveEntity = wfpAutoApproveEntity;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Runs in one Spring transaction, so the RuntimeExceptions thrown when saving the node sets
     * roll back the earlier writes. Returns a map whose "row" entry holds the update count, or an
     * empty map when no workflow id is given.
     */
    @Override
    @Transactional
    public Map<String, Object> execute(CommandContext commandContext) {
        Long workflowId = wfpAutoApproveEntity.getWorkflowId();
        Map<String, Object> result = new HashMap<>();
        // Null or zero workflow id stops before any write or cache eviction, leaving the result
        // without a "row" key.
        if (workflowId == null || workflowId == 0) {
            logger.info("cml==UpdateAutoAppoveCmd==errorMsg:修改设置必须传工作流id");
            return result;
        }
        wfpAutoApproveEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        String currentTenantKey = user.getTenantKey();
        wfpAutoApproveEntity.setTenantKey(currentTenantKey);
        // When no row exists for this workflow and tenant, a bare entity carrying only the
        // workflow id stands in as the old values, so every key on it starts unset.
        WfpAutoApproveEntity wfpAutoApproveEntityOld = autoApproveDao.selectByWorkflowId(workflowId, wfpAutoApproveEntity.getTenantKey());
        if (wfpAutoApproveEntityOld == null) {
            wfpAutoApproveEntityOld = new WfpAutoApproveEntity(workflowId);
        }
        // Display names are resolved for the old entity now, before the multi-value sets behind
        // its keys are overwritten below, so the log's old values show the previous selections.
        wfpAutoApproveEntityOld = updateWfpAutoApproveEntityDate(wfpAutoApproveEntityOld);
        // Copies the stored id so updateByPrimaryKeySelective targets the existing row.
        wfpAutoApproveEntity.setId(wfpAutoApproveEntityOld.getId());
        try {
            Long adjacentMultiKey = wfpAutoApproveEntityOld.getAdjacentMultiKey();
            String adjacentNodes = wfpAutoApproveEntity.getAdjacentNodes();
            // A missing or negative stored key means no set exists yet: a new one is inserted from
            // the submitted node string and its key is stored. Otherwise the set under the old key
            // is updated through updateHelper.
            if (adjacentMultiKey == null || adjacentMultiKey < 0) {
                adjacentMultiKey = ((Long) MultiDataUtilNew.excute(workflowId, 0L, wfpAutoApproveEntity.getAdjacentNodes(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.INSERT, user)).longValue();
                wfpAutoApproveEntity.setAdjacentMultiKey(adjacentMultiKey);
            } else {
                // updateHelper is given the field name and class of the entity it returns, and
                // that entity replaces the current reference for the remaining steps.
                wfpAutoApproveEntity = (WfpAutoApproveEntity) HandleMultiUtil.updateHelper(workflowId, adjacentMultiKey, adjacentNodes, "adjacentMultiKey",WfpAutoApproveEntity.class, wfpAutoApproveEntity, MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES);
            }
        } catch (Exception e){
            logger.error("UpdateAutoAppoveCmd==save adjacent nodes failed", e);
            // Wrapping in RuntimeException makes the transaction roll back and stops the save.
            throw new RuntimeException(e);
        }

        try {
            Long followUpMultiKey = wfpAutoApproveEntityOld.getFollowUpMultiKey();
            String followUpNodes= wfpAutoApproveEntity.getFollowUpNodes();
            // Same rule as for adjacent nodes: a null or negative key inserts a new set, any other
            // key updates the set under that key.
            if (followUpMultiKey == null || followUpMultiKey < 0) {
                followUpMultiKey = ((Long) MultiDataUtilNew.excute(workflowId, 0L, wfpAutoApproveEntity.getFollowUpNodes(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.INSERT, user)).longValue();
                wfpAutoApproveEntity.setFollowUpMultiKey(followUpMultiKey);
            } else {
                wfpAutoApproveEntity = (WfpAutoApproveEntity) HandleMultiUtil.updateHelper(workflowId, followUpMultiKey, followUpNodes,"followUpMultiKey", WfpAutoApproveEntity.class, wfpAutoApproveEntity, MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES);
            }
        } catch (Exception e){
            logger.error("UpdateAutoAppoveCmd==save follow-up nodes failed", e);
            throw new RuntimeException(e);
        }

        List<Long> ids = new ArrayList<>();
        // Each browser map's "id" is parsed as a long; a map without "id" yields "null" and
        // Long.parseLong throws NumberFormatException.
        if (null != wfpAutoApproveEntity.getMustHandNodeBrowser() && wfpAutoApproveEntity.getMustHandNodeBrowser().size() > 0) {
            for (Map<String, Object> browser : wfpAutoApproveEntity.getMustHandNodeBrowser()) {
                ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
        }
        long nodeKey = wfpAutoApproveEntityOld.getMustHandleNode();
        // The old entity's node names are captured before updateData rewrites the set under the
        // same key.
        wfpAutoApproveEntityOld.setMustHandNodeLogValue(autoApprovalSetUtil.getNodeNamesByForeignKey(workflowId,wfpAutoApproveEntityOld.getMustHandleNode(),MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE,user));
        // A negative key creates a new set, while zero or positive updates the existing one; the
        // allowed-user branch below also treats zero as unset.
        if (nodeKey < 0) {
            nodeKey = MultiDataUtilNew.addData(workflowId, ids, MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, user);
        } else {
            nodeKey = MultiDataUtilNew.updateData(workflowId, wfpAutoApproveEntityOld.getMustHandleNode(), ids, MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, user);
        }
        wfpAutoApproveEntity.setMustHandleNode(nodeKey);
        wfpAutoApproveEntity.setMustHandNodeLogValue(autoApprovalSetUtil.getNodeNamesByForeignKey(workflowId,nodeKey,MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE,user));

        long userKey = wfpAutoApproveEntityOld.getAllowHandleUser();
        // Old user names are resolved before multiOrgUtil.updateData can change the data behind
        // this key.
        wfpAutoApproveEntityOld.setAllowHandleUserLogValue(autoApprovalSetUtil.getOrgMultiNames(wfpAutoApproveEntityOld.getAllowHandleUser(),user));
        // Example: a stored key of 0 makes addData create a new user set, and the key it returns
        // is what gets saved.
        if (userKey <= 0) {
            userKey = multiOrgUtil.addData(wfpAutoApproveEntity.getAllowHandleUserBrowser(), MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, this.user);
        } else {
            userKey = multiOrgUtil.updateData(wfpAutoApproveEntityOld.getAllowHandleUser(), wfpAutoApproveEntity.getAllowHandleUserBrowser(), MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, this.user);
        }
        wfpAutoApproveEntity.setAllowHandleUser(userKey);
        wfpAutoApproveEntity.setAllowHandleUserLogValue(autoApprovalSetUtil.getOrgMultiNames(userKey,user));
        // Back-handle config is translated into log text for both entities so the audit entry can
        // show it before and after.
        wfpAutoApproveEntityOld.setBackHandCfgLogValue(autoApprovalSetUtil.transBackHandlerLogValue(wfpAutoApproveEntityOld.getBackHandleCfg()));
        wfpAutoApproveEntity.setBackHandCfgLogValue(autoApprovalSetUtil.transBackHandlerLogValue(wfpAutoApproveEntity.getBackHandleCfg()));
        // The selective update runs only after every key and log value is set on the entity, and
        // its count becomes the "row" result.
        long updateCount = autoApproveDao.updateByPrimaryKeySelective(wfpAutoApproveEntity);
        this.writeLog(wfpAutoApproveEntity, wfpAutoApproveEntityOld, WfLogOperateType.UPDATE);
        result.put("row", updateCount);
        // Evicting the cached entry for this workflow after the update makes the next read load
        // the new settings.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(workflowId));
        return result;
    }

    /**
     * 处理记录日志
     */
    private void writeLog(WfpAutoApproveEntity newWfpAutoApproveEntity, WfpAutoApproveEntity oldWfpEntity, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_AUTO);
        logEntity.setTargetId(newWfpAutoApproveEntity.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "修改自动处理";
        // Label 74375 is looked up, with the Chinese text kept as its default.
        desc = SystemEnv.getHtmlLabelName(74375L, desc);
        logEntity.setOperatedesc(desc);
        // The workflow name from the base info becomes the log's target name.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newWfpAutoApproveEntity.getWorkflowId());
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldWfpEntity);
        // New values get display names resolved from the freshly saved keys, while old values keep
        // the names resolved before the updates.
        logEntity.setNewValues(this.updateWfpAutoApproveEntityDate(newWfpAutoApproveEntity));
        wfpLogUtil.writeLog(logEntity, this.user);
    }
    /**
     * Fills in display names for the node sets, follow-up options and user set from the keys and
     * codes on the entity, then returns that same instance. Name fields whose source is null, or
     * whose node set is empty, keep their prior values.
     */
    private WfpAutoApproveEntity updateWfpAutoApproveEntityDate(WfpAutoApproveEntity wfpAutoApproveEntity){
        if (null != wfpAutoApproveEntity.getAdjacentMultiKey()) {
            List<Long> adjacentMultiKeyData = MultiDataUtilNew.getData(wfpAutoApproveEntity.getAdjacentMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, this.user);
            if (null != adjacentMultiKeyData && adjacentMultiKeyData.size() > 0) {
                // Node names are fetched in the user's language for the node ids of this workflow
                // and tenant, then joined with commas.
                List<WfpNodeBaseEntity> nodes = nodeBaseDao.getNodeListByNodeIds(adjacentMultiKeyData, wfpAutoApproveEntity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
                List<String> newAdjacentNameList = nodes.stream().map(t -> t.getNodeName()).collect(Collectors.toList());
                wfpAutoApproveEntity.setAdjacentMultiKeyName(StringUtils.join(newAdjacentNameList, ","));
            }
        }
        if (null != wfpAutoApproveEntity.getFollowUpCheck()) {
            String followUpCheck = wfpAutoApproveEntity.getFollowUpCheck();
            // The value is a comma-separated list of numeric codes. Blank entries, such as the
            // middle one in "1,,3", are skipped. A non-numeric entry makes Integer.valueOf throw
            // NumberFormatException.
            String[] followUpChecks = followUpCheck.split(",");
            String followUpCheckName = "";
            for (String option : followUpChecks) {
                if (org.apache.commons.lang3.StringUtils.isBlank(option)) continue;
                FollowUpCheckEnum wfpFollowUpTypeEnum = FollowUpCheckEnum.get(Integer.valueOf(option));
                followUpCheckName += wfpFollowUpTypeEnum.getDesc() + ",";
            }
            // Each description was added with a trailing comma, so the length minus one is passed
            // along with the built string. For an empty value the string is empty and minus one is
            // passed.
            wfpAutoApproveEntity.setFollowUpCheckName(I18nUtil.getSubStrOnly(followUpCheckName, followUpCheckName.length() - 1));
        }
        if (null != wfpAutoApproveEntity.getFollowUpType()) {
            String followUpType = wfpAutoApproveEntity.getFollowUpType();
            // Follow-up types use the same comma-separated code format, mapped through
            // WfpFollowUpTypeEnum names in place of FollowUpCheckEnum descriptions.
            String[] followUpChecks = followUpType.split(",");
            String followUpCheckName = "";
            for (String option : followUpChecks) {
                if (org.apache.commons.lang3.StringUtils.isBlank(option)) continue;
                WfpFollowUpTypeEnum wfpFollowUpTypeEnum = WfpFollowUpTypeEnum.getNodeScope(Integer.valueOf(option));
                followUpCheckName += wfpFollowUpTypeEnum.getName() + ",";
            }
            wfpAutoApproveEntity.setFollowUpTypeName(I18nUtil.getSubStrOnly(followUpCheckName, followUpCheckName.length() - 1));
        }
        if (null != wfpAutoApproveEntity.getFollowUpMultiKey()) {
            List<Long> followUpMultiKeyData = MultiDataUtilNew.getData(wfpAutoApproveEntity.getFollowUpMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, this.user);
            if (null != followUpMultiKeyData && followUpMultiKeyData.size() > 0) {
                List<WfpNodeBaseEntity> nodes = nodeBaseDao.getNodeListByNodeIds(followUpMultiKeyData, wfpAutoApproveEntity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
                List<String> newFollowUpNameList = nodes.stream().map(t -> t.getNodeName()).collect(Collectors.toList());
                wfpAutoApproveEntity.setFollowUpMultiKeyName(StringUtils.join(newFollowUpNameList, ","));
            }
        }
        // The user multi key is resolved through multiOrgUtil, and the browser entry names are
        // joined with commas.
        if (null != wfpAutoApproveEntity.getUserMultiKey()) {
            List<BrowserDataDto> users = multiOrgUtil.getData(wfpAutoApproveEntity.getUserMultiKey(), this.user);
            List<String> names = users.stream().map(t -> t.getName()).collect(Collectors.toList());
            wfpAutoApproveEntity.setUserMultiKeyName(StringUtils.join(names, ","));
        }
        return wfpAutoApproveEntity;
    }
}
