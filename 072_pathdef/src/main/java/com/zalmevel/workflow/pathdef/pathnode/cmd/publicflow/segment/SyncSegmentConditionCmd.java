/*
 * Recomputes and saves the condition key on every workflow link that was copied from one exit link
 * of a public segment. It checks the three ids, loads the segment and its exit link for the user's
 * tenant, then finds the non-deleted workflow links whose public_segmentid and public_linkid point
 * back at them. Each link gets a key derived by publicFlowUtil.syncConditionKey from the exit link
 * and that link, and all writes run in one manually managed transaction. The result is true when
 * nothing needs updating or everything commits, and false on bad ids, missing rows or any
 * exception.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 公共片段
 * 更新条件
 *
 */
public class SyncSegmentConditionCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(SyncSegmentConditionCmd.class);

    /**
     * Segment whose exit link is being synced; must be positive.
     */
    private long segmentId;
    /**
     * Exit link inside the segment; workflow links refer to it through public_linkid.
     */
    private long segmentLinkId;
    private long conditionKey;

    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    /**
     * The transaction manager and definition are injected so execute can open, commit and roll
     * back the transaction itself around the update loop.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    public SyncSegmentConditionCmd(long segmentId, long segmentLinkId, long conditionKey, WeaUser user){
        this.segmentId = segmentId;
        this.segmentLinkId = segmentLinkId;
        this.conditionKey = conditionKey;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // All three ids must be positive, so a conditionKey of 0 returns false before any query
        // runs.
        if (segmentId <= 0 || segmentLinkId <= 0 || conditionKey <= 0) {
            log.error("SyncSegmentConditionCmd===参数异常==segmentId:"+segmentId+
                    "==segmentLinkId:"+segmentLinkId+
                    "==conditionKey:"+conditionKey);
            return false;
        }
        WfpPublicFlowSegmentEntity segmentEntity = segmentDao.selectById(segmentId, user.getTenantKey());
        if(segmentEntity==null){
            log.error("SyncSegmentConditionCmd===片段不能为空==segmentId:"+segmentId+
                    "==segmentLinkId:"+segmentLinkId+
                    "==conditionKey:"+conditionKey);
            return false;
        }
        // The exit link is loaded by its id within the tenant; its data feeds syncConditionKey for
        // every matching workflow link.
        WfpNodeLinkEntity segmentLinkEntity = nodeLinkDao.getNodeLinkInfoById(-99999999L, segmentLinkId, user.getTenantKey());
        if(segmentLinkEntity==null){
            log.error("SyncSegmentConditionCmd===片段出口不能为空==segmentId:"+segmentId+
                    "==segmentLinkId:"+segmentLinkId+
                    "==conditionKey:"+conditionKey);
            return false;
        }
        // Matches only live (delete_type 0) workflow-type links in this tenant that reference both
        // this segment and this exit link.
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        queryWrapper.eq("public_segmentid", segmentId);
        queryWrapper.eq("public_linkid", segmentLinkId);
        List<WfpNodeLinkEntity> nodeList = nodeLinkDao.selectByCondition(null, queryWrapper);
        // No referencing links counts as success, and no transaction is opened.
        if(nodeList.size()==0){
            return true;
        }
        //开启事务
        TransactionStatus transactionStatus=null;
        try{
            // The transaction opens before the loop, so either every link's new key is committed
            // or none is.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            for(WfpNodeLinkEntity nodeLinkEntity:nodeList){
                // Each link gets its own key, derived from the segment's exit link together with
                // that workflow link.
                long newConditionKey = publicFlowUtil.syncConditionKey(segmentLinkEntity,nodeLinkEntity, user);
                //更新条件key
                nodeLinkEntity.setConditionKey(newConditionKey);
                nodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeLinkDao.updateNodeLinkConditionKey(nodeLinkEntity);
            }
            // Commit happens only after every update has run; an exception anywhere in the loop
            // skips it and goes to the catch.
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        }catch (Exception e){
            log.error("Exception",e);
            try{
                //异常回滚
                if(dataSourceTransactionManager!=null&&transactionStatus!=null){
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception re){
                log.error("Exception",re);
            }
        }
        // Reached only through the catch block, after the transaction has been rolled back or
        // could not be.
        return false;
    }
}
