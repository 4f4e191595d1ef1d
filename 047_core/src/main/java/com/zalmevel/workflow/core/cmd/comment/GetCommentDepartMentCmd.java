/*
 * Fills in the department id and display name of each comment in a list. It uses the current
 * user's organisation format setting to choose the path depth and separator. When a flow record
 * exists for the comment's id, that record's operator and operator department take precedence over
 * the comment's own commentor. Results are written into the given comment objects, and execute
 * itself returns null.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpOrgFormatSetRest;

import java.util.List;
import java.util.Map;

public class GetCommentDepartMentCmd extends AbstractCommand<List<Comment>> {

    /**
     * Flow records keyed by comment id; it must be non-null, because each comment is looked up in
     * it.
     */
    private Map<Long, RequestLogEntity> requestLogEntityMap;

    private List<Comment> commentList;

    public GetCommentDepartMentCmd(Map<Long, RequestLogEntity> requestLogEntityMap, List<Comment> commentList, WeaUser user) {
        this.requestLogEntityMap = requestLogEntityMap;
        this.commentList = commentList;
        this.user = user;
    }

    @Override
    public List<Comment> execute(CommandContext commandContext) {
        // The format setting is fetched once per run over the RPC reference and shared by all
        // comments in the list.
        WfpOrgFormatSetEntity orgFormatSetInfo = wfpOrgFormatSetRest.getOrgFormatSetInfo(this.user.getUserId());
        if (commentList != null) {
            for (Comment comment : commentList) {
                //设置部门信息
                setDepartMeant(orgFormatSetInfo, comment);
            }
        }
        // Callers must read the mutated list they passed in, because the return value is null.
        return null;
    }

    /**
     * 设置部门信息
     *
     * @param orgFormatSetInfo
     * @param comment
     */
    private void setDepartMeant(WfpOrgFormatSetEntity orgFormatSetInfo, Comment comment) {
        // Each comment must actually be a WfcCommentEntity, or this cast throws
        // ClassCastException.
        WfcCommentEntity comObj = (WfcCommentEntity) comment;
        WfpOrgFormatDepTypeEnum depType = orgFormatSetInfo.getDepType();
        WeaDeptPathLevel weaDeptPathLevel = null;
        // THIS_DEP maps to SELF_LEVEL, DEP_FULL_PATH to DEPT_ALL_LEVEL, and any other type to
        // ALL_LEVEL; depType must be non-null for the switch.
        switch (depType) {
            case THIS_DEP:
                weaDeptPathLevel = WeaDeptPathLevel.SELF_LEVEL;
                break;
            case DEP_FULL_PATH:
                weaDeptPathLevel = WeaDeptPathLevel.DEPT_ALL_LEVEL;
                break;
            default:
                weaDeptPathLevel = WeaDeptPathLevel.ALL_LEVEL;

        }
        Long commentId = comObj.getId();
        RequestLogEntity requestLogEntity = requestLogEntityMap.get(commentId);
        //评论人为空时取流转记录的操作人
        if (comObj.getCommentor() == null && requestLogEntity != null && requestLogEntity.getUserId() > 0) {
            comObj.setCommentor(OrgUtil.getSimpleEmployeeById(requestLogEntity.getUserId()));
        }
        if (comObj.getCommentor() != null) {
            long commentorId = comObj.getCommentor().getId();
            long departMeantId = 0;
            // When a flow record exists, its user id and operator department win, and the
            // commentor's id is overwritten to match the record.
            if (requestLogEntity != null) {
                commentorId = requestLogEntity.getUserId();
                departMeantId = requestLogEntity.getOperatorDept();
                comObj.getCommentor().setId(requestLogEntity.getUserId());
            } else {
                departMeantId = DataTransUtil.getLongValue(OrgUtil.getUser(commentorId).getDepartMentId());
            }
            // A commentor id of 0 stops processing, so the comment keeps no department.
            if(commentorId == 0){
                return;
            }
            // A flow record whose operator department is 0 falls back to the user's own
            // department.
            if (requestLogEntity != null && departMeantId == 0) {
                departMeantId = DataTransUtil.getLongValue(OrgUtil.getUser(commentorId).getDepartMentId());
            }
            // Still no department means nothing is set on the comment.
            if(departMeantId == 0){
                return;
            }
            String splitChar = orgFormatSetInfo.getSplitChar();
            String deptPath = OrgConfig.getDepService().getDeptPath(departMeantId, weaDeptPathLevel, splitChar, user.getTenantKey(), true);
            comObj.setDepartment(departMeantId);
            // An empty path or the THIS_DEP setting shows the department name alone; otherwise
            // path, separator and name are joined. For example, path "A/B", separator "/" and name
            // "C" give "A/B/C".
            if ("".equals(deptPath) || depType == WfpOrgFormatDepTypeEnum.THIS_DEP) {
                comObj.setDepartmentName(OrgConfig.getDepService().getDepartMentById(departMeantId).getDepartMentName());
            } else {
                comObj.setDepartmentName(deptPath + splitChar + OrgConfig.getDepService().getDepartMentById(departMeantId).getDepartMentName());
            }
        }
    }

    @RpcReference(group = "workflow_engine")
    WfpOrgFormatSetRest wfpOrgFormatSetRest;
}
