/*
 * Builds an edit form for a custom-link tab with two text inputs, pcUrl and mobileUrl, prefilled
 * from the supplied link entity. Each input sits in its own labelled layout group.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;

import java.util.Arrays;

public class GetTabCustomLinkFormCmd extends AbstractCommonCommand <WeaForm> {

    /**
     * Label column width used for both layout rows, so the two labels line up.
     */
    private final int LABELSPAN = 6;

    private WfpTabCustomLinkEntity tabCustomLinkInfo;

    public GetTabCustomLinkFormCmd(WfpTabCustomLinkEntity tabCustomLinkInfo, WeaUser user){
        this.tabCustomLinkInfo = tabCustomLinkInfo;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm form = new WeaForm();
        WeaFormItem pcUrlItem = new WeaFormItem(WeaFormItemType.INPUT);
        WeaFormItem mobileUrlItem = new WeaFormItem(WeaFormItemType.INPUT);

        form.getItems().put("pcUrl", pcUrlItem);
        form.getItems().put("mobileUrl", mobileUrlItem);

        // Values are read from the entity passed to the constructor; a null entity fails here.
        form.getData().put("pcUrl",tabCustomLinkInfo.getPcUrl());
        form.getData().put("mobileUrl",tabCustomLinkInfo.getMobileUrl());

        // Labels are resolved by label id through SystemEnv, with the given text as the fallback
        // display name.
        WeaFormLayout pcUrlLayout = new WeaFormLayout("pcUrlLayout", SystemEnv.getHtmlLabelName(56357L,"pc端地址"), new String[]{"pcUrl"});
        WeaFormLayout mobileUrlLayout = new WeaFormLayout("mobileUrlLayout", SystemEnv.getHtmlLabelName(56358L,"移动端地址"), new String[]{"mobileUrl"});

        pcUrlLayout.setLabelSpan(LABELSPAN);
        mobileUrlLayout.setLabelSpan(LABELSPAN);
        // Each layout is added as its own single-element group, making two separate groups in the
        // order PC, then mobile.
        form.getLayout().add(Arrays.asList(pcUrlLayout));
        form.getLayout().add(Arrays.asList(mobileUrlLayout));

        return form;
    }
}
