/*
 * Returns the add or minus operator configurations of one workflow for the given belong type. When
 * none exist for the add type, it seeds and returns a default configuration. Flow: execute queries
 * the DAO, and on an empty add result it calls handlerHistoryData. That method inserts through
 * doInsert only when the workflow has no rows at all.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取加签或者减签配置信息
 **/
public class GetWfpAddMinusOperatorListCmd extends AbstractCommonCommand<List<WfpAddMinusOperatorEntity>> {
    private static Logger log = LoggerFactory.getLogger(GetWfpAddMinusOperatorListCmd.class);

    private long workflowId;
    /**
     * Raw belong-type code, compared with WfpAddMinusOperatorBelongType.ADD_OPERATOR.getCode().
     */
    private int belongType;

    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

    public GetWfpAddMinusOperatorListCmd(long workflowId, int belongType, WeaUser user) {
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpAddMinusOperatorEntity> execute(CommandContext commandContext) {
        // Zero or negative ids return an empty list without touching the DAO.
        if (workflowId <= 0) {
            return new ArrayList<>();
        }

        List<WfpAddMinusOperatorEntity> entityList = wfpAddMinusOperatorDao.selectByWorkflowId(workflowId, belongType,user.getTenantKey());

        // Seeding applies to the add type only. A minus query with no rows returns the empty list
        // as is.
        if (entityList.size() == 0 && WfpAddMinusOperatorBelongType.ADD_OPERATOR.getCode() == belongType) {
            //将历史数据放入此表,加签将之前的默认逻辑做成默认配置

            try {
                entityList = handlerHistoryData();
            } catch (Exception e) {
                // Any failure while seeding is logged and turned into an empty list, so callers
                // cannot tell it apart from "no configuration".
                log.error("Exception", e);
                return new ArrayList<>();
            }
        }

        return entityList;
    }

    private List<WfpAddMinusOperatorEntity> handlerHistoryData() throws Exception {
        List<WfpAddMinusOperatorEntity> result = new ArrayList<>();
        // The count does not take belongType, so rows of the other belong type also block seeding.
        // In that case the empty result list is returned.
        int count = wfpAddMinusOperatorDao.countByWorkflowId(workflowId,user.getTenantKey());
        if (count == 0) {
            result = doInsert();
        }
        return result;
    }

    /**
     * Default configuration: only the CURRENT_NODE_NO_DO code as operatorType, no allowed or
     * operator nodes, a freshly generated id, and deleteType 0. The DAO's insert result is not
     * checked; the entity is returned either way.
     */
    private List<WfpAddMinusOperatorEntity> doInsert() {
        List<WfpAddMinusOperatorEntity> result = new ArrayList<>();
        WfpAddMinusOperatorEntity newEntity = new WfpAddMinusOperatorEntity();
        newEntity.setWorkflowId(workflowId);
        newEntity.setOperatorType(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getCode() + "");
        newEntity.setBelongType(WfpAddMinusOperatorBelongType.ADD_OPERATOR);
        newEntity.setId(IdGenerator.generate());
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        wfpAddMinusOperatorDao.insert(newEntity);

        result.add(newEntity);
        return result;
    }
}
