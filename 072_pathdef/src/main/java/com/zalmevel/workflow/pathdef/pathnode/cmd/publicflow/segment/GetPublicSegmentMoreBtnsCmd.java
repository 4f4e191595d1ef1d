/*
 * Builds the "more" button menu for a segment's design page. The saveAs, saveNewVersion and log
 * buttons are always returned. deletePath appears only when checkHasRef is false for the full list
 * of version ids. deleteVersion appears only when that list has more than one entry and the
 * current segment has no reference. All buttons use groupId 1 and are appended in a fixed order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentMoreBtnsCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(GetPublicSegmentMoreBtnsCmd.class);

    private long segmentId;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public GetPublicSegmentMoreBtnsCmd(long segmentId, WeaUser user) {
        this.segmentId = segmentId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // This checks only the current version; the check below covers the whole version list.
        boolean currentHasRef = publicFlowUtil.segmentHasRef(segmentId, user);
        // The size of this list decides whether deleteVersion can appear.
        List<Long> allVersionSegmentId = publicFlowUtil.getAllVersionSegmentId(segmentId, user);
        boolean anyVersionHasRef = publicFlowUtil.checkHasRef(allVersionSegmentId, user);
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> btns = new ArrayList<>();
        Map<String, Object> saveAs = new HashMap<>();
        saveAs.put("id", "saveAs");
        saveAs.put("content", SystemEnv.getHtmlLabelName(53464, "另存为"));
        saveAs.put("groupId", 1);
        saveAs.put("icon", "Icon-Temporary-storage");
        btns.add(saveAs);
        Map<String, Object> saveNewVersion = new HashMap<>();
        saveNewVersion.put("id", "saveNewVersion");
        saveNewVersion.put("content", SystemEnv.getHtmlLabelName(56158, "存为新版"));
        saveNewVersion.put("groupId", 1);
        saveNewVersion.put("icon", "Icon-export");
        btns.add(saveNewVersion);
        // Example: three versions, one of them referenced, means anyVersionHasRef is true, so
        // deletePath is left out.
        if (!anyVersionHasRef) {
            Map<String, Object> delete = new HashMap<>();
            delete.put("id", "deletePath");
            delete.put("content", SystemEnv.getHtmlLabelName(200938, "删除该片段"));
            delete.put("icon", "Icon-delete");
            delete.put("groupId", 1);
            btns.add(delete);
        }
        // Example: with two versions and the current one unreferenced, deleteVersion is shown;
        // with a single version it never is, whatever the references are.
        if (allVersionSegmentId.size() > 1 && !currentHasRef) {
            Map<String, Object> deleteVersion = new HashMap<>();
            deleteVersion.put("id", "deleteVersion");
            deleteVersion.put("content", SystemEnv.getHtmlLabelName(56161, "删除该版本"));
            deleteVersion.put("groupId", 1);
            deleteVersion.put("icon", "Icon-delete04");
            btns.add(deleteVersion);
        }
        // The local map named log hides the static logger field inside this method.
        Map<String, Object> log = new HashMap<>();
        log.put("id", "log");
        log.put("content", SystemEnv.getHtmlLabelName(56163, "操作日志"));
        log.put("groupId", 1);
        log.put("icon", "Icon-Operation-log02");
        btns.add(log);
        result.put("btns", btns);
        return result;
    }
}
