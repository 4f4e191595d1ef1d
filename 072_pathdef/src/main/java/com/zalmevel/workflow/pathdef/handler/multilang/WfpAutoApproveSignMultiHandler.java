/*
 * Registered for the auto-approval sign field. It fills blank language values with the localized
 * label for each entry's own language, falling back to Chinese text. The list is edited in place
 * and returned.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.List;
import java.util.Map;

@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content)
public class WfpAutoApproveSignMultiHandler implements WfpMultiLangGetExtendHandler {
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        if (null != multilangsetBeanList && multilangsetBeanList.size() > 0) {
            for (MultilangsetBean multilangsetBean : multilangsetBeanList) {
                String value = DataTransUtil.null2String(multilangsetBean.getFieldvalue()).trim();
                // Only entries whose tablefield is null are filled. Entries that carry a
                // tablefield are kept, even when blank.
                if ("".equals(value) && multilangsetBean.getTablefield() == null) {
                    // The entry's langid is converted to an int, so each language receives the
                    // label text for that language.
                    multilangsetBean.setFieldvalue(SystemEnv.getHtmlLabelName(140860, DataTransUtil.getIntValue(multilangsetBean.getLangid()), "审批后置处理"));
                }
            }
        }
        return multilangsetBeanList;
    }

}
