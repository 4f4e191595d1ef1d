/*
 * Loads the node links attached to one or more public segments, either with multi-language text
 * through selectWithMultiLang or as plain rows through selectByCondition. Both paths apply the
 * same filters: tenant, delete_type 0, the segment-link public attribute, the segment ids, and
 * workflowid equal to -99999999, ordered by orderid then id. The multi-language path prefixes
 * every column with the alias a.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLinkBySegmentIdCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>> {
    private final Logger logger =  LoggerFactory.getLogger(GetLinkBySegmentIdCmd.class);

    private List<Long> segmentIds;
    private boolean needMultiLang;

    /**
     * Wraps the single id in a list so execute treats both constructors the same way.
     */
    public GetLinkBySegmentIdCmd(long segmentId, boolean needMultiLang, WeaUser user){
        segmentIds = new ArrayList<>();
        segmentIds.add(segmentId);
        this.needMultiLang = needMultiLang;
        this.user = user;
    }

    /**
     * The list is stored as given; a null list makes execute return an empty result.
     */
    public GetLinkBySegmentIdCmd(List<Long> segmentIds, boolean needMultiLang, WeaUser user){
        this.segmentIds = segmentIds;
        this.needMultiLang = needMultiLang;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @SuppressWarnings("unchecked")
	@Override
    public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
        // Both early exits return this empty list instead of querying.
        List<WfpNodeLinkEntity> result = new ArrayList<>();

        //参数校验
        if(segmentIds == null ){
            return result;
        }
        // Drops non-positive ids and duplicates and replaces the field, so a later run sees the
        // cleaned list; for example [3, 0, 3, -1, 5] becomes [3, 5] and takes the IN branch, while
        // [7] uses a plain equality.
        segmentIds = segmentIds.stream().filter(item -> item > 0).distinct().collect(Collectors.toList());
        if(segmentIds.size() == 0){
            return result;
        }

        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        if(needMultiLang){//语言需要自动做多语言
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());

            //附带的片段id
            if(segmentIds.size() == 1){
                queryWrapper.eq("a.public_segmentid", segmentIds.get(0));
            } else{
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.public_segmentid", segmentIds);
            }
            queryWrapper.eq("a.workflowid", -99999999L);

            //排序
            queryWrapper.orderByAsc("a.orderid,a.id");

            // The tenant key and the user's language id are passed alongside the query.
            return nodeLinkDao.selectWithMultiLang(null, queryWrapper, user.getTenantKey(), user.getLanguageId());
        } else{
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());

            //附带的片段id
            if(segmentIds.size() == 1){
                queryWrapper.eq("public_segmentid", segmentIds.get(0));
            } else{
                WorkflowPageUtil.wrapperIn(queryWrapper, "public_segmentid", segmentIds);
            }
            queryWrapper.eq("workflowid", -99999999L);

            //排序
            queryWrapper.orderByAsc("orderid,id");

            return nodeLinkDao.selectByCondition(null, queryWrapper);
        }
    }
}
