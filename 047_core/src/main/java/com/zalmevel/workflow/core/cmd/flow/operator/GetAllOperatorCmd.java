/*
 * Fetches every operate entry the DAO returns for one request in the given tenant, logging the
 * request and tenant before the query and the result count after it.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllOperatorCmd extends AbstractCommand<List<OperateEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetAllOperatorCmd.class);
    /**
     * Primitive, so never null; a zero id goes to the DAO as is.
     */
    private long requestId;
    private String tenantKey;

    @Autowired
    OperateDao operateDao;

    public GetAllOperatorCmd(long requestId, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        logger.info("----GetNodeOperatorCmd----requestId:{},tenantKey:{}-----", requestId, tenantKey);
        // The DAO lookup takes a list of request ids, so this single id goes in as a one-element
        // list.
        ArrayList<Long> requestIdList = new ArrayList<>();
        requestIdList.add(requestId);
        List<OperateEntity> operateEntityList = operateDao.findByRequestIds(requestIdList, tenantKey);
        // Calls size() on the DAO result, so this relies on findByRequestIds returning a list
        // rather than null.
        logger.info("----GetNodeOperatorCmd----requestId:{},tenantKey:{},size:{}-----", requestId, tenantKey, operateEntityList.size());
        return operateEntityList;
    }
}
