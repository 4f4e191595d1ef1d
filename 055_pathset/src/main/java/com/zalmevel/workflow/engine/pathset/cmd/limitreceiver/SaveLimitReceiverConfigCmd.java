/*
 * Saves a workflow's limit on how many receivers a node may have, then records an operation log of
 * the change. execute stores the chosen node range through MultiDataUtilNew and looks up the
 * stored row for the workflow, tenant and module. With no stored row it inserts the request
 * entity; otherwise it updates it. Either way it fills a localized default prompt for the chosen
 * handling method when none is stored. writeLog then turns the operate-type codes and node keys of
 * both versions into readable text and builds a log entry. The entry carries the request's client
 * IP.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 工作流节点接收人数量限制保存命令
 *
 */
public class SaveLimitReceiverConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Request data; execute fills it in place, writes it to the DAO and passes it to writeLog as
     * the new values.
     */
    private WfpLimitReceiverEntity wfpLimitReceiverEntity;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    /**
     * Handling-method codes compared against the entity's handleMethod; any other value leaves
     * both prompts unchanged.
     */
    private final int REMIND_ONLY = 0;
    private final int PROHIBIT_OPERATION = 1;

    /**
     * The user field is inherited; it supplies tenant key, user id, language and the context for
     * the multi-data and browser lookups.
     */
    public SaveLimitReceiverConfigCmd(WfpLimitReceiverEntity wfpLimitReceiverEntity, WeaUser user) {
        this.wfpLimitReceiverEntity = wfpLimitReceiverEntity;
        this.user = user;
    }

    /**
     * Returns no log context; logging happens inside execute through writeLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Boolean result = true;
        String operateType = DataTransUtil.null2String(wfpLimitReceiverEntity.getOperateType());
        String selectNodes = DataTransUtil.null2String(wfpLimitReceiverEntity.getSelectNodes());
        int selectOptions = DataTransUtil.getIntValue(wfpLimitReceiverEntity.getSelectOptions());
        long workflowId = DataTransUtil.getLongValue(wfpLimitReceiverEntity.getWorkflowId());
        LocalDateTime nowTime = DateTimeUtil.getCurrentDate();
        // Stays -1 unless nodes are chosen: selectOptions 1 with a non-empty selectNodes stores
        // the range and keeps the returned key, while selectOptions 0 or an empty string keeps -1.
        long nodeMultiKey = -1;
        if (selectOptions != 0 && !"".equals(selectNodes)) {
            nodeMultiKey = MultiDataUtilNew.addData(workflowId, selectNodes, MultiDataSceneEnum.WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE, user);
        }
        // Only one row per workflow, tenant and module is expected; a null result selects the
        // insert branch and later makes the log an ADD.
        WfpLimitReceiverEntity oldEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        if (oldEntity == null) {
            //新增
            wfpLimitReceiverEntity.setCreateTime(nowTime);
            wfpLimitReceiverEntity.setUpdateTime(nowTime);
            wfpLimitReceiverEntity.setCreator(user.getUserId());
            wfpLimitReceiverEntity.setDeleteType(0);
            wfpLimitReceiverEntity.setTenantKey(user.getTenantKey());
            wfpLimitReceiverEntity.setNodeMultiKey(nodeMultiKey);
            wfpLimitReceiverEntity.setOperateType(operateType);
            wfpLimitReceiverEntity.setSdkModule(ModuleUtil.getModule());
            int handleMethod = wfpLimitReceiverEntity.getHandleMethod();
            // Only the prompt of the chosen method gets its localized default (labels 221015 or
            // 221016 in the user's language, with the Chinese text as fallback); the other prompt
            // keeps whatever the request carried.
            if (REMIND_ONLY == handleMethod) {
                String prompt = SystemEnv.getHtmlLabelName(221015, user.getLanguageId(),
                        "接收人数量限制为：[接收人最大数量]，您已超过限制，确定要继续操作吗？");
                wfpLimitReceiverEntity.setRemindPrompt(prompt);
            } else if (PROHIBIT_OPERATION == handleMethod) {
                String prompt = SystemEnv.getHtmlLabelName(221016, user.getLanguageId(),
                        "接收人数量限制为：[接收人最大数量]，您已超过限制，请重新选择人员或联系管理员修改设置后再操作");
                wfpLimitReceiverEntity.setForbidPrompt(prompt);
            }
            wfpLimitReceiverDao.insert(wfpLimitReceiverEntity);
        } else {
            // Creator and create time are not set on update, so they go to the DAO exactly as the
            // request entity holds them.
            wfpLimitReceiverEntity.setUpdateTime(nowTime);
            wfpLimitReceiverEntity.setTenantKey(user.getTenantKey());
            // The node key is replaced on every save, so switching selectOptions back to 0 stores
            // -1.
            wfpLimitReceiverEntity.setNodeMultiKey(nodeMultiKey);
            int handleMethod = wfpLimitReceiverEntity.getHandleMethod();

            // A default is supplied only when the stored row has a blank prompt for the chosen
            // method; a prompt already stored is not replaced here.
            if (REMIND_ONLY == handleMethod && "".equals(DataTransUtil.null2String(oldEntity.getRemindPrompt()))) {
                String prompt = SystemEnv.getHtmlLabelName(221015, user.getLanguageId(),
                        "接收人数量限制为：[接收人最大数量]，您已超过限制，确定要继续操作吗？");
                wfpLimitReceiverEntity.setRemindPrompt(prompt);
            } else if (PROHIBIT_OPERATION == handleMethod && "".equals(DataTransUtil.null2String(oldEntity.getForbidPrompt()))) {
                String prompt = SystemEnv.getHtmlLabelName(221016, user.getLanguageId(),
                        "接收人数量限制为：[接收人最大数量]，您已超过限制，请重新选择人员或联系管理员修改设置后再操作");
                wfpLimitReceiverEntity.setForbidPrompt(prompt);
            }
            wfpLimitReceiverEntity.setOperateType(operateType);
            wfpLimitReceiverEntity.setSdkModule(ModuleUtil.getModule());
            wfpLimitReceiverDao.update(wfpLimitReceiverEntity);
        }
        //写日志
        writeLog(oldEntity, wfpLimitReceiverEntity, BoolTransUtil.toBool(wfpLimitReceiverEntity.getIsGlobal()));
        // result is never reassigned, so true is returned whenever no exception is thrown.
        return result;
    }

    /**
     * 写工作流页面编辑操作日志
     *
     * @param oldValue 修改之前旧数据
     * @param newValue 修改之后的新数据
     */
    public void writeLog(WfpLimitReceiverEntity oldValue, WfpLimitReceiverEntity newValue, boolean isGlobal) {
        // Returns early only when both versions are null.
        if (oldValue == null && newValue == null) {
            return;
        }
        if (oldValue != null) {
            // execute has already written the entity, so these copies only change what the log
            // records: a prompt left null by the request shows the stored one.
            if (newValue.getRemindPrompt() == null) {
                newValue.setRemindPrompt(oldValue.getRemindPrompt());
            }
            if (newValue.getForbidPrompt() == null) {
                newValue.setForbidPrompt(oldValue.getForbidPrompt());
            }
            String operateTypeLogValue = this.getOperateTypeLogValue(oldValue.getOperateType());
            oldValue.setOperateTypeLogValue(operateTypeLogValue);
            // The old node key is resolved only when the old row had a node selection; otherwise
            // its node text stays unset.
            if (oldValue.getSelectOptions() != 0) {
                List<Long> data = MultiDataUtilNew.getData(oldValue.getNodeMultiKey(), MultiDataSceneEnum.WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE, user);
                String selectNodesLogValue = this.getSelectNodesLogValue(data);
                oldValue.setSelectNodesLogValue(selectNodesLogValue);
            }
        }
        String operateTypeLogValue = this.getOperateTypeLogValue(newValue.getOperateType());
        newValue.setOperateTypeLogValue(operateTypeLogValue);
        if (newValue.getSelectOptions() != 0) {
            List<Long> data = MultiDataUtilNew.getData(newValue.getNodeMultiKey(), MultiDataSceneEnum.WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE, user);
            String selectNodesLogValue = this.getSelectNodesLogValue(data);
            newValue.setSelectNodesLogValue(selectNodesLogValue);
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        String operateDesc = "";
        // isGlobal chooses the log category and the description label, ADD text when there was no
        // old row and UPDATE text otherwise.
        if (isGlobal) {
            logEntity.setSmallType(WfpLogSmallType.APPLY_LIMIT_RECEIVER);
            operateDesc = null == oldValue ? SystemEnv.getHtmlLabelName(218129, "新增接收人数量限制默认设置")
                    : SystemEnv.getHtmlLabelName(218130, "更新接收人数量限制默认设置");
            // Provisional target name; it is replaced below whenever the workflow's base info is
            // found.
            logEntity.setTargetName(operateDesc);
        } else {
            logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_LIMIT_RECEIVER);
            operateDesc = null == oldValue ? SystemEnv.getHtmlLabelName(218132, "新增接收人数量限制设置")
                    : SystemEnv.getHtmlLabelName(218131, "更新接收人数量限制设置");
        }
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperatedesc(operateDesc);
        //获取当前请求的IP地址
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        String clientIp = IPUtil.getIp(request);
        logEntity.setClientIp(clientIp);
        // Kept consistent with the description chosen above: no old row means ADD.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        //保存日志
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * 多语
     */
    private String getOperateTypeLogValue(String operateType) {
        // Returns "" for null or empty input.
        String operateTypeLogValue = "";
        if (null != operateType && !"".equals(operateType)) {
            // Each comma-separated code is parsed as an int and mapped to its
            // WfpSignShowViewTypeEnum label, each followed by a space; "1,3" gives "<label of 1>
            // <label of 3> ". A non-numeric code throws NumberFormatException.
            String[] oldOperateValueList = operateType.split(",");
            for (String code : oldOperateValueList) {
                operateTypeLogValue = operateTypeLogValue + SystemEnv.getHtmlLabelName(WfpSignShowViewTypeEnum.
                        getViewType(Integer.parseInt(code)).getLabelId(), WfpSignShowViewTypeEnum.
                        getViewType(Integer.parseInt(code)).getName()) + " ";
            }
        }
        return operateTypeLogValue;
    }

    /**
     * 选择的节点加浏览按钮回显
     */
    private String getSelectNodesLogValue(List<Long> selectNodes) {
        // Joins the display content of each node browser entry with two trailing spaces; an empty
        // list yields "".
        String selectNodesLogValue = "";
        List<BrowserEntity> nodeRangeBrowser = WfBrowserDataUtil.transformToBrowserData(selectNodes, WfBrowserTypeEnum.PATH_NODE, user);
        if (nodeRangeBrowser.size() > 0) {
            for (BrowserEntity entity : nodeRangeBrowser) {
                selectNodesLogValue = selectNodesLogValue + entity.getContent() + "  ";
            }
        }
        return selectNodesLogValue;
    }
}
