/*
 * Loads one page of approval log records for a request and fills in display names for each record.
 * execute queries the logs through RequestLogDao with the caller's query wrapper, fetches the
 * user's organisation display settings once, and passes each record to setDepartMeantAndUserName.
 * A record with a positive user id gets the person's translated name and a department label built
 * from those settings. Any other record is treated as a robot action and gets the node's robot
 * operator name, plus an email address when an email operation exists.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpOrgFormatSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * pageQueryRequestLog
 *
 */
public class PageQueryRequestLogCmd extends AbstractCommand<Page<RequestLogEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(PageQueryRequestLogCmd.class);
    private Long requestId;
    private QueryWrapper<Map<String,Object>> queryWrapper;
    /**
     * Built from pageNo and pageSize in the constructor; execute hands it to the DAO and then
     * stores the decorated records in it as the result.
     */
    private Page<RequestLogEntity> page;

    @RpcReference(group = "workflow_engine")
    WfpOrgFormatSetRest wfpOrgFormatSetRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;
    @Autowired
    OperateEmailDao operateEmailDao;
    @Autowired
    RequestLogDao requestLogDao;

    public PageQueryRequestLogCmd(long requestId, int pageNo, int pageSize, QueryWrapper<Map<String,Object>> queryWrapper, WeaUser user) {
        this.requestId = requestId;
        this.page = new Page(pageNo, pageSize);
        this.queryWrapper = queryWrapper;
        this.user = user;
    }
    @Override
    public Page<RequestLogEntity> execute(CommandContext commandContext) {
        logger.info("--PageQueryRequestLogCmd--customSql:{},,userid:{},requestid：{}", queryWrapper.getCustomSqlSegment(),user.getUserId(),requestId);
        List<RequestLogEntity> requestLogEntities = requestLogDao.pageQuery(requestId, page, queryWrapper, user.getTenantKey());
        // 获取字段设置
        WfpOrgFormatSetEntity orgFormatSetInfo = wfpOrgFormatSetRest.getOrgFormatSetInfo(user.getUserId());
        for (RequestLogEntity logEntity : requestLogEntities) {
            setDepartMeantAndUserName(orgFormatSetInfo, logEntity);
        }
        logger.info("--PageQueryRequestLogCmd--pageQuery.size:{},,userid:{},requestid：{}", requestLogEntities.size(),user.getUserId(),requestId);
        page.setResult(requestLogEntities);
        return page;
    }

    private void setDepartMeantAndUserName(WfpOrgFormatSetEntity orgFormatSetInfo, RequestLogEntity requestLogEntity) {
        // 机构设置
        WfpOrgFormatDepTypeEnum depType = orgFormatSetInfo.getDepType();
        WeaDeptPathLevel weaDeptPathLevel = null;
        // THIS_DEP maps to SELF_LEVEL and DEP_FULL_PATH maps to DEPT_ALL_LEVEL; any other type
        // falls to ALL_LEVEL. depType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch(depType){
            case THIS_DEP:
                // 部门默认为本级部门
                weaDeptPathLevel = WeaDeptPathLevel.SELF_LEVEL;
                break;
            case DEP_FULL_PATH:
                // 部门默认为选择 按部门层级，全层级
                weaDeptPathLevel = WeaDeptPathLevel.DEPT_ALL_LEVEL;
                break;
            default:
                weaDeptPathLevel = WeaDeptPathLevel.ALL_LEVEL;
                break;
        }
        if(requestLogEntity != null){
            String tenantKey = this.user.getTenantKey();
            if(requestLogEntity.getUserId()>0){
                // 人工处理
                WeaUser user = OrgUtil.getUser(requestLogEntity.getUserId());
                // The displayed name is the one translated for the operator's own tenant, taken
                // from the user looked up by id.
                WeaUser weaUser = OrgUtil.transI18SingleUser(user, user.getTenantKey());
                requestLogEntity.setUserName(weaUser.getUserName());
                // The department recorded on the log wins when its value is positive; otherwise
                // the operator's current department from the user record is used. A value of 0
                // from both means no department label is set.
                long departMeantId = (DataTransUtil.getLongValue(requestLogEntity.getOperatorDept()) > 0) ?
                        DataTransUtil.getLongValue(requestLogEntity.getOperatorDept()) :
                        DataTransUtil.getLongValue(user.getDepartMentId());
                if(departMeantId==0){
                    // 机构获取不到部门
                    return;
                }
                String splitChar = orgFormatSetInfo.getSplitChar();
                String deptPath  = OrgConfig.getDepService().getDeptPath(departMeantId, weaDeptPathLevel, splitChar, tenantKey, true);
                // The chosen department id is written back, so a log without a recorded department
                // now carries the user's current one.
                requestLogEntity.setOperatorDept(departMeantId);
                // An empty path or the THIS_DEP setting gives the bare department name; otherwise
                // the name is appended to the path with the split character. Example: path 'Head
                // Office', split character '/' and department 'Sales' give 'Head Office/Sales'.
                if ("".equals(deptPath) || depType == WfpOrgFormatDepTypeEnum.THIS_DEP) {
                    requestLogEntity.setDeptName(OrgConfig.getDepService().getDepartMentById(departMeantId).getDepartMentName());
                } else {
                    requestLogEntity.setDeptName(deptPath + splitChar +OrgConfig.getDepService().getDepartMentById(Long.valueOf(departMeantId)).getDepartMentName());
                }
            }else{
                // 机器人处理
                WfpNodeRobotSetDTO nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(requestLogEntity.getWorkflowId(), requestLogEntity.getNodeId(), tenantKey, this.user.getLanguageId());
                String robotName = DataTransUtil.null2String(nodeRobotSetInfo.getRnsOperatorName());
                // An empty configured operator name falls back to the default robot user's name
                // from RobotUtil.
                robotName = "".equals(robotName) ? RobotUtil.getRoboter(this.user).getUserName() : robotName;
                List<OperateEmailEntity> operateEmailEntities = operateEmailDao.findByRequestLogId(this.requestId, requestLogEntity.getId(), tenantKey);
                if (!CollectionUtils.isEmpty(operateEmailEntities)) {
                    // 有邮件操作记录时附上邮箱
                    String operateEmail = operateEmailEntities.get(0).getOperateEmail();
                    robotName = robotName + "(" + operateEmail + ")";
                }
                requestLogEntity.setUserName(robotName);
            }
        }
    }
}
