/*
 * Loads the live segment nodes of one or more public segments for the user's tenant, ordered by
 * orderid. Segment ids are cleaned to positive, distinct values first, and an empty result list is
 * returned when none remain. A flag picks between a plain node query and a query joined with
 * multi-language names for the user's language. In template mode only the first segment id is
 * used, negated.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeBySegmentIdCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private final Logger logger = LoggerFactory.getLogger(GetNodeBySegmentIdCmd.class);

    /**
     * Replaced inside execute by the filtered list, so a second execute sees the already-cleaned
     * ids.
     */
    private List<Long> segmentIds;

    /**
     * True selects the joined multi-language query, whose columns need the "a." alias.
     */
    private boolean needMultiLang;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Template mode matches public_segmentid against the negated first segment id.
     */
    private boolean isTemplate;

    public GetNodeBySegmentIdCmd(long segmentId, boolean needMultiLang, WeaUser user) {
        this.segmentIds = new ArrayList<>();
        this.segmentIds.add(segmentId);
        this.needMultiLang = needMultiLang;
        this.user = user;
        this.isTemplate = false;
    }

    public GetNodeBySegmentIdCmd(long segmentId, boolean needMultiLang, WeaUser user, boolean isTemplate) {
        this.segmentIds = new ArrayList<>();
        this.segmentIds.add(segmentId);
        this.needMultiLang = needMultiLang;
        this.user = user;
        this.isTemplate = isTemplate;
    }

    public GetNodeBySegmentIdCmd(List<Long> segmentIds, boolean needMultiLang, WeaUser user) {
        this.segmentIds = segmentIds;
        this.needMultiLang = needMultiLang;
        this.user = user;
        this.isTemplate = false;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        // A null list gives an empty result with no query.
        if (segmentIds == null) {
            return result;
        }

        // Keeps positive, distinct ids in order: [3, 0, 3, -2, 5] becomes [3, 5], and an
        // all-invalid list returns empty.
        segmentIds = segmentIds.stream().filter(item -> item > 0).distinct().collect(Collectors.toList());
        if (segmentIds.size() == 0) {
            return result;
        }

        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        if (needMultiLang) {
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            // Only the first id is used here; segment id 5 filters on public_segmentid -5, and any
            // further ids are ignored.
            if (isTemplate) {
                queryWrapper.eq("a.public_segmentid", -DataTransUtil.getLongValue(segmentIds.get(0)));
            } else {
                // A single id uses an equality test; several use the paged IN helper.
                if (segmentIds.size() == 1) {
                    queryWrapper.eq("a.public_segmentid", segmentIds.get(0));
                } else {
                    WorkflowPageUtil.wrapperIn(queryWrapper, "a.public_segmentid", segmentIds);
                }
            }
            // Segment nodes are stored with the constant -99999999L as workflowid, so this filter
            // keeps out workflow nodes that share the segment id.
            queryWrapper.eq("a.workflowid", -99999999L);
            queryWrapper.orderByAsc("a.orderid");

            // Language and tenant are passed so the join can return names in the user's language.
            return nodeBaseDao.searchNodeJoinMultiLangByCondition(null, queryWrapper, user.getLanguageId(),
                user.getTenantKey());
        } else {
            // Same filters as the multi-language branch, without the table alias because no join
            // is done.
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            if (isTemplate) {
                queryWrapper.eq("public_segmentid", -DataTransUtil.getLongValue(segmentIds.get(0)));
            } else {
                if (segmentIds.size() == 1) {
                    queryWrapper.eq("public_segmentid", segmentIds.get(0));
                } else {
                    WorkflowPageUtil.wrapperIn(queryWrapper, "public_segmentid", segmentIds);
                }
            }
            queryWrapper.eq("workflowid", -99999999L);
            queryWrapper.orderByAsc("orderid");
            return nodeBaseDao.searchNodeByCondition(null, queryWrapper);

        }

    }
}
