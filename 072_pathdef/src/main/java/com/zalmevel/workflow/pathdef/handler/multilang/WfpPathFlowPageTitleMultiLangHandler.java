/*
 * Supplies the multi-language values for the flow-page title content field by running a
 * PathTitleConfigMultiLangCmd through CommandExecutorUtil and returning whatever list that command
 * produces.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.List;
import java.util.Map;

@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content)
public class WfpPathFlowPageTitleMultiLangHandler implements WfpMultiLangGetExtendHandler {


    /**
     * The field, target id, incoming bean list and user go straight to the command, and this
     * handler adds no logic of its own.
     */
    @Override
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        // otherParams is not passed on to the command.
        return CommandExecutorUtil.execute(new PathTitleConfigMultiLangCmd(tablefield,targetId,multilangsetBeanList,user));
    }
}
