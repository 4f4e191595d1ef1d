/*
 * Builds workflow summaries from public segment references. The selectSegmentsRef call loads one
 * row per matching workflow for the given sequence ids. Each row is mapped to a WAuthRespWorkflow,
 * with a fallback type label, status, fragment id, delete type and a version resolved through
 * getVersion. A StopWatch times the query phase and the mapping phase separately, and both phase
 * timings are logged on every call.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

public class GetWorkflowByIdsCmd extends AbstractCommonCommand<List<WAuthRespWorkflow>> {
    private final Logger logger = LoggerFactory.getLogger(GetWorkflowByIdsCmd.class);
    private List<Long> seqIds;
    private WeaUser user;
    @Autowired
    WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    public GetWorkflowByIdsCmd(List<Long> seqIds, WeaUser user){
        this.seqIds = seqIds;
        this.user = user;
    }

    @Override
    public List<WAuthRespWorkflow> execute(CommandContext commandContext) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start(" GetWorkflowByIdsCmd  查询片段的数据....");
        List<WAuthRespWorkflow> authRespWorkflowList = new ArrayList<>();
        // The whole data load happens here; the loop below only converts rows and looks up
        // versions.
        List<Map<String, Object>> paramsMapList = publicFlowUtil.selectSegmentsRef(seqIds, user);

        stopWatch.stop();

        stopWatch.start(" GetWorkflowByIdsCmd  遍历的数据....");


        // A null or empty result still stops the stopwatch and logs both phases, returning an
        // empty list.
        if (paramsMapList != null && paramsMapList.size() > 0) {
            for (Map<String, Object> params : paramsMapList) {
                WAuthRespWorkflow wAuthRespWorkflow = new WAuthRespWorkflow();
                long workflowId = DataTransUtil.getLongValue(params.get("workflowid"));
                String workflowName = DataTransUtil.null2String(params.get("workflowname"));
                // Status goes through null2String before getIntValue, so a numeric or textual
                // column parses the same way.
                int status = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("status")));
                long workflowType = DataTransUtil.getLongValue(params.get("workflowtype"));
                String typeName = "";
                // A workflow type of zero or below gets a localized label, with the Chinese
                // default as fallback, instead of the row's typename.
                if (workflowType <= 0) {
                    typeName = SystemEnv.getHtmlLabelName(55634L,"其它");
                } else {
                    typeName = DataTransUtil.null2String(params.get("typename"));
                }
                long publicSegmentid = DataTransUtil.getLongValue(params.get("public_segmentid"));

                wAuthRespWorkflow.setId(workflowId);
                wAuthRespWorkflow.setName(workflowName);

                wAuthRespWorkflow.setTypeName(typeName);
                wAuthRespWorkflow.setStatus(status);
                wAuthRespWorkflow.setFragmentId(publicSegmentid);

                int deleteType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("delete_type")));
                // Adds one version lookup per row, so mapping time grows with the number of rows.
                int version = getVersion(params, workflowId);
                wAuthRespWorkflow.setDeleteType(deleteType);
                wAuthRespWorkflow.setVersion(version);
                authRespWorkflowList.add(wAuthRespWorkflow);
            }
        }
        stopWatch.stop();
        // Logs each phase's name, milliseconds and seconds at info level.
        Arrays.stream(stopWatch.getTaskInfo()).forEach(sw -> logger.info(sw.getTaskName() + " " + sw.getTimeMillis() + " " + sw.getTimeSeconds()));
        return authRespWorkflowList;
    }

    // -1 when the workflow has no versions, otherwise the stored version (at least 1)
    private int getVersion(Map<String, Object> params, long workflowId) {
        int versionid = -1;
        // Any failure in the lookup is logged and the method returns -1, so one bad row does not
        // abort the whole list.
        try {
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
            if (allVersionWfId.size() > 0) {
                versionid = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("versionid")));
                // A stored versionid of 0, a negative one or a missing one becomes 1; for example
                // "0" gives 1, while "3" stays 3.
                if (versionid <= 0) {
                    versionid = 1;
                }
            }
        } catch (Exception e) {
            logger.error("GetWorkflowByIdsCmd-getVersion:", e);
        }
        return versionid;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
