/*
 * Fills blank per-language values of an approval title field. If the module has no base settings,
 * or multilang records already exist for the target, blank entries get the passed default. If base
 * settings exist but no records do, blank entries get the title stored in base settings for that
 * field, or the default when that title is empty. Entries that already hold text are left alone.
 * The list given to the constructor is edited in place and returned.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataListCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批流多语言-审批流标题配置
 *
 */
public class ApplyTitleConfigMultiLangCmd extends AbstractCommonCommand<List<MultilangsetBean>> {

    /**
     * Chooses which base-setting title execute reads. Only the flow-page title and tab title cases
     * read one.
     */
    private WfpMultiLangTableFieldConfEnum tablefield;
    private long targetId;
    private List<MultilangsetBean> multilangsetBeanList;
    /**
     * Fallback title used whenever no stored title applies.
     */
    private String defaultValue;

    @Autowired
    private BaseSetDao baseSetDao;

    public ApplyTitleConfigMultiLangCmd(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, String defaultValue, WeaUser user) {
        this.tablefield = tablefield;
        this.targetId = targetId;
        this.multilangsetBeanList = multilangsetBeanList;
        this.defaultValue = defaultValue;
        // The user field is inherited from AbstractCommonCommand, and execute reads its tenant
        // key.
        this.user = user;
    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<MultilangsetBean> execute(CommandContext commandContext) {
        //查询基础设置中标签页的标题
        WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        // Base settings are looked up by the current module and the user's tenant.
        if(null == baseSetInfo) {//该模块无基础设置时
            //处理多语言数据
            handleMultiLangData(multilangsetBeanList, defaultValue);
        } else {//获取该功能设置的多语言字段
            // Checks whether any multilang records are already saved for this target and field;
            // these records decide whether the base-setting title is used.
            List<WfpMultiLangSetEntity> langSetEntities = CommandExecutorUtil.execute(new GetMultilangDataListCmd(targetId,
                    tablefield, user));
            if (langSetEntities.size() == 0) {
                String oldValue = "";
                switch (tablefield) {
                    case wfp_apply_flowpage_title_content://审批请求的标题（流程标题）
                        oldValue = baseSetInfo.getFlowPageTitle();
                        break;
                    case wfp_apply_tab_title_content://审批请求标签页的标题（标题）
                        oldValue = baseSetInfo.getPageTitle();
                        break;
                }
                // If the stored title is null or "", the default is used; a stored title "X" is
                // used as is.
                String titleValue = "".equals(DataTransUtil.null2String(oldValue)) ? defaultValue : oldValue;
                //处理多语言数据
                handleMultiLangData(multilangsetBeanList, titleValue);
            } else {
                handleMultiLangData(multilangsetBeanList, defaultValue);
            }
        }
        return multilangsetBeanList;
    }

    /** 处理多语言数据 */
    private void handleMultiLangData(List<MultilangsetBean> multilangsetBeanList, String titleValue) {
        // A null or empty list is returned without any change.
        if (null != multilangsetBeanList && multilangsetBeanList.size() > 0) {
            for (MultilangsetBean multilangsetBean : multilangsetBeanList) {
                // Values that are only whitespace count as blank and are replaced; any other value
                // is kept.
                String value = DataTransUtil.null2String(multilangsetBean.getFieldvalue()).trim();
                if ("".equals(value)) {
                    multilangsetBean.setFieldvalue(titleValue);
                }
            }
        }
    }

}
