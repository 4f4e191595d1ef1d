/*
 * Updates the extra form settings of one link, namely whether numbering is generated and the hint
 * text. It builds an entity holding only link id, workflow id and those two values, passes it to
 * the DAO's form-set update, and returns true when at least one row changed.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveLinkMoreSetFormCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    NodeLinkDao nodeLinkDao;

    public SaveLinkMoreSetFormCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        long linkId = DataTransUtil.getLongValue(params.get("linkId"));//连线id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));//工作流程id
        // Read as an integer flag, while SaveLinkSetFormCmd in this package reads the same setting
        // from the text "true".
        int isBuildCode = DataTransUtil.getIntValue(params.get("isBuildCode"));//是否启用生成编号
        String tipsInfo = DataTransUtil.null2String(params.get("tipsInfo"));//流转信息提示


        // No lookup of the stored link comes first, so the update count alone decides the result.
        WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
        wfpNodeLinkEntity.setId(linkId);
        wfpNodeLinkEntity.setWorkflowId(workflowId);
        wfpNodeLinkEntity.setIsBuildCode(isBuildCode);
        wfpNodeLinkEntity.setTipsInfo(tipsInfo);

        // Only this DAO method is called. The workflow edit time is not touched here, unlike
        // SaveLinkConditionKeyCmd.
        long updateCount = nodeLinkDao.updateNodeLinkInfoFormSet(wfpNodeLinkEntity);

        return updateCount>0;

    }
}
