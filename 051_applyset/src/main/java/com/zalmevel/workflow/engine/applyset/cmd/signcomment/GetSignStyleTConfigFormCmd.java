/*
 * Builds the named forms for configuring how sign comments and comments are displayed, plus a form
 * for the apply scope. execute walks the given config entities. An entity of template type 0
 * becomes "signViewSetForm" and one of type 1 becomes "commentViewSetForm". Each is filled by
 * setCommonItem and then passed through layoutFiterUtil.fiterExcuter for the
 * APPLY_SET_SIGNSTYLE_DETAIL card. The "applyScopeForm" is built last, from browser entities
 * returned by GetApplyScopeBrowserCmd and from the isCustom value collected during the loop.
 * setCommonItem registers the items, fills the data from the entity and templateInfoMap, and
 * appends one layout row per item.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.WfpSignStyleTConfigButtonEnum;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

// 获取签字意见样式设置的form
public class GetSignStyleTConfigFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Label span applied to every layout row in both style forms; the same value is also passed to
     * getApplyScopeForm, so all three forms line up.
     */
    private static final int LABELSPAN = 6;
    /**
     * Fixed JSON placed in the data as disableConfig for the sign form. It has the same keys as
     * the comment variant below, plus receiver and operateType.
     */
    private String disableSignConfig = "{\"avatar\":0,\"userName\":1,\"job\":0,\"department\":0,\"content\":1,"
        + "\"operateDate\":0,\"operateTime\":0,\"client\":0,\"operateOptions\":0,\"receiver\":0,\"operateType\":0}";
    private String disableCommentConfig = "{\"avatar\":0,\"userName\":1,\"job\":0,\"department\":0,\"content\":1,"
        + "\"operateDate\":0,\"operateTime\":0,\"client\":0,\"operateOptions\":0}";

    private int clientType;
    private long scopeId;

    /**
     * Iterated by execute without a null check, so callers must pass a non-null list.
     */
    private List<WfpSignStyleTConfigEntity> wfpSignStyleTConfigEntityList;
    /**
     * Set only by the five-argument constructor. setCommonItem calls templateInfoMap.get for every
     * type 0 or 1 entity, so this map must be supplied whenever such entities are rendered.
     */
    private Map<Long, WfpSignStyleTemplateDTO> templateInfoMap;

    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Leaves templateInfoMap null; usable only when no entity of template type 0 or 1 reaches
     * setCommonItem.
     */
    public GetSignStyleTConfigFormCmd(List<WfpSignStyleTConfigEntity> wfpSignStyleTConfigEntityList, int clientType,
        long scopeId, WeaUser user) {
        this.wfpSignStyleTConfigEntityList = wfpSignStyleTConfigEntityList;
        this.clientType = clientType;
        this.scopeId = scopeId;
        this.user = user;
    }

    public GetSignStyleTConfigFormCmd(List<WfpSignStyleTConfigEntity> wfpSignStyleTConfigEntityList,
        Map<Long, WfpSignStyleTemplateDTO> templateInfoMap, int clientType, long scopeId, WeaUser user) {
        this.wfpSignStyleTConfigEntityList = wfpSignStyleTConfigEntityList;
        this.templateInfoMap = templateInfoMap;
        this.clientType = clientType;
        this.scopeId = scopeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        Map<String, WeaForm> formMap = new HashMap<>();
        // Stays -1 when no entity with a non-zero template type is in the list; that value is then
        // handed to getApplyScopeForm.
        int isCustom = -1;
        for (WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity : wfpSignStyleTConfigEntityList) {
            // 签字意见
            if (wfpSignStyleTConfigEntity.getTemplateType() == 0) {
                WeaForm signViewSetForm = new WeaForm();
                setCommonItem(signViewSetForm, clientType, true, wfpSignStyleTConfigEntity);

                // A second type 0 entity would overwrite the earlier form under the same key.
                formMap.put("signViewSetForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),
                    FormCardEnum.APPLY_SET_SIGNSTYLE_DETAIL, signViewSetForm));
                // Skips the isCustom assignment below, so sign-comment entities never set
                // isCustom.
                continue;
                // 评论组件
            } else if (wfpSignStyleTConfigEntity.getTemplateType() == 1) {
                WeaForm commentViewSetForm = new WeaForm();
                setCommonItem(commentViewSetForm, clientType, false, wfpSignStyleTConfigEntity);
                formMap.put("commentViewSetForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),
                    FormCardEnum.APPLY_SET_SIGNSTYLE_DETAIL, commentViewSetForm));
            }
            // Reached for every entity whose type is not 0, and later ones overwrite earlier ones.
            // For example, the list [sign, comment] yields the comment entity's isCustom.
            isCustom = wfpSignStyleTConfigEntity.getIsCustom();
        }

        // 范围配置
        List<BrowserEntity> browserEntities = CommandExecutorUtil
            .execute(new GetApplyScopeBrowserCmd(scopeId, user));

        // Built after the loop so that the isCustom value it receives is final.
        formMap.put("applyScopeForm",
            layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SIGNSTYLE_DETAIL,
                signStyleTConfigUtil.getApplyScopeForm(browserEntities, LABELSPAN, isCustom)));
        return formMap;
    }

    /**
     * isSign selects the button options and the disableConfig JSON. clientType 0 adds the
     * divider-style and line-color items, data and rows. Items, data keys and layout field names
     * use the same strings, so changing one key means changing all three.
     */
    private void setCommonItem(WeaForm weaForm, int clientType, boolean isSign,
        WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity) {
        // 选择模板
        WeaFormItem templateIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("templateId", templateIdItem);

        // 显示内容
        WeaFormItem showConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("showConfig", showConfigItem);

        // 来源设置
        WeaFormItem sourceConfigItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> sourceConfigOptions = new ArrayList<>();
        sourceConfigOptions.add(
            new WeaFormOption("1", SystemEnv.getHtmlLabelName(118114L, "PC端提交，显示意见/评论来源")));
        sourceConfigOptions.add(
            new WeaFormOption("2", SystemEnv.getHtmlLabelName(118115L, "非PC端提交，显示意见/评论来源")));
        sourceConfigItem.setOptions(sourceConfigOptions);
        weaForm.getItems().put("sourceConfig", sourceConfigItem);

        // 按钮设置
        WeaFormItem buttonConfigItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        // Kept in a local because the same option list also yields buttonConfigOrder further down.
        List<WeaFormOption> buttonConfigOptions = WfpSignStyleTConfigButtonEnum.getOptionList(isSign);
        buttonConfigItem.setOptions(buttonConfigOptions);
        weaForm.getItems().put("buttonConfig", buttonConfigItem);

        // Divider and line color are offered only for clientType 0; other client types get just
        // the four common items.
        if (clientType == 0) {
            // 分割线样式
            WeaFormItem dividerLineItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("dividerStyle", dividerLineItem);

            // 线段颜色
            WeaFormItem lineColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
            weaForm.getItems().put("lineColor", lineColorItem);
        }

        // templateId is stored through DataTransUtil.null2String, while templateInfo on the next
        // line is looked up with the raw id.
        weaForm.getData().put("templateId", DataTransUtil.null2String(wfpSignStyleTConfigEntity.getTemplateId()));
        weaForm.getData().put("templateInfo", templateInfoMap.get(wfpSignStyleTConfigEntity.getTemplateId()));
        weaForm.getData().put("showConfig", wfpSignStyleTConfigEntity.getShowConfig());
        // disableConfig 为固定值
        weaForm.getData().put("disableConfig", isSign ? disableSignConfig : disableCommentConfig);
        // Splitting the stored comma list gives the selected option ids. For example, "1,2"
        // becomes ["1","2"], which matches the option ids "1" and "2" defined above.
        weaForm.getData().put("sourceConfig",
            DataTransUtil.null2String(wfpSignStyleTConfigEntity.getSourceConfig()).split(","));
        weaForm.getData().put("buttonConfig",
            DataTransUtil.null2String(wfpSignStyleTConfigEntity.getButtonConfig()).split(","));
        // 按钮设置顺序
        weaForm.getData().put("buttonConfigOrder",
            buttonConfigOptions.stream().map(WeaFormOption::getId).collect(Collectors.toList()));
        weaForm.getData().put("isCustom", wfpSignStyleTConfigEntity.getIsCustom());
        // 应用设置编辑权限
        weaForm.getData().put("isApplyEditAuth", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT));

        // Must match the clientType check that registered the items, so the data keys have
        // matching items.
        if (clientType == 0) {
            weaForm.getData().put("dividerStyle",
                DataTransUtil.null2String(wfpSignStyleTConfigEntity.getDividerStyle()));
            weaForm.getData().put("lineColor", wfpSignStyleTConfigEntity.getLineColor());
        }

        // 选择模板
        WeaFormLayout templateIdLayout = new WeaFormLayout("templateIdLayout",
            SystemEnv.getHtmlLabelName(87719L, "选择模板"), new String[] {"templateId"});
        // 显示内容
        WeaFormLayout showConfigLayout = new WeaFormLayout("showConfigLayout",
            SystemEnv.getHtmlLabelName(59223L, "显示内容"), new String[] {"showConfig"});
        // 来源设置
        WeaFormLayout sourceConfigLayout = new WeaFormLayout("sourceConfigLayout",
            SystemEnv.getHtmlLabelName(154476L, "来源设置"), new String[] {"sourceConfig"});
        // 按钮设置
        WeaFormLayout buttonConfigLayout = new WeaFormLayout("buttonConfigLayout",
            SystemEnv.getHtmlLabelName(154477L, "按钮设置"), new String[] {"buttonConfig"});

        templateIdLayout.setLabelSpan(LABELSPAN);
        showConfigLayout.setLabelSpan(LABELSPAN);
        sourceConfigLayout.setLabelSpan(LABELSPAN);
        buttonConfigLayout.setLabelSpan(LABELSPAN);

        // 添加到列表中
        weaForm.getLayout().add(Arrays.asList(templateIdLayout));
        weaForm.getLayout().add(Arrays.asList(showConfigLayout));
        weaForm.getLayout().add(Arrays.asList(sourceConfigLayout));
        weaForm.getLayout().add(Arrays.asList(buttonConfigLayout));

        // PC-only rows are appended after the four common rows.
        if (clientType == 0) {
            // 分割线样式
            WeaFormLayout dividerStyleLayout = new WeaFormLayout("dividerStyleLayout",
                SystemEnv.getHtmlLabelName(154478L, "分隔线样式"), new String[] {"dividerStyle"});
            // 线段颜色
            WeaFormLayout lineColorLayout = new WeaFormLayout("lineColorLayout",
                SystemEnv.getHtmlLabelName(154479L, "线段颜色"), new String[] {"lineColor"});
            dividerStyleLayout.setLabelSpan(LABELSPAN);
            lineColorLayout.setLabelSpan(LABELSPAN);
            weaForm.getLayout().add(Arrays.asList(dividerStyleLayout));
            weaForm.getLayout().add(Arrays.asList(lineColorLayout));
        }
    }

}
