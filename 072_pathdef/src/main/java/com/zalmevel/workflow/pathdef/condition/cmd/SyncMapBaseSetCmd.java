/*
 * Copies the condition settings of a public segment's link onto each workflow link that references
 * that segment link. It first checks that the segment and the segment link exist, then queries the
 * tenant's non-deleted workflow links whose public segment id and public link id match. The source
 * condition is loaded once by conditionKey and saved over each matching link's own condition
 * record. The result is true when the copy finishes or no link matches, and false when a lookup
 * comes back empty or an exception is caught.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 公共片段变更条件设置，同步到子流程
 *
 */
public class SyncMapBaseSetCmd extends AbstractCommonCommand<Boolean>
{
    private static Logger log = LoggerFactory.getLogger(SyncMapBaseSetCmd.class);

    /**
     * Checked for existence, then matched against public_segmentid.
     */
    private long segmentId;

    /**
     * Checked for existence, then matched against public_linkid.
     */
    private long segmentLinkId;

    /**
     * Key of the condition record whose contents are copied to the links.
     */
    private long conditionKey;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    @Autowired
    private ConditionDao conditionDao;

    public SyncMapBaseSetCmd(long segmentId, long segmentLinkId, long conditionKey, WeaUser user)
    {
        this.segmentId = segmentId;
        this.segmentLinkId = segmentLinkId;
        this.conditionKey = conditionKey;
        this.user = user;
    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext)
    {
        try
        {
            // Only existence is checked; the segment entity is not read afterwards.
            WfpPublicFlowSegmentEntity segmentEntity = segmentDao.selectById(segmentId, user.getTenantKey());
            if (segmentEntity == null)
            {
                log.error("SyncSegmentConditionCmd===片段不能为空==segmentId:" + segmentId + "==segmentLinkId:" + segmentLinkId + "==conditionKey:" + conditionKey);
                return false;
            }
            // Again only existence is checked; the loaded link is not read further.
            WfpNodeLinkEntity segmentLinkEntity = nodeLinkDao.getNodeLinkInfoById(-99999999L, segmentLinkId, user.getTenantKey());
            if (segmentLinkEntity == null)
            {
                log.error("SyncSegmentConditionCmd===片段出口不能为空==segmentId:" + segmentId + "==segmentLinkId:" + segmentLinkId + "==conditionKey:" + conditionKey);
                return false;
            }
            // Selects this tenant's links that are not deleted (delete_type 0), are marked as
            // workflow links in public_attr, and point back to this segment and segment link.
            QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();

            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
            queryWrapper.eq("public_segmentid", segmentId);
            queryWrapper.eq("public_linkid", segmentLinkId);
            List<WfpNodeLinkEntity> nodeList = nodeLinkDao.selectByCondition(null, queryWrapper);
            // No referencing link means there is nothing to sync, and that counts as success.
            if (nodeList.size() == 0)
            {
                return true;
            }

            // One object is loaded and then mutated for every target link. If it is null and any
            // matching link has a positive key, setId throws and the catch returns false.
            MapBaseEntity mapBase = conditionDao.getConditionMapBaseEntity(conditionKey, user.getTenantKey());
            for (WfpNodeLinkEntity nodeLinkEntity : nodeList)
            {
                long linkConditionKey = nodeLinkEntity.getConditionKey();
                long linkId = nodeLinkEntity.getId();
                // Links whose condition key is 0 or less are skipped; no condition record is
                // created for them.
                if (linkConditionKey > 0)
                {
                    // Id and sourceId are switched before saving. For example, link 42 with key
                    // 500 saves the copy with id 500 and sourceId 42, while the other fields keep
                    // the values loaded by conditionKey.
                    mapBase.setId(linkConditionKey);
                    mapBase.setSourceId(linkId);
                    // Base info for the current user is set on the shared object right before each
                    // update.
                    new ConditionSetUtil().autoSetBaseInfo(mapBase, user, true);
                    conditionDao.updateMapBaseEntity(mapBase);
                }
            }

        }
        catch (Exception e)
        {
            // Any exception is logged and reported as false, and updates already made for earlier
            // links are not undone here.
            log.error("err", e);
            return false;
        }

        return true;
    }

}
