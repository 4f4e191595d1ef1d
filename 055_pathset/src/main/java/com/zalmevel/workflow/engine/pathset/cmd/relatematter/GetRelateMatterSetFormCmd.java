/*
 * Builds the related-matter settings form from a given entity. It has switches for allowing
 * related matters and showing them in web print, a range-type select and a related-matter browser,
 * with values taken from the entity. For a workflow-level form (isGlobal false), an enableCustom
 * switch row with a help tip comes first. Each layout becomes its own row with a label span of 6.
 * The finished form is passed through the layout filter for the module type, using the apply-set
 * card when global and the path-set card otherwise.
 */
package com.zalmevel.workflow.engine.pathset.cmd.relatematter;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.transfer.GenerateSetFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateMatterSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Label column width applied to every row layout of this form.
     */
    private final int LABELSPAN = 6;
    private WfpRelateMatterSetEntity wfpRelateMatterSetEntity;
    /**
     * True for the tenant default form, false for a single workflow's form; it decides both the
     * enableCustom row and which form card filters the result.
     */
    private boolean isGlobal;

    @Autowired
    private GenerateSetFormUtil generateSetFormUtil;
    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetRelateMatterSetFormCmd(WfpRelateMatterSetEntity wfpRelateMatterSetEntity,boolean isGlobal, WeaUser user){
        this.wfpRelateMatterSetEntity=wfpRelateMatterSetEntity;
        this.isGlobal=isGlobal;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm relateMatterForm = new WeaForm();
        if(!isGlobal) {
            WeaFormItem enableCustomItem = new WeaFormItem(WeaFormItemType.SWITCH);
            relateMatterForm.getItems().put("enableCustom", enableCustomItem);
            // Integer flags are converted to booleans for switch values, as is done for the other
            // two switches below.
            relateMatterForm.getData().put("enableCustom", BoolTransUtil.toBool(wfpRelateMatterSetEntity.getEnableCustom()));
            WeaFormLayout enableCustomLayout = new WeaFormLayout("enableCustomLayout", SystemEnv.getHtmlLabelName(97375L, "启用自定义设置"), new String[]{"enableCustom"});
            enableCustomLayout.setHelpTip(SystemEnv.getHtmlLabelName(250297L,"关闭则读取默认设置，默认设置入口在【应用设置-基础设置-关联事项默认设置】"));
            enableCustomLayout.setLabelSpan(LABELSPAN);
            relateMatterForm.getLayout().add(Arrays.asList(enableCustomLayout));
        }

        WeaFormItem allowRelateMatterItem = new WeaFormItem(WeaFormItemType.SWITCH);
        relateMatterForm.getItems().put("allowRelatedMatter", allowRelateMatterItem);


        WeaFormItem webPrintShowItem = new WeaFormItem(WeaFormItemType.SWITCH);
        relateMatterForm.getItems().put("webPrintShow", webPrintShowItem);

        WeaFormItem relateRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> optionList = generateSetFormUtil.getOptionList();
        // The last option of the range-type list is not offered here; the list must hold at least
        // one option, or remove(-1) throws IndexOutOfBoundsException.
        optionList.remove(optionList.size()-1);
        relateRangeSelectItem.setOptions(optionList);
        relateMatterForm.getItems().put("relatedRangeType", relateRangeSelectItem);

        WeaFormItem relateMatterBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = relateMatterSetUtil.getRelateMatterBrowserBean();
        relateMatterBrowserItem.setBrowserBean(weaBrowserBean);
        relateMatterForm.getItems().put("relateRangeBrowser",relateMatterBrowserItem);


        relateMatterForm.getData().put("allowRelatedMatter", BoolTransUtil.toBool(wfpRelateMatterSetEntity.getAllowRelatedMatter()));
        relateMatterForm.getData().put("webPrintShow", BoolTransUtil.toBool(wfpRelateMatterSetEntity.getWebPrintShow()));
        // The range type goes out in string form, e.g. 0 becomes "0".
        relateMatterForm.getData().put("relatedRangeType", DataTransUtil.null2String(wfpRelateMatterSetEntity.getRelatedRangeType()));
        // Turns the stored range value into entries for the RelateMatter browser type, giving the
        // browser its preselected items.
        List<Map<String,String>> relateRangeBrowser = relateMatterSetUtil.getRelateMatterData(wfpRelateMatterSetEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.RelateMatter);
        relateMatterForm.getData().put("relateRangeBrowser",relateRangeBrowser);

        WeaFormLayout allowRelatedMatterLayout = new WeaFormLayout("allowRelatedMatterLayout", SystemEnv.getHtmlLabelName(152902L, "允许详情页关联事项"), new String[]{"allowRelatedMatter"});
        WeaFormLayout webPrintShowLayout = new WeaFormLayout("webPrintShowLayout", SystemEnv.getHtmlLabelName(248765L, "网页版打印显示关联事项"), new String[]{"webPrintShow"});
        // The range select and the browser share one row under the range label.
        WeaFormLayout relatedRangeLayout = new WeaFormLayout("relatedRangeTypeLayout",SystemEnv.getHtmlLabelName(118127L, "关联范围"), new String[]{"relatedRangeType","relateRangeBrowser"});
        webPrintShowLayout.setLabelSpan(LABELSPAN);
        allowRelatedMatterLayout.setLabelSpan(LABELSPAN);
        relatedRangeLayout.setLabelSpan(LABELSPAN);


        // Rows are added in order, so allow, web print and range follow the optional enableCustom
        // row.
        relateMatterForm.getLayout().add(Arrays.asList(allowRelatedMatterLayout));
        relateMatterForm.getLayout().add(Arrays.asList(webPrintShowLayout));
        relateMatterForm.getLayout().add(Arrays.asList(relatedRangeLayout));


        // Callers receive the filter's return value, not relateMatterForm itself.
        if(isGlobal){
            return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_RELATE_MATTER,relateMatterForm);
        }else{
            return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.PATH_SET_RELATE_MATTER,relateMatterForm);
        }
    }
}
