/*
 * Returns the per-language titles of one node menu as multi-language set beans, one per stored
 * language row in the user's tenant. The menu id comes from the "menuId" parameter and is made
 * positive first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeMenuLangCmd extends AbstractCommonCommand<List<MultilangsetBean>> {
    @Autowired
    NodeMenuLangDao menuLangDao;

    /**
     * params must contain "menuId", since execute reads it without a default of its own.
     */
    public GetNodeMenuLangCmd(Map<String, Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<MultilangsetBean> execute(CommandContext commandContext) {
        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        // 负值按钮 id 取反得到原始按钮 id
        if (menuId < 0) {
            // For example, a menuId of -15 becomes 15 before the lookup.
            menuId = -menuId;
        }
        List<WfpNodeMenuLanguageEntity> menuLanguageEntityList = menuLangDao.getMenuLangSetByMenuId(menuId,user.getTenantKey());
        List<MultilangsetBean> result = new ArrayList<>();
        MultilangsetBean entity;
        for (WfpNodeMenuLanguageEntity menuLanguageEntity : menuLanguageEntityList) {
            entity = new MultilangsetBean();
            // Maps the stored numeric language id to its enum, which gives both the language type
            // and id.
            WfLanguageEnum wfLanguageEnum = WfLanguageEnum.getLanguageEnum(menuLanguageEntity.getLanguageId());
            entity.setLangtype(wfLanguageEnum.getLangtype());
            entity.setLangid(wfLanguageEnum.getLangid());
            entity.setFieldvalue(menuLanguageEntity.getTitle());
            // The bean id is set to the language id, not the row id, so ids in the result are
            // unique only per language.
            entity.setId(wfLanguageEnum.getLangid());
            result.add(entity);
        }
        return result;
    }
}
