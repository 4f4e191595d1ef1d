/*
 * Returns the input-value multilingual record for one table field and target id from
 * WfpMultilangSetCache, and builds an empty placeholder when the cache yields nothing.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMultiLangInputValueCmd extends AbstractCommonCommand<MultilangsetBean> {

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;
    private String tablefield;
    //目标id
    private String target_id;

    public GetMultiLangInputValueCmd(String tablefield, String target_id, WeaUser user) {
        this.tablefield = tablefield;
        this.target_id = target_id;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public MultilangsetBean execute(CommandContext commandContext) {


        // The language is fixed to the input-text language id, whatever the user's own language
        // is.
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), target_id);

        // The placeholder carries the requested field, input language, tenant and target with an
        // empty value, so callers always get a non-null bean. This method does not write it to the
        // cache.
        if (multilangsetBean == null) {
            multilangsetBean = new MultilangsetBean();
            multilangsetBean.setTablefield(tablefield);
            multilangsetBean.setLangid(WfpMultiLangConstant.INPUT_TEXT_LANGID);
            multilangsetBean.setTenantKey(user.getTenantKey());
            multilangsetBean.setTargetId(DataTransUtil.getIntValue(target_id));
            multilangsetBean.setFieldvalue("");
        }

        return multilangsetBean;
    }
}
