/*
 * Finds the link that owns a given condition key, searching regular links first and free links
 * second, both within the user's tenant. For a regular link, the link name is replaced by its
 * multi-language value when that value is non-empty. A free link found by the fallback is returned
 * without the multi-language lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetLinkByConditionKeyCmd extends AbstractCommonCommand<WfpNodeLinkEntity> {

    private long conditionKey;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    @Autowired
    WfpMultiLangUtil multiLangUtil;


    public GetLinkByConditionKeyCmd(long conditionKey, WeaUser user) {
        this.conditionKey = conditionKey;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeLinkEntity execute(CommandContext commandContext) {

        WfpNodeLinkEntity wfpNodeLinkEntity = nodeLinkDao.getLinkByConditionKey(conditionKey, user.getTenantKey());
        //如果正规节点未获取到，则尝试在自由节点中再次获取
        if (wfpNodeLinkEntity == null) {
            wfpNodeLinkEntity = freeNodeLinkDao.getLinkByConditionKey(conditionKey, user.getTenantKey());
        } else {
            //返回多语言
            String multiLang = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_link_linkname, wfpNodeLinkEntity.getId() + "", user);
            if (!"".equals(multiLang)) {
                wfpNodeLinkEntity.setLinkName(multiLang);
            }
        }

        return wfpNodeLinkEntity;
    }
}
