/*
 * Builds the settings form for a workflow's history-application function. It reads the stored row
 * for the workflow and tenant, or uses a fresh entity for that workflow when none exists, and
 * fetches the selected display fields from the multi-value store when a key is set. It then builds
 * one group with a switch item and a custom item and fills the data values, including an isShow
 * flag. The two items are laid out in two rows, and the form passes through a module-based layout
 * filter before it is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetHistoryRecordFormCmd extends AbstractCommonCommand<WeaForm> {
    private long workflowId;
    @Autowired
    HistoryRecordDao historyRecordDao;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetHistoryRecordFormCmd() {
    }

    public GetHistoryRecordFormCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        //租户
        String currentTenantKey = user.getTenantKey();
        // Language id for the group title label.
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        WfpHistoryRecordEntity wfpHistoryRecordEntity = historyRecordDao.selectByWorkflowId(workflowId, currentTenantKey);
        // When no row is stored, a new entity for this workflow supplies the values below.
        if (wfpHistoryRecordEntity == null) {
            //版本没有设置
            wfpHistoryRecordEntity = new WfpHistoryRecordEntity(workflowId);
        }
        Long contextMultiKey = wfpHistoryRecordEntity.getContextMultiKey();
        //查询关联的显示字段
        if (contextMultiKey != null && contextMultiKey != 0) {
            Object object = MultiDataUtilNew.excute(workflowId, contextMultiKey, "", MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS, MultiDataHandleTypeEnum.SELECT, user);
            if (object != null) {
                // The SELECT result is cast to a list of ids and joined with commas, so [15, -3]
                // becomes "15,-3"; an empty list leaves the selection unchanged.
                List<Long> result = (List<Long>) object;
                if (result.size() > 0) {
                    wfpHistoryRecordEntity.setSelectContexts(StringUtils.join(result.toArray(), ","));
                }
            }
        }
        WeaForm weaForm = new WeaForm();
        WeaFormItem enabledItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enabled", enabledItem);
        WeaFormItem selectContextsItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("selectContexts", selectContextsItem);
        WeaFormGroup weaFormGroup = new WeaFormGroup("ghistory", SystemEnv.getHtmlLabelName(14706, languageId, currentTenantKey, "历史申请设置"));
        weaFormGroup.setVisible(true);
        weaForm.getGroups().add(weaFormGroup);

        weaForm.getData().put("enabled", wfpHistoryRecordEntity.getEnabled());
        weaForm.getData().put("selectContexts", null);
        // isShow depends on which multi-value keys exist. For a datasrc of 0 only the current key
        // counts; otherwise the old key also counts, so either one being non-null sets it.
        Boolean resultNew = contextMultiKey != null ? true : false;
        if (0 == wfpHistoryRecordEntity.getDatasrc()) {
            //自己设置的
            weaForm.getData().put("isShow", resultNew);
        } else {
            //同步引用的
            Boolean resultOld = wfpHistoryRecordEntity.getOldContextMultiKey() != null ? true : false;
            weaForm.getData().put("isShow", resultNew || resultOld);
        }

        List<WeaFormLayout> enableds = new ArrayList<>();
        // Each layout row is its own list: row "11" holds the switch and row "12" the custom item,
        // both in the ghistory group.
        WeaFormLayout enabled = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(63639, "启用历史申请设置"), "ghistory", new String[]{"enabled"});
        enableds.add(enabled);

        List<WeaFormLayout> selectContexts = new ArrayList<>();
        WeaFormLayout selectContext = new WeaFormLayout("12", SystemEnv.getHtmlLabelName(63640, "显示字段设置"), "ghistory", new String[]{"selectContexts"});
        selectContexts.add(selectContext);

        weaForm.getLayout().add(enableds);
        weaForm.getLayout().add(selectContexts);

        //按模块过滤表单布局
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_HISTORYAPPLY, weaForm);
    }
}
