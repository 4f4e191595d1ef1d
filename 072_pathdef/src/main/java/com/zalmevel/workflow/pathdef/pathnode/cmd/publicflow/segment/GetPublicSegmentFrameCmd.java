/*
 * Returns the frame data for one segment's design page: three tab entries, plus the segment id, a
 * fixed workflowId, the version number, the localized name and the version group id. The row is
 * fetched in the user's language. When no row is found, the map holds only "msg", so callers must
 * check for that key before reading the others.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Unlike the form command, this looks the row up through selectWithMultiById with the user's
 * language id, so the returned segmentName is the localized value.
 */
public class GetPublicSegmentFrameCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long segmentId;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    public GetPublicSegmentFrameCmd(long segmentId, WeaUser user) {
        this.segmentId = segmentId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        WfpPublicFlowSegmentEntity segmentEntity = segmentDao.selectWithMultiById(segmentId, user.getTenantKey(), user.getLanguageId(), false);
        // Not-found case: the error label is returned in place of the tabs and ids.
        if (segmentEntity == null){
            result.put("msg", SystemEnv.getHtmlLabelName(71739, "对不起，您访问的数据不存在"));
            return result;
        }
        // The tabs are added in list order: base, nodeInfo, linkInfo.
        List<WfTabEntity> tabList = new ArrayList<>();
        WfTabEntity base = new WfTabEntity("base", SystemEnv.getHtmlLabelName(53483, "基本信息"));
        WfTabEntity node = new WfTabEntity("nodeInfo", SystemEnv.getHtmlLabelName(66032, "节点信息"));
        WfTabEntity link = new WfTabEntity("linkInfo", SystemEnv.getHtmlLabelName(66150, "出口信息"));
        tabList.add(base);
        tabList.add(node);
        tabList.add(link);
        result.put("tabConfig", tabList);
        // segmentId and versionCreateId are sent as strings, while versionId passes through
        // unconverted.
        result.put("segmentId", segmentId + "");
        // The same fixed workflowId is written on every row built by the list command.
        result.put("workflowId", "-99999999");
        result.put("versionId", segmentEntity.getVersionNum());
        result.put("segmentName", segmentEntity.getSegmentName());
        // versionCreateId is the value that all versions of one segment share; the list query
        // matches versions on it when picking the highest version_num.
        result.put("versionCreateId", segmentEntity.getVersionCreateId() + "");
        return result;
    }
}
