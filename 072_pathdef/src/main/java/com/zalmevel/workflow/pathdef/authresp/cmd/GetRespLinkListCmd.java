/*
 * Collects the links belonging to each source id. For every id, it runs GetLinkBySegmentIdCmd
 * through CommandExecutorUtil and flattens the returned links into one list of WAuthRespLinks.
 * Each entry carries the source id as its business id, and the link's own id and name as source id
 * and name, all converted to strings. Output follows input order, then the order of links per id.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;

import java.util.ArrayList;
import java.util.List;

public class GetRespLinkListCmd extends AbstractCommonCommand<List<WAuthRespLinks>> {
    private List<Long> sourceIds;
    private WeaUser user;
    public GetRespLinkListCmd(List<Long> sourceIds, WeaUser user){
        this.sourceIds = sourceIds;
        this.user = user;
    }

    @Override
    public List<WAuthRespLinks> execute(CommandContext commandContext) {
        List<WAuthRespLinks> wAuthRespLinksList = new ArrayList<>();
        // Dereferences user before the emptiness check, so a null user throws even when sourceIds
        // is empty.
        user.getTenantKey();
        if(sourceIds!=null&&sourceIds.size()>0){
            // Unboxing to long means a null element in sourceIds throws a NullPointerException.
            for(long sourceId:sourceIds){
                // Each id runs its own nested command, so cost grows with the number of ids; ids
                // with no links add nothing.
                List<WfpNodeLinkEntity> wfpNodeLinkList = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(sourceId,true, user));
                if(wfpNodeLinkList!=null&&wfpNodeLinkList.size()>0){
                    for(WfpNodeLinkEntity wfpNodeLink:wfpNodeLinkList){
                        WAuthRespLinks wAuthRespLinks = new WAuthRespLinks();
                        // null2String keeps every field a string, so numeric ids are stored in
                        // their text form.
                        wAuthRespLinks.setBusinessId(DataTransUtil.null2String(sourceId));
                        wAuthRespLinks.setSourceId(DataTransUtil.null2String(wfpNodeLink.getId()));
                        wAuthRespLinks.setSourceName(DataTransUtil.null2String(wfpNodeLink.getLinkName()));
                        wAuthRespLinksList.add(wAuthRespLinks);
                    }
                }
            }
        }
        return wAuthRespLinksList;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
