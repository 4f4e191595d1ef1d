/*
 * Fills a WAuthRespWorkflowRef with the workflows linked to its segment ids, either one page at a
 * time or all at once. WfpPublicFlowUtil builds the query, and PublicFlowNodeDao runs it ordered
 * by fixed version id and then version id. Each row becomes a WAuthRespWorkflow whose display name
 * can carry template, version and deleted markers. The same ref object is filled in and returned,
 * so callers get their own request back holding the results and, when paged, the total count.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 权责流程关联接口
 */
public class GetAuthRespSelectSegmentRefCmd extends AbstractCommonCommand<WAuthRespWorkflowRef> {
    /**
     * Acts as both request and reply: execute reads segment ids, current page and page size from
     * it, then writes the workflow list and total back into it.
     */
    private  WAuthRespWorkflowRef wAuthRespWorkflowRef;
    private WeaUser user;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public GetAuthRespSelectSegmentRefCmd(WAuthRespWorkflowRef wAuthRespWorkflowRef,WeaUser user){
        this.wAuthRespWorkflowRef = wAuthRespWorkflowRef;
        this.user = user;
    }

    @Override
    public WAuthRespWorkflowRef execute(CommandContext commandContext) {
        List<WAuthRespWorkflow> wAuthRespWorkflows = new ArrayList<>();
        // Work is done only when the ref is non-null and its segment ids form a non-empty list. A
        // null ref, null ids or an empty list all return the ref untouched.
        if(wAuthRespWorkflowRef!=null&&(wAuthRespWorkflowRef==null||wAuthRespWorkflowRef.getSegmentIds()!=null)&&
                (wAuthRespWorkflowRef.getSegmentIds()==null || wAuthRespWorkflowRef.getSegmentIds().size() != 0)){
            long pageSize = wAuthRespWorkflowRef.getPageSize();
            Page<Map<String, Object>> page = new Page(wAuthRespWorkflowRef.getCurrent(),pageSize);
            // A negative page size turns paging off: page becomes null and every linked row is
            // read. For example, pageSize -1 returns all workflows and leaves the total unset.
            if(pageSize<0) {
                page = null;
            }
            QueryWrapper<Map<String,Object>> queryWrapper = publicFlowUtil.getSegmentsRefQueryWrapper(wAuthRespWorkflowRef.getSegmentIds(),user);
            // Rows that share a fixed version id are kept together, with the lowest version first
            // inside each page.
            queryWrapper.orderByAsc("b.fixed_version_id,b.versionid");
            List<Map<String,Object>> entityList = publicFlowNodeDao.selectSegmentRef(page,queryWrapper);
            for(Map<String,Object> entity : entityList) {
                WAuthRespWorkflow wAuthRespWorkflow = new WAuthRespWorkflow();
                long workflowId = DataTransUtil.getLongValue(entity.get("workflowid"));
                wAuthRespWorkflow.setId(workflowId);

                String workflowName = DataTransUtil.null2String(entity.get("workflowname"));

                // Status and delete type come back as loosely typed column values, so they are
                // turned into strings and then parsed to int.
                int status = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("status")));
                wAuthRespWorkflow.setStatus(status);

                int deleteType = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("delete_type")));
                wAuthRespWorkflow.setDeleteType(deleteType);

                // Defaults to 1. It stays 1 for templates and for paged rows whose workflow has no
                // versions according to getAllVersionWfId.
                int versionid = 1;
                // Templates only get the template label; version and deleted markers are never
                // added to them.
                if(status == WfpBaseStatus.TEMPLATE.getCode()){
                    //流程模板
                    workflowName = workflowName + "(" + SystemEnv.getHtmlLabelName(173500,"模板") + ")";
                } else{
                    // The version suffix is added only in paged mode and only when
                    // getAllVersionWfId returns ids, which costs one extra lookup per row. For
                    // example, a row versionid of 0 becomes 1, giving a name like Leave(v1).
                    if(page !=null) {
                        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId,user);
                        if(allVersionWfId.size() > 0) {
                            versionid = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("versionid")));
                            if(versionid<=0){
                                versionid = 1;
                            }
                            workflowName = workflowName + "(v" + versionid + ")";
                        }
                    }
                    // A deleted non-template workflow gets the deleted label after any version
                    // suffix, so the name reads like Leave(v2) followed by the deleted label.
                    if(BoolTransUtil.toBool(deleteType)) {
                        workflowName = workflowName + "(" + SystemEnv.getHtmlLabelName(61087,"已删除") + ")";
                    }
                }
                wAuthRespWorkflow.setName(workflowName);
                long workflowType = DataTransUtil.getLongValue(entity.get("workflowtype"));
                String typeName = "";
                // Rows with no positive workflow type are shown under the other label instead of
                // the joined type name.
                if(workflowType<=0){
                    typeName = SystemEnv.getHtmlLabelName(55634,"其它");
                } else {
                    typeName = DataTransUtil.null2String(entity.get("typename"));
                }
                wAuthRespWorkflow.setTypeName(typeName);
                long publicSegmentid = DataTransUtil.getLongValue(entity.get("public_segmentid"));
                wAuthRespWorkflow.setFragmentId(publicSegmentid);

                //不分页时取自身的版本号，版本号不大于0时按1处理
                if(page == null){
                    versionid = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("versionid")));
                    if(versionid<=0){
                        versionid = 1;
                    }
                }
                // Unpaged rows always carry their own version. Paged rows carry it only when the
                // version lookup found ids; otherwise they carry 1.
                wAuthRespWorkflow.setVersion(versionid);
                wAuthRespWorkflows.add(wAuthRespWorkflow);
            }
            // The list is set even when no rows came back, so callers receive an empty list and
            // not whatever the ref held before.
            wAuthRespWorkflowRef.setwAuthRespWorkflows(wAuthRespWorkflows);
            // The total is read from the Page object after the query. Unpaged calls leave the
            // ref's existing total unchanged.
            if(page!=null) {
                wAuthRespWorkflowRef.setTotal(page.getTotal());
            }
            return wAuthRespWorkflowRef;
        }
        return wAuthRespWorkflowRef;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
