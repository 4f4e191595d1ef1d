/*
 * Builds the editable form for the default print-margin settings of the current tenant and module.
 * It reads the stored configuration through the DAO, and a lookup that throws or returns nothing
 * falls back to a new entity of type 0. The form has one radio item for the margin type with three
 * options and four number inputs for top, left, bottom and right. The current values are put into
 * the form data, the fields are arranged into two layout rows, and the form is passed through the
 * layout filter. The filtered form is returned under the key "weaForm".
 */
package com.zalmevel.workflow.engine.applyset.cmd.defaultmargin;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.defaultmargin.DefaultMarginConfigDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDefaultMarginConfigCmd extends AbstractCommonCommand<Map<String,Object>> {

    private static Logger log = LoggerFactory.getLogger(GetDefaultMarginConfigCmd.class);

    @Autowired
    DefaultMarginConfigDao defaultMarginConfigDao;
    /**
     * Label span shared by both layout rows.
     */
    private final static int LABELSPAN_OUT = 6;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetDefaultMarginConfigCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> datas = new HashMap<>();
        WfpDefaultMarginConfigEntity entity = null;
        // A DAO exception is only logged, so the form still renders with the fallback entity
        // below.
        try {
            entity = defaultMarginConfigDao.getConfigData(user.getTenantKey(), ModuleUtil.getModule());
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        // Only the type is set on the fallback, so the four margin values are whatever a new
        // entity holds.
        if (null == entity) {
            entity = new WfpDefaultMarginConfigEntity();
            entity.setmType(0);
        }
        WeaForm weaForm = new WeaForm();
        WeaFormItem mTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> mTypeOptions = new ArrayList<>();
        // Option values are the strings "0", "1" and "2", which is why the stored type is turned
        // into a string when the data is filled in.
        mTypeOptions.add(new WeaFormOption("0",SystemEnv.getHtmlLabelName(115481L, "标准")));
        mTypeOptions.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(115482L, "无边距")));
        mTypeOptions.add(new WeaFormOption("2",SystemEnv.getHtmlLabelName(115483L, "自定义边距")));
        mTypeItem.setOptions(mTypeOptions);
        weaForm.getItems().put("mType", mTypeItem);

        WeaFormItem mTopItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        weaForm.getItems().put("mTop",mTopItem);

        WeaFormItem mLeftItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        weaForm.getItems().put("mLeft",mLeftItem);

        WeaFormItem mBottomItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        weaForm.getItems().put("mBottom",mBottomItem);

        WeaFormItem mRightItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        weaForm.getItems().put("mRight",mRightItem);

        // The type is concatenated to a string so it equals an option value. The margins are put
        // in as the entity returns them, even in the standard and no-margin modes.
        weaForm.getData().put("mType",entity.getmType()+"");
        weaForm.getData().put("mTop",entity.getmTop());
        weaForm.getData().put("mLeft",entity.getmLeft());
        weaForm.getData().put("mBottom",entity.getmBottom());
        weaForm.getData().put("mRight",entity.getmRight());

        // Counter that gives the two layouts the ids "1" and "2"; it is post-incremented on each
        // use.
        int id = 1;
        // Both layouts get an empty group id.
        String groupid = "";

        ArrayList<WeaFormLayout> mTypeArr = new ArrayList<>();
        WeaFormLayout mTypeLayout = new WeaFormLayout("" + (id++), SystemEnv.getHtmlLabelName(84642L, user.getLanguageId(),"模式选择"), groupid, new String[]{"mType"});
        mTypeLayout.setLabelSpan(LABELSPAN_OUT);
        mTypeArr.add(mTypeLayout);
        weaForm.getLayout().add(mTypeArr);

        ArrayList<WeaFormLayout> customArr = new ArrayList<>();
        // The second row has an empty label and holds the four margin inputs in the order top,
        // bottom, left, right.
        WeaFormLayout customLayout = new WeaFormLayout("" + (id++), "", groupid, new String[]{"mTop", "mBottom", "mLeft", "mRight"});
        customLayout.setLabelSpan(LABELSPAN_OUT);
        customArr.add(customLayout);
        weaForm.getLayout().add(customArr);




        // The filter is keyed by the workflow module and the default-margin form card, and its
        // result is what the caller receives.
        datas.put("weaForm", layoutFiterUtil
            .fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_DEFAULT_MARGIN, weaForm));


        return datas;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
