/*
 * Sets the delete_type of one public segment in the user's tenant and stamps the current time on
 * it. Only a non-positive segment id returns false. Otherwise the DAO call is made and true is
 * returned without checking how many rows it changed, and deleteType is passed through without
 * checking its value.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程公共片段
 * 更新片段deleteType
 *
 */
public class UpdateSegmentDeleteTypeCmd extends AbstractCommonCommand<Boolean> {

    private long segmentId;
    private int deleteType;
    @Autowired
    private PublicFlowSegmentDao segmentDao;

    public UpdateSegmentDeleteTypeCmd(long segmentId,int deleteType, WeaUser user){
        this.segmentId=segmentId;
        this.deleteType=deleteType;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if(segmentId<=0){
            return false;
        }
        segmentDao.updateDeleteTypeById(segmentId,deleteType, user.getTenantKey(),DateTimeUtil.getCurrentDate());
        return true;
    }

}
