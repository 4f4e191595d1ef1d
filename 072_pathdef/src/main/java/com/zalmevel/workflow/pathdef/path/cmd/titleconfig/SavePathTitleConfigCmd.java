/*
 * Saves either the PC detail-page title or the browser-window title of a workflow, chosen by type,
 * and writes an operation log. Non-empty submitted text is first converted to context ids. The
 * existing row is then looked up: if none exists, a row with default switches is inserted,
 * otherwise the stored row is updated with the new title. In both branches the logged new value
 * uses the original page text. On update, the old value is the stored title turned back into
 * displayable form.
 */
package com.zalmevel.workflow.pathdef.path.cmd.titleconfig;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.HandleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.GetSystemContextOptionsCmd;
import com.zalmevel.workflow.pathdef.path.util.HandleBaseEntityDataUtil;
import com.zalmevel.workflow.pathdef.path.util.TitlePreParseSpecialCharUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.remind.WfpSelectSysFieldsSceneEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存系统获取信息配置
 *
 */
public class SavePathTitleConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Shared by all instances; used only to record exceptions thrown while saving.
     */
    private static Logger log = LoggerFactory.getLogger(SavePathTitleConfigCmd.class);
    private long workflowId;

    /**
     * 新标题前端处理方式
     */
    private String titleConfig;

    /**
     * 页面标题页面原始内容
     */
    private String originTitleConfig;


    /**
     * Selects which title column is written; only flowPageTitleContexts and pageTitleContexts map
     * to a column.
     */
    private WfpSelectSysFieldsSceneEnum type;

    /**
     * Passed to both the submit-side conversion and the re-formatting of the stored old title.
     */
    private String strRegex;

    @Autowired
    private WfpTitleConfigUtil wfpTitleConfigUtil;

    public SavePathTitleConfigCmd(long workflowId,
                                  String titleConfig,
                                  String originTitleConfig,
                                  WfpSelectSysFieldsSceneEnum type,
                                  String strRegex,
                                  WeaUser user) {
        this.workflowId = workflowId;
        this.titleConfig = titleConfig;
        this.originTitleConfig = originTitleConfig;
        this.type = type;
        this.strRegex = strRegex;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stays false unless the insert or update reports success; an exception thrown after the
        // write leaves the value already set.
        boolean status = false;

        // Empty or null text skips conversion and is saved as is. The field itself is overwritten,
        // so every later step sees the converted text.
        if(StringUtils.isNotEmpty(this.titleConfig)){
            //转原始内容
            titleConfig = wfpTitleConfigUtil.getFormAndContextId(workflowId,titleConfig,strRegex, ContextUsageScene.TITLE_SET,user);
            //字段id替换为内容id存入数据库
            titleConfig = wfpTitleConfigUtil.fieldId2ContextId(workflowId,titleConfig,user);
        }

        // Checked after the conversion above; a null type returns false without touching the
        // database.
        if (null == type){
            return false;
        }

        try {
            WfpTitleConfigEntity wfpTitleConfigEntity = new WfpTitleConfigEntity(workflowId, user.getTenantKey());

            // Looks up the existing row for this workflow and the user's tenant to decide between
            // insert and update.
            WfpTitleConfigEntity oldWfpTitleConfigEntity = (WfpTitleConfigEntity) CommandExecutorUtil.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntity, HandleType.SELECTNODEF));
            if (null == oldWfpTitleConfigEntity) {
                // Insert path: allowSubmitName and createEditable default to 1, the other switches
                // to 0, and only the chosen title column gets the converted text.
                wfpTitleConfigEntity = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(this.user, wfpTitleConfigEntity, HandleType.INSERT);
                wfpTitleConfigEntity.setAllowSubmitName(1);
                wfpTitleConfigEntity.setCreateEditable(1);
                wfpTitleConfigEntity.setSubmitTitleType(0);
                wfpTitleConfigEntity.setListType(0);
                wfpTitleConfigEntity.setCustomFlowTitle(0);
                wfpTitleConfigEntity.setCustomPageTitle(0);
                setTitleValue(wfpTitleConfigEntity,titleConfig,type);

                // Success means the insert returned a positive id.
                long id = (Long) CommandExecutorUtil.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntity, HandleType.INSERT));
                // Afterwards the chosen title column is switched back to originTitleConfig, so the
                // ADD log records the page text rather than the stored form.
                status = id > 0;
                //状态同步
                setTitleValue(wfpTitleConfigEntity,originTitleConfig,type);
                //日志记录
                writePageTitleLog(wfpTitleConfigEntity, null,type);
            } else {
                // Detached entities used only for the log, each carrying just the workflow id and
                // the chosen title.
                WfpTitleConfigEntity newValue = new WfpTitleConfigEntity(workflowId);
                WfpTitleConfigEntity oldValue = new WfpTitleConfigEntity(workflowId);

                //原始内容
                setTitleValue(newValue,originTitleConfig,type);

                //格式化为自定义id并返回原内容
                List<WfpTitleColumsDto> contexts = CommandExecutorUtil.execute(new GetSystemContextOptionsCmd(workflowId,
                        Long.valueOf(this.type.getType()),user));
                // The stored title is re-formatted with strRegex, mapped from context ids back to
                // field ids, and then has custom config replaced using the context options for
                // this type.
                String oldPageTitle = getTitleConfig(oldWfpTitleConfigEntity,type);
                oldPageTitle = wfpTitleConfigUtil.ContextId2FieldId(wfpTitleConfigUtil.formatFieldIdStrs(oldPageTitle,strRegex,user),user);
                setTitleValue(oldValue, TitlePreParseSpecialCharUtil.replaceCustomConfig(oldPageTitle, contexts),type);

                // Built from the stored row, so columns other than the chosen title keep their
                // stored values.
                WfpTitleConfigEntity configEntity = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(this.user, oldWfpTitleConfigEntity, HandleType.UPDATE);
                //自定义参数
                setTitleValue(configEntity,titleConfig,type);

                // The update command's Boolean result becomes the return value.
                status = (Boolean) CommandExecutorUtil.execute(new DoHandleTitleConfigCmd(configEntity, HandleType.UPDATE));
                //日志记录
                writePageTitleLog(newValue, oldValue,type);
            }
        } catch (Exception e) {
            // Exceptions are swallowed; the caller only sees status, which is false unless a write
            // succeeded first.
            log.error("SaveTitleConfigCmd error", e);
        }
        return status;
    }

    /**
     *  根据type 代表的不同标题，归因到不同字段
     * @param wfpTitleConfigEntity
     * @param titleConfig
     * @param type
     */
    private void setTitleValue(WfpTitleConfigEntity wfpTitleConfigEntity, String titleConfig, WfpSelectSysFieldsSceneEnum type) {
        // Other enum values leave the entity unchanged, so an insert for them stores only the
        // default switches.
        if (null == type){
            return;
        }
        switch (type){
            case flowPageTitleContexts:
                wfpTitleConfigEntity.setFlowPageTitle(titleConfig);
                break;
            case pageTitleContexts:
                wfpTitleConfigEntity.setPageTitle(titleConfig);
                break;
            default:
                break;
        }
    }

    /**
     *  根据type 代表的不同标题，来源不同字段
     * @param wfpTitleConfigEntity
     * @param type
     * @return
     */
    private String getTitleConfig(WfpTitleConfigEntity wfpTitleConfigEntity, WfpSelectSysFieldsSceneEnum type) {
        // Returns "" for a null type or any type without a title column; otherwise the stored
        // value, possibly null.
        if (null == type){
            return "";
        }
        switch (type){
            case flowPageTitleContexts:
                return wfpTitleConfigEntity.getFlowPageTitle();
            case pageTitleContexts:
                return wfpTitleConfigEntity.getPageTitle();
            default:
                return "";
        }
    }

    /**
     * 操作日志
     * @param newValue
     * @param oldValue
     * @param type
     */
    private void writePageTitleLog(WfpTitleConfigEntity newValue, WfpTitleConfigEntity oldValue, WfpSelectSysFieldsSceneEnum type) {
        //记录工作流标题设置日志
        if(oldValue == null && newValue == null){
            // Returns only when both values are null; both callers pass a non-null newValue, which
            // also supplies the target id.
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_TITLE);
        logEntity.setTargetId(newValue.getWorkflowId() + "");

        // Here type is non-null, because execute returns early on null; other types leave the
        // target name and description unset.
        switch (type){
            case flowPageTitleContexts:
                logEntity.setTargetName(SystemEnv.getHtmlLabelName(140488L, "PC端审批详情顶部标题"));
                logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(140488L, "PC端审批详情顶部标题"));
                break;
            case pageTitleContexts:
                logEntity.setTargetName(SystemEnv.getHtmlLabelName(177687L, "浏览器窗口标题自定义设置"));
                logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(177687L, "浏览器窗口标题自定义设置"));
                break;
            default:
                break;
        }

        // A null oldValue, as on the insert path, records ADD; otherwise UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
