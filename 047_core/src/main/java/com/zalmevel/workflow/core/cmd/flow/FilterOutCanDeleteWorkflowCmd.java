/*
 * Narrows a list of workflow ids down to those the request-base DAO does not report as blocked
 * from deletion. When there is a user with a tenant key and more than 100 ids are given, it
 * fetches every blocked id for that tenant in one query. Otherwise it asks about the given ids
 * only. The timings of the lookup and of the filtering are gathered into a single info log line,
 * which is started with the first id.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
* @description 过滤可删除流程数据
**/
public class FilterOutCanDeleteWorkflowCmd extends AbstractCommand<List<Long>> {

    private Logger logger = LoggerFactory.getLogger(FilterOutCanDeleteWorkflowCmd.class);

    /**
     * Threshold for the tenant-wide lookup: only a list longer than 100 ids switches to it, so
     * exactly 100 ids still use the per-id query.
     */
    private final static int maxNum=100;
    @Autowired
    OperateDao operateMapper;
    @Autowired
    RequestBaseDao requestBaseDao;
    private List<Long> workflowIds;

    public FilterOutCanDeleteWorkflowCmd(List<Long> workflowId) {
        this.workflowIds = workflowId;
    }
    public FilterOutCanDeleteWorkflowCmd(List<Long> workflowId,WeaUser user){
        this.workflowIds=workflowId;
        this.user=user;
    }
    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> canDeleteIds = new ArrayList<Long>();
        if(workflowIds != null && workflowIds.size() > 0){
            // True only when the user and its tenant key are set and the size exceeds maxNum; e.g.
            // 150 ids with a tenant key give true, and 150 ids without a user give false.
            boolean findByTenant=!(user==null || user.getTenantKey()==null || !(workflowIds.size()>maxNum));
            StringBuilder logStr=new StringBuilder();
            logStr.append(workflowIds.get(0));
            long t1 = System.currentTimeMillis();
            List<Long> noAllowDeleteIds;
            if(findByTenant){
                noAllowDeleteIds = requestBaseDao.findTenantNoAllowDeleteWorkflowId(user.getTenantKey());
                logStr.append("findTenantNoAllowDeleteWorkflowId耗时").append(System.currentTimeMillis()-t1).append("，tenantKey:").append(user.getTenantKey());
            }else {
                noAllowDeleteIds = requestBaseDao.findNoAllowDeleteWorkflowId(workflowIds, user != null ? user.getTenantKey() : null);
                logStr.append("findNoAllowDeleteWorkflowId耗时").append(System.currentTimeMillis()-t1).append("，workflowIds.size:").append(workflowIds.size());
            }
            t1=System.currentTimeMillis();
            // With nothing blocked, the input list itself is returned rather than a new list, and
            // no log line is written.
            if(noAllowDeleteIds == null || noAllowDeleteIds.size() <=0){
                return workflowIds;
            }
            if(workflowIds != null && workflowIds.size() > 0){
                for(Long workflowId : workflowIds){
                    // Keeps the input order; e.g. ids [1,2,3] with blocked [2] yield [1,3].
                    // List.contains makes this a linear scan for each id.
                    if(!noAllowDeleteIds.contains(workflowId)){
                        canDeleteIds.add(workflowId);
                    }
                }
            }
            logStr.append("，排除数据耗时：").append(System.currentTimeMillis()-t1);
            logger.info(logStr.toString());
        }
        return canDeleteIds;
    }

}
