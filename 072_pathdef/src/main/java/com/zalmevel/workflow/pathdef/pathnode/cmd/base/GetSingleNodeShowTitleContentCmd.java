/*
 * Returns a node's show title in the caller's language, read through the multi-language helper for
 * the wfp_node_show_title field, with the node id as the key and the user's tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSingleNodeShowTitleContentCmd extends AbstractCommonCommand<String> {

    private Long nodeId;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public GetSingleNodeShowTitleContentCmd(Long nodeId, WeaUser user){
        this.nodeId=nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {

        // String concatenation turns the Long id into its decimal text, which is the key the
        // helper looks up.
        return wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_show_title, nodeId+"", user.getLanguageId(), user.getTenantKey());
    }
}
