/*
 * Registered for the approval tab title field. It replaces each blank or whitespace-only language
 * value with a fixed HTML template and keeps any value that already has text. It does not consult
 * base settings or saved records.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.List;
import java.util.Map;

/**
 * 审批流多语言额外处理类-审批流标签页标题配置
 *
 */
@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_apply_tab_title_content)
public class WfpApplyPageTitleMultiLangHandler implements WfpMultiLangGetExtendHandler {
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        // A null or empty list is returned without any change.
        if (null != multilangsetBeanList && multilangsetBeanList.size() > 0) {
            for (MultilangsetBean multilangsetBean : multilangsetBeanList) {
                String value = DataTransUtil.null2String(multilangsetBean.getFieldvalue()).trim();
                if ("".equals(value)) {
                    // Every language receives the same template.
                    multilangsetBean.setFieldvalue("<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>");
                }
            }
        }
        return multilangsetBeanList;
    }
}
