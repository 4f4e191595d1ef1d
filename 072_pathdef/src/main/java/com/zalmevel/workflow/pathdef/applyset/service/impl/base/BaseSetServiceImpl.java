/*
 * Serves the workflow application base settings by wrapping each request in a command object and
 * running it through the inherited commandExecutor. Most calls use the inherited user field, and
 * some use the user argument. The base-set, exception-handling and message-sender writes first
 * delete this tenant's "WORKFLOW_APPLYSET" entry from baseCache, then run their update command.
 * The title methods build maps for an editor screen: selectable system titles, a built-in HTML
 * template, a multi-language parameter keyed by the stored setting id, and the current title. That
 * current title comes from getTitleConfig, already HTML-encoded. The title saves replace the
 * submitted content with the built-in template for their type when the DTO's setDefalut flag is
 * set.
 */
package com.zalmevel.workflow.pathdef.applyset.service.impl.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.AddBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetBrowserFieldCmd;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetIsEnableShowSysFieldCmd;
import com.zalmevel.workflow.engine.applyset.cmd.base.UpdateBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetApprovalAsynInfoCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetExceptionHandleSetFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetFlowPageTitleCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetMessageSenderTypeFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetPersonalApproveInfoCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetlistCustomContentCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.SaveApplyTitleConfigCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.UpdateExceptionHandleSetCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.UpdateListCustomContentCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.UpdateMessageSenderTypeCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.VerifyAllowAllPersonCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.VerifyChartAllIsOpenPersonCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.GetRemindSetFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.UpdateRemindSetCmd;
import com.zalmevel.workflow.pathdef.applyset.service.BaseSetService;
import com.zalmevel.workflow.pathdef.applyset.util.base.CusDefTitletemplateUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.remind.WfpSelectSysFieldsSceneEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * BaseSetServiceImpl
 * </p>
 * 一些基础数据设置服务
 *
 */

public class BaseSetServiceImpl extends WeaService implements BaseSetService {

    Logger logger = LoggerFactory.getLogger(BaseSetServiceImpl.class);

    @Autowired
    private WfpTitleConfigUtil wfpTitleConfigUtil;
    @Autowired
    CusDefTitletemplateUtil cusDefTitletemplateUtil;
    //自定义标题内容
    private String cusListTitle = "<p style=\"display: inline;\"><span>$-313$</span> <span style = \"color:#999;font-size:12px; font-size: 12px;\"><span>$-312$</span></span></p>";
    /**
     * Used only for deletes, under the module cache key with "WORKFLOW_APPLYSET" and the tenant
     * key in lower case. The deletes come before the base-set, exception-handling and
     * message-sender writes. The remind, title and list-content writes do not touch it.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 获取流程基础设置表单字段
     */
    @Override
    public Map<String, WeaForm> getBaseSetForm() {
        // Takes no argument and builds the command from the inherited user field; the result maps
        // names to forms.
        return commandExecutor.execute(new GetBaseSetFormCmd(user));
    }

    /**
     * 获取流程基础数据设置数据
     *
     * @param user
     * @param needAll
     */
    @Override
    public WfpApplyBaseSetEntity getBaseSetInfo(WeaUser user, boolean needAll) {
        // needAll is handed to the command unchanged; getViewUnderTodoConfig below calls the same
        // command with false.
        return commandExecutor.execute(new GetBaseSetInfoCmd(user, needAll));
    }

    /**
     * 获取统计模块相关字段
     *
     * @param user
     */
    @Override
    public WfpApplyBaseSetEntity getChartAIConfig(WeaUser user) {
        // This getter and the three after it differ only in the FormCardEnum card passed to
        // GetBaseSetBrowserFieldCmd, which picks the group of settings returned.
        return commandExecutor.execute(new GetBaseSetBrowserFieldCmd(FormCardEnum.APPLY_SET_PREDICT, user));
    }

    @Override
    public WfpApplyBaseSetEntity getExceptionHandleConfig(WeaUser user) {
        return commandExecutor.execute(new GetBaseSetBrowserFieldCmd(FormCardEnum.APPLY_SET_EXCEPTION, user));
    }

    @Override
    public WfpApplyBaseSetEntity getAutoApprovalConfig(WeaUser user) {
        return commandExecutor.execute(new GetBaseSetBrowserFieldCmd(FormCardEnum.APPLY_SET_AUTO_APPROVAL, user));
    }

    @Override
    public WfpApplyBaseSetEntity getShareConfig(WeaUser user) {
        return commandExecutor.execute(new GetBaseSetBrowserFieldCmd(FormCardEnum.APPLY_SET_SHARE, user));
    }

    @Override
    public boolean getPersonalApproveInfo(WeaUser user) {
        return commandExecutor.execute(new GetPersonalApproveInfoCmd(user));
    }

    /**
     * 新增流程基础数据设置数据
     *
     * @param wfApplyBaseSetFormDTO
     */
    @Override
    public WfpApplyBaseSetEntity addBaseSetInfo(WfpApplyBaseSetFormDTO wfApplyBaseSetFormDTO) {
        // The cache entry is deleted before the insert runs, so it is already gone even if the
        // command then fails.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
        return commandExecutor.execute(new AddBaseSetInfoCmd(wfApplyBaseSetFormDTO, user));
    }

    /**
     * 更新流程基础数据设置数据
     *
     * @param wfpApplyBaseSetEntity
     */
    @Override
    public WfpApplyBaseSetEntity updateBaseSetInfo(WfpApplyBaseSetEntity wfpApplyBaseSetEntity) {
        // Same cache delete as addBaseSetInfo, again ahead of the write.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
        return commandExecutor.execute(new UpdateBaseSetInfoCmd(wfpApplyBaseSetEntity, user));
    }

    /**
     * 获取异常处理设置表单字段
     */
    @Override
    public WeaForm getExceptionHandleSetForm() {
        return commandExecutor.execute(new GetExceptionHandleSetFormCmd(user));
    }

    /**
     * 更新异常处理设置
     *
     * @param exceptionHandleEntity
     */
    @Override
    public Long updateExceptionHandleSet(WfpApplyBaseSetExceptionEntity exceptionHandleEntity) {
        // Exception-handling changes clear the same tenant entry as the base-set writes, since
        // they use the same key.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
        return commandExecutor.execute(new UpdateExceptionHandleSetCmd(exceptionHandleEntity, user));
    }

    /**
     * 获取消息发送设置表单字段
     */
    @Override
    public WeaForm getMessageSenderTypeForm() {
        return commandExecutor.execute(new GetMessageSenderTypeFormCmd(user));
    }

    /**
     * 更新消息发送设置
     *
     * @param messageSenderTypeEnum
     */
    @Override
    public Long updateMessageSenderType(MessageSenderTypeEnum messageSenderTypeEnum) {
        // Clears the tenant entry before storing the chosen sender type; the command returns a
        // Long.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
        return commandExecutor.execute(new UpdateMessageSenderTypeCmd(messageSenderTypeEnum, user));
    }

    /**
     * 获取提醒设置表单字段
     */
    @Override
    public WeaForm getRemindSetForm() {
        return commandExecutor.execute(new GetRemindSetFormCmd(user));
    }

    /**
     * 更新提醒设置
     *
     * @param wfpApplyBaseSetRemindEntity
     */
    @Override
    public Long updateRemindSet(WfpApplyRemindSetEntity wfpApplyBaseSetRemindEntity) {
        // Unlike the other setting writes, this update leaves baseCache untouched.
        return commandExecutor.execute(new UpdateRemindSetCmd(wfpApplyBaseSetRemindEntity, user));
    }

    /**
     * Builds the list-content editor data. The stored content is read for the inherited user
     * field, while the system titles and the title config use the user argument.
     */
    @Override
    public Map<String, Object> getListCustomContentInfo(WeaUser user) {
        Map<String, Object> map = new HashMap<>();
        String listCustomContent = getListCustomInfo(this.user);
        List<WfpTitleColumsDto> systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.applySetListCustomTitleContexts, user);
        Map<String, Object> titleConfig = this.getTitleConfig(WfpSelectSysFieldsSceneEnum.listCustomTitleContexts, user);
        // The multi-language parameter is keyed by the id of the stored base-set record; "-1" is
        // used only when getTitleConfig hands back no map.
        map.put("titleMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_apply_list_title_content, null == titleConfig ? "-1" : DataTransUtil.null2String(titleConfig.get("id"))));
        map.put("defaultTitle", cusListTitle);
        // The stored or fallback content is HTML-encoded here, while defaultTitle goes out as raw
        // cusListTitle markup. isOpenMultiLang is always false.
        map.put("listCustomContent", SecurityUtil.encodeForHtml(listCustomContent));
        map.put("selectInfo", systemTitles);
        map.put("isOpenMultiLang",false);
        return map;
    }


    /**
     * Returns the stored list content, or cusListTitle when the command gives null or an empty
     * string.
     */
    public String getListCustomInfo(WeaUser user) {
        String listCustomContent = commandExecutor.execute(new GetlistCustomContentCmd(user));
        if (StringUtils.isEmpty(listCustomContent)) {
            return cusListTitle;
        }
        return listCustomContent;
    }

    @Override
    public boolean revertListCustomContentInfo(WeaUser user) {
        // Writes the built-in cusListTitle template back as the list content. The result is true
        // only when the update command reports a count above zero.
        String listCustomContentInfo = cusListTitle;
        return updateListCustomContentInfo(listCustomContentInfo, user) > 0;
    }

    @Override
    public Long updateListCustomContentInfo(String listCustomContentInfo, WeaUser user) {
        // The command receives the inherited user field, not the user argument, and the content
        // string exactly as passed.
        return commandExecutor.execute(new UpdateListCustomContentCmd(this.user, listCustomContentInfo));
    }


    /**
     * 获取异步审批设置
     */
    @Override
    public WfpApplyBaseSetApprovalAsynEntity getApprovalAsynConfig(WeaUser user) {
        return commandExecutor.execute(new GetApprovalAsynInfoCmd(user));
    }


    /**
     * 获取流程页面标题设置配置
     *
     * @param type
     * @return
     */
    @Override
    public Map<String, Object> getFlowPageTitle(long type, WeaUser user) {
        Map<String, Object> result = new HashMap<>();
        // A type code with no matching scene returns an empty map, with none of the keys below.
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(type);
        if (null == typeEnum) {
            return result;
        }
        List<WfpTitleColumsDto> systemTitles = new ArrayList<>();
        List<WfpTitleColumsDto> field = new ArrayList<>();
        Map<String, Object> titleConfig = new HashMap<>();
        // systemContexts is not read later in this method.
        SystemContext[] systemContexts = new SystemContext[]{};
        WfpMultiLangTableFieldConfEnum multiLangEnum = null;
        String defaultTitle = "";
        switch (typeEnum) {
            case flowPageTitleContexts://流程页面标题
                // The same context is fetched twice to fill the label list and the field list;
                // only the field list loses its last entry below.
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                field = wfpTitleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content;
                defaultTitle = "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>";
                break;
            case pageTitleContexts://页签标题
                // For the tab title this method reads SystemContext.applyPageTitleContexts,
                // whereas getApplyTitleTitle reads pageTitleContexts for the same scene.
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.applyPageTitleContexts, user);
                field = wfpTitleConfigUtil.getSystemTitles(SystemContext.applyPageTitleContexts, user);
                multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_apply_tab_title_content;
                defaultTitle = "<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>";
                break;
        }

        if (WfpSelectSysFieldsSceneEnum.flowPageTitleContexts == typeEnum) {
            // Only for the flow-page scene, the last system title is dropped from the field list,
            // and labels in both lists are then replaced. This needs at least one entry, since on
            // an empty list remove(-1) throws IndexOutOfBoundsException.
            field.remove(field.size() - 1);
            wfpTitleConfigUtil.replaceSysContextLabel(systemTitles);
            wfpTitleConfigUtil.replaceSysContextLabel(field);
        }

        // For a non-null scene getTitleConfig always returns a map, so the id and title lookups
        // below have a map to read.
        titleConfig = getTitleConfig(typeEnum, user);
        result.put("selectLabel", systemTitles);
        result.put("selectField", field);
        if (null != multiLangEnum) {
            result.put("titleMultiParam", new WfpMultilangCommonParam(multiLangEnum, null == titleConfig ? "-1" : DataTransUtil.null2String(titleConfig.get("id"))));
        }
        result.put("defaultTitle", defaultTitle);
        // getTitleConfig has already run the title through encodeForHtml, so this value is
        // returned as is. getApplyTitleTitle returns the same title encoded once, under the key
        // titleContent.
        result.put("flowPageTitleContent", DataTransUtil.null2String(titleConfig.get("title")));
        return result;
    }

    /**
     * 获取流程页面标题设置配置
     *
     * @param type
     * @return
     */
    @Override
    public Map<String, Object> getApplyTitleTitle(long type, WeaUser user) {
        // Same steps as getFlowPageTitle, but the tab scene uses pageTitleContexts and the current
        // title goes under "titleContent" instead of "flowPageTitleContent".
        Map<String, Object> result = new HashMap<>();
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(type);
        if (null == typeEnum) {
            return result;
        }
        List<WfpTitleColumsDto> systemTitles = new ArrayList<>();
        List<WfpTitleColumsDto> field = new ArrayList<>();
        Map<String, Object> titleConfig = new HashMap<>();
        SystemContext[] systemContexts = new SystemContext[]{};
        WfpMultiLangTableFieldConfEnum multiLangEnum = null;
        String defaultTitle = "";
        switch (typeEnum) {
            case flowPageTitleContexts://流程页面标题
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                field = wfpTitleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content;
                defaultTitle = "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>";
                break;
            case pageTitleContexts://页签标题
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.pageTitleContexts, user);
                field = wfpTitleConfigUtil.getSystemTitles(SystemContext.pageTitleContexts, user);
                multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_apply_tab_title_content;
                defaultTitle = "<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>";
                break;
        }

        if (WfpSelectSysFieldsSceneEnum.flowPageTitleContexts == typeEnum) {
            // As above, only the flow-page field list drops its last entry, which requires the
            // list to be non-empty.
            field.remove(field.size() - 1);
            wfpTitleConfigUtil.replaceSysContextLabel(systemTitles);
            wfpTitleConfigUtil.replaceSysContextLabel(field);
        }

        titleConfig = getTitleConfig(typeEnum, user);
        result.put("selectLabel", systemTitles);
        result.put("selectField", field);
        if (null != multiLangEnum) {
            result.put("titleMultiParam", new WfpMultilangCommonParam(multiLangEnum, null == titleConfig ? "-1" : DataTransUtil.null2String(titleConfig.get("id"))));
        }
        result.put("defaultTitle", defaultTitle);
        // Already encoded once inside getTitleConfig; encoding it again here would turn entities
        // like &amp; into &amp;amp;.
        result.put("titleContent", DataTransUtil.null2String(titleConfig.get("title")));
        return result;
    }

    @Override
    public Map<String, Object> saveApplyTitleTitle(TitleConfigDTO titleConfigDTO, WeaUser user) {
        Map<String, Object> result = new HashMap<>();
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(titleConfigDTO.getType());
        if (null == typeEnum) {
            return result;
        }
        switch (typeEnum) {
            case flowPageTitleContexts://流程页面标题
                // With setDefalut true, the submitted content is overwritten on the DTO itself
                // with the flow-page template before saving.
                if (titleConfigDTO.isSetDefalut()) {
                    titleConfigDTO.setTitleContent("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
                }
                return commandExecutor.execute(new SaveApplyTitleConfigCmd(titleConfigDTO.getTitleContent(), titleConfigDTO.getId(), WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, user));
            case pageTitleContexts://页签标题
                // Same default handling for the tab title, using the shorter single-placeholder
                // template.
                if (titleConfigDTO.isSetDefalut()) {
                    titleConfigDTO.setTitleContent("<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>");
                }
                return commandExecutor.execute(new SaveApplyTitleConfigCmd(titleConfigDTO.getTitleContent(), titleConfigDTO.getId(), WfpSelectSysFieldsSceneEnum.pageTitleContexts, user));
        }
        return result;
    }

    /**
     * 获取标题配置
     *
     * @param type
     * @return
     */
    private Map<String, Object> getTitleConfig(WfpSelectSysFieldsSceneEnum type, WeaUser user) {
        // Only a null scene gives null. Every other scene gives a map with "id" and "title".
        if (null == type) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        // The loaded entity is dereferenced right away, so the command must return a non-null
        // entity.
        WfpApplyBaseSetEntity baseSetInfo = commandExecutor.execute(new GetFlowPageTitleCmd(user));
        result.put("id", baseSetInfo.getId());
        String titleContent = "";
        switch (type) {
            case flowPageTitleContexts:
                // An empty or null stored title falls back to the scene's template. A scene other
                // than these two leaves titleContent as "" and so returns an encoded empty title.
                titleContent = StringUtils.isEmpty(baseSetInfo.getFlowPageTitle()) ? "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>" : baseSetInfo.getFlowPageTitle();
                break;
            case pageTitleContexts:
                titleContent = StringUtils.isEmpty(baseSetInfo.getPageTitle()) ? "<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>" : baseSetInfo.getPageTitle();
                break;
        }
        // The title is HTML-encoded exactly once here. Callers put it into their maps unchanged.
        result.put("title", SecurityUtil.encodeForHtml(titleContent));
        return result;
    }

    /**
     * 保存设置流程页面标题
     *
     * @param titleConfigDTO
     * @return
     */
    @Override
    public Map<String, Object> saveFlowPageTitle(TitleConfigDTO titleConfigDTO, WeaUser user) {
        // Same flow as saveApplyTitleTitle, but the content is read from and written to the DTO's
        // flowPageTitle field for both scenes, including the tab title.
        Map<String, Object> result = new HashMap<>();
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(titleConfigDTO.getType());
        if (null == typeEnum) {
            return result;
        }
        switch (typeEnum) {
            case flowPageTitleContexts://流程页面标题
                if (titleConfigDTO.isSetDefalut()) {
                    titleConfigDTO.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
                }
                return commandExecutor.execute(new SaveApplyTitleConfigCmd(titleConfigDTO.getFlowPageTitle(), titleConfigDTO.getId(), WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, user));
            case pageTitleContexts://页签标题
                if (titleConfigDTO.isSetDefalut()) {
                    // Even for the tab scene, the default template is stored in flowPageTitle,
                    // because that is the field passed to the command below.
                    titleConfigDTO.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>");
                }
                return commandExecutor.execute(new SaveApplyTitleConfigCmd(titleConfigDTO.getFlowPageTitle(), titleConfigDTO.getId(), WfpSelectSysFieldsSceneEnum.pageTitleContexts, user));
        }
        return result;
    }

    @Override
    public Map<String, Object> setDefaultFlowPageTitle(TitleConfigDTO titleConfigDTO, WeaUser user) {
        // Sets the flag on the caller's DTO and delegates. Any submitted flowPageTitle is replaced
        // by the template for the DTO's type, e.g. type tab gives the single-placeholder template.
        titleConfigDTO.setSetDefalut(true);
        return saveFlowPageTitle(titleConfigDTO, user);
    }


    @Override
    public boolean hasAllowAllPersonRight(WeaUser user) {
        // The check is done entirely by the command; this method returns its boolean as is.
        return commandExecutor.execute(new VerifyAllowAllPersonCmd(user));
    }

    @Override
    public boolean hasChartAllIsOpenPersonRight(WeaUser user) {
        // Same pattern for the chart permission check.
        return commandExecutor.execute(new VerifyChartAllIsOpenPersonCmd(user));
    }

    @Override
    public Map<String, Object> getViewUnderTodoConfig(WeaUser user) {
        Map<String, Object> result = new HashMap<>();

        // Loads only the basic settings (needAll false) and converts the two stored flags to
        // booleans with BoolTransUtil.
        WfpApplyBaseSetEntity baseSetEntity = commandExecutor.execute(new GetBaseSetInfoCmd(user, false));
        result.put("viewUnderTodo", BoolTransUtil.toBool(baseSetEntity.getViewUnderTodo()));
        result.put("viewDirectUnderTodo", BoolTransUtil.toBool(baseSetEntity.getViewDirectUnderTodo()));
        return result;
    }

    @Override
    public boolean isEnableShowSysField(int cilent,long workflowId,long userId) {
        // The user is looked up by userId through OrgUtil rather than taken from the inherited
        // field. cilent and workflowId are passed to the command unchanged.
        return commandExecutor.execute(new GetIsEnableShowSysFieldCmd(cilent,workflowId, OrgUtil.getUser(userId)));
    }
}
