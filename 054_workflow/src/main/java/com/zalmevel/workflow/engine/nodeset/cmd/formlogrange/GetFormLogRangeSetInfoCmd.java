/*
 * Returns a node's form-log range setting as an entity, for the workflow, node and tenant given at
 * construction. When no record is stored, it returns an unsaved entity with rangeSelect 0, view
 * type FIELD_AUTH and an empty node list. Otherwise it resolves the stored multi-data key into
 * browser entries and puts them in nodeMultiList.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.formlogrange;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.dao.formlogrange.NodeFormLogRangeDao;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取节点查看范围设置信息
 **/
public class GetFormLogRangeSetInfoCmd extends AbstractCommonCommand<WfpFormLogRangeEntity> {
    private long workflowId;
    private long nodeId;
    @Autowired
    private NodeFormLogRangeDao nodeFormLogRangeDao;


    /**
     * user is kept in the inherited field and supplies the tenant key and the user context for
     * every lookup.
     */
    public GetFormLogRangeSetInfoCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFormLogRangeEntity execute(CommandContext commandContext) {
        WfpFormLogRangeEntity formLogRangeEntity = nodeFormLogRangeDao.getFormLogRangeSetInfo(workflowId,nodeId,user.getTenantKey());
        if( null == formLogRangeEntity){
            // The default entity leaves rangeNodeMulti at whatever the class gives it, and sets
            // nodeMultiList to an empty list rather than null, so callers can iterate it directly.
            formLogRangeEntity = new WfpFormLogRangeEntity();
            formLogRangeEntity.setRangeSelect(0);
            formLogRangeEntity.setNodeMultiList(new ArrayList<>());
            formLogRangeEntity.setViewType(WfpFormLogViewTypeEnum.FIELD_AUTH);
        }else{
            // The stored record holds only the multi-data key. The node ids are read from that
            // scene and turned into browser entries, so callers get ids and display content
            // together.
            List<Long> nodeList = MultiDataUtilNew.getData(formLogRangeEntity.getRangeNodeMulti(), MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user);
            List<BrowserEntity> nodeBrowserEntities = WfBrowserDataUtil.transformToBrowserData(nodeList,new HashMap(), WfBrowserTypeEnum.PATH_NODE, user);
            formLogRangeEntity.setNodeMultiList(nodeBrowserEntities);
        }

        return formLogRangeEntity;
    }
}
