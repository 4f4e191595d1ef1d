/*
 * Returns one page of request base records for a set of workflows within a date range, read from
 * the slave database. With hasVersion set, the ids are first expanded to every version of those
 * workflows over RPC. The page number and size are defaulted when not positive, and the DAO fills
 * the Page object in place. The slave routing is always cleared afterwards.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestBaseInfoByWorkflowIdCmd  extends AbstractCommand<Page<RequestBaseInfoEntity>> {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private List<Long> workflowIds;
    /**
     * Holds the constructor's fromDate argument.
     */
    private String formDate;
    private String toDate;
    private int size;
    private int pageNo;
    private boolean hasVersion;
    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    public GetRequestBaseInfoByWorkflowIdCmd(List<Long> workflowIds, String fromDate, String toDate, int size, int pageNo, boolean hasVersion, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
        this.size = size;
        this.pageNo = pageNo;
        this.formDate = fromDate;
        this.toDate =toDate;
        this.hasVersion = hasVersion;
    }

    @Override
    public Page<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        log.info("GetRequestBaseInfoByWorkflowIdCmd~~~workflowIds:{},~fromDate:{}~toDate:{}~size:{}~pageNo:{}~hasVersion:{},userid:{},username:{},tenantkey:{}",
                JSON.parseObjectToString(workflowIds), formDate, toDate, size, pageNo, hasVersion, user.getUserId(), user.getUserName(), user.getTenantKey());
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = new ArrayList<>();
        // Returns an empty page before any RPC or query runs.
        if(workflowIds==null||workflowIds.size()==0){
            return new Page<>();
        }
        if(hasVersion){
            //获取当前工作流的所有版本号
            workflowIds = wfpPathRest.getAllVersionWfId(workflowIds, user.getTenantKey());
            log.info("GetRequestBaseInfoByWorkflowIdCm---workflowIdsAllversion:{}",JSON.parseObjectToString(workflowIds));
        }
        // Example: pageNo 0 and size -3 become page 1 with 10 rows.
        if(pageNo<=0){
            pageNo=1;
        }
        if(size<=0){
            size=10;
        }
        Page<RequestBaseInfoEntity> page = new Page<>(pageNo,size);
        try {
            // Route this query to the slave; the finally block clears the setting even when the
            // query throws, so later work on the thread does not keep using it.
            MasterSlaveDatabaseUtil.switchSlave();
            // The return value is ignored; results are read from `page` after the call.
            requestBaseDao.findFlowByWorkflowIds(page,workflowIds, formDate,toDate,user.getTenantKey());
        }finally {
            MasterSlaveDatabaseUtil.removeMasterSlave();
        }
        return page;
    }
}
