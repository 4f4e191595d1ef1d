/*
 * Collects the source and destination node ids of a batch of link records and asks the node DAO
 * which of those nodes in the given workflow are deleted, returning that list. Ids go into a set
 * so each node is queried once, and the user supplies the tenant key and language for the lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeSaveLinkCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private List<Map<String, Object>> datas;

    private long workflowId;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    public JudgeSaveLinkCmd(List<Map<String, Object>> datas, long workflowId, WeaUser user){
        this.datas=datas;
        this.workflowId=workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // Duplicates collapse here: links A→B and B→C give the set {A, B, C}, three ids rather
        // than four.
        Set<Long> allNodeSet=new HashSet<>();
        for (Map<String, Object> data : datas) {
            long id  = DataTransUtil.getLongValue(data.get("id"));
            String linkName = DataTransUtil.null2String(data.get("linkName"));
            long destnodeid = DataTransUtil.getLongValue(data.get("destNodeId"));
            long srcnodeid = DataTransUtil.getLongValue(data.get("srcNodeId"));
            String flag = DataTransUtil.null2String(data.get("flag"));
            allNodeSet.add(destnodeid);
            allNodeSet.add(srcnodeid);
        }
        List<WfpNodeBaseEntity> deletedNodeList=new ArrayList<>();
        // An empty batch skips the DAO call and returns the empty list created just above.
        if(allNodeSet.size()>0){
            // The user must be set, since both tenant key and language id are read from it.
            deletedNodeList = nodeBaseDao.getDeletedNodeListByNodeIds(new ArrayList<>(allNodeSet),workflowId,user.getTenantKey(),user.getLanguageId());
        }
        return deletedNodeList;
    }
}
