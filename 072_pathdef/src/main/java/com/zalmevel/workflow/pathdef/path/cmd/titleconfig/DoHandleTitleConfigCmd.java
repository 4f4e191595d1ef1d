/*
 * Runs one create, read, update or delete on a workflow's title config, chosen by the handle type
 * given at construction. The entity supplies the data for insert and update, and the workflow id
 * and tenant key for the other operations. The return type depends on the operation: an id, a
 * boolean, or an entity.
 */
package com.zalmevel.workflow.pathdef.path.cmd.titleconfig;

import com.zalmevel.workflow.common.constant.pathdef.path.HandleType;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * desc 流程标题配置
 */
public class DoHandleTitleConfigCmd extends AbstractCommonCommand<Object> {

    private WfpTitleConfigEntity wfpTitleConfigEntity;
    private HandleType handleType;

    @Autowired
    TitleConfigDao titleConfigDao;

    @Autowired
    WfpLogUtil wfpLogUtil;
    @Override
    public Object execute(CommandContext commandContext) {
            // A null handleType, including after the no-argument constructor, makes this switch
            // throw NullPointerException.
            switch (handleType) {
                case INSERT:
                    long result = titleConfigDao.insert(wfpTitleConfigEntity);
                    // Returns the entity's id after a positive insert count, or -1 when nothing
                    // was inserted.
                    return result > 0 ? wfpTitleConfigEntity.getId().longValue() : -1L;
                case DELETE:
                    // The current date is passed along with the workflow id and tenant key; the
                    // result is true when at least one row was affected.
                    return titleConfigDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), wfpTitleConfigEntity.getWorkflowId(), wfpTitleConfigEntity.getTenantKey()) > 0;
                case UPDATE:
                    return titleConfigDao.updateByPrimaryKeySelective(wfpTitleConfigEntity) > 0;
                case SELECT:
                    WfpTitleConfigEntity wfpTitleConfigEntity = titleConfigDao.selectByWorkflowId(this.wfpTitleConfigEntity.getWorkflowId(), this.wfpTitleConfigEntity.getTenantKey());
                    // Never returns null: when no row exists, a new entity built from the same
                    // workflow id and tenant key is returned instead.
                    return  wfpTitleConfigEntity !=null ? wfpTitleConfigEntity :new WfpTitleConfigEntity(this.wfpTitleConfigEntity.getWorkflowId(), this.wfpTitleConfigEntity.getTenantKey());
                // 获取配置(不默认)
                case SELECTNODEF:
                    // Unlike SELECT, returns null when the workflow has no stored config.
                    return titleConfigDao.selectByWorkflowId(this.wfpTitleConfigEntity.getWorkflowId(), this.wfpTitleConfigEntity.getTenantKey());
                default:
                    break;
            }

        return null;
    }

    public DoHandleTitleConfigCmd(WfpTitleConfigEntity wfpTitleConfigEntity, HandleType handleType){
        this.wfpTitleConfigEntity = wfpTitleConfigEntity;
        this.handleType = handleType;
    }

    public DoHandleTitleConfigCmd(){

    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
