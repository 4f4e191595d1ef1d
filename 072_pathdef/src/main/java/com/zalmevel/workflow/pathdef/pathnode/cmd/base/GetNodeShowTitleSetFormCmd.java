/*
 * Builds the form data for editing a node's show title. It reads the stored title and node name
 * for the given workflow and node. It replaces the title with the user's multi-language value. It
 * returns the title wrapped in a multi-language DTO, together with the node name and the locale
 * parameters for that field.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeShowTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 说明:获取到节点显示标题的数据
 *
 */
public class GetNodeShowTitleSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    NodeBaseDao nodeBaseDao;

    public GetNodeShowTitleSetFormCmd(Map<String,Object> params,WeaUser user){
        this.params = params;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Both ids come from the request params under keys workflowId and nodeId and are converted
        // with getLongValue.
        long workflowId =DataTransUtil.getLongValue(params.get("workflowId")) ;
        long nodeId =DataTransUtil.getLongValue(params.get("nodeId")) ;
        WfpNodeShowTitleEntity nodeShowTitle =nodeBaseDao.getNodeShowTitle(workflowId,nodeId,user.getTenantKey(),user.getLanguageId());
        // With no stored row, the title is set to "" so the multi-language replacement gets an
        // empty value; nodeName stays unset, so the nodeName entry is null.
        if(null==nodeShowTitle){
            nodeShowTitle =new WfpNodeShowTitleEntity();
            nodeShowTitle.setShowTitle("");
        }
        // The stored title is swapped for the value recorded for this user under the show-title
        // field of this node.
        String mutilLangValue = wfpMultiLangUtil.replaceMutiLangValue4Set(nodeShowTitle.getShowTitle(), WfpMultiLangTableFieldConfEnum.wfp_node_show_title, user,nodeId);
        nodeShowTitle.setShowTitle(mutilLangValue);
        Map<String, Object> datas = new HashMap<>();
        // The DTO ties the title to the show-title field configuration and to the node id in
        // string form.
        datas.put("showTitle", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_show_title,nodeId+"",nodeShowTitle.getShowTitle(),false));
        datas.put("nodeName", nodeShowTitle.getNodeName());
        //参数设置
        datas.put("localeParams", wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_show_title, nodeId, user));
        return datas;
    }
}
