/*
 * Saves a node's display title. It reads the target node, the workflow and the input value from
 * params, writes the title to the node row through NodeBaseDao, then passes the same
 * multi-language DTO to WfpMultiLangUtil and returns the affected row count under "row".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeShowTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeShowTitleSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * These are filled from params on each execute call rather than in the constructor, so they
     * hold the ids of the last run.
     */
    private long workflowId;
    private long nodeId;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public SaveNodeShowTitleSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The node id comes from the targetId key, not from nodeId.
        nodeId = DataTransUtil.getLongValue(params.get("targetId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        String inputValue = DataTransUtil.null2String(params.get("inputValue"));
        WfpNodeShowTitleEntity wfpNodeShowTitleEntity = new WfpNodeShowTitleEntity();
        // The DTO ties the input to the node show-title field, keyed by the node id as a string,
        // and the stored title is read back from the DTO rather than taken from inputValue
        // directly.
        WfpMultilangSetDto showTitleDto =  new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_show_title,nodeId+"", inputValue);
        wfpNodeShowTitleEntity.setId(nodeId);
        wfpNodeShowTitleEntity.setWorkflowId(workflowId);
        wfpNodeShowTitleEntity.setShowTitle(showTitleDto.getInputValue());
        wfpNodeShowTitleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeShowTitleEntity.setTenantKey(user.getTenantKey());

        // The node row is updated before the multi-language value is saved.
        long row = nodeBaseDao.updateNodeShowTitle(wfpNodeShowTitleEntity);
        wfpMultiLangUtil.saveMultiLangInputValue(showTitleDto, user);

        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        return result;
    }


}
