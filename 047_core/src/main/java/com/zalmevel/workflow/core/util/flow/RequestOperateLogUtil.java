/*
 * Builds, writes and post-processes the operation log of workflow requests. Writers take
 * LoggerContext objects made by getLoggerContext, fill default tenant and client data, and pass
 * them to the wfcLoggerTemplate bean. When logs are queried, the two ElogMethod hooks run on the
 * returned rows. getMap checks that the current user may view the target request and marks the row
 * otherwise. operateLogTransMethod rewrites each row for display: operator names, localized
 * operation names with node prefixes, and operation descriptions resolved to HR names through
 * transI18nInfo.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.common.WfcCommonLogExtendEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.log.WfcCommonLogExtendDao;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class RequestOperateLogUtil {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    /**
     * Named template bean that performs the actual log write.
     */
    @Resource(name = "wfcLoggerTemplate")
    private LoggerTemplate wfcLoggerTemplate;

    /**
     * RPC client used to resolve node names for operator-change entries.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Source of extended log data such as added-operator counts.
     */
    @Autowired
    private WfcCommonLogExtendDao wfcCommonLogExtendDao;

    /**
     * 日志写入
     * 复写setEsFunction属性
     *
     * @param loggerContext 日志
     * @return boolean
     */
    public boolean writeLog(LoggerContext loggerContext) {
        try {
            // Every write is forced to the ES function flag regardless of what the caller set.
            loggerContext.setEsFunction(true);
            this.emptyTenantKey(loggerContext);
            //添加端请求数据
            RequestFlowLogUtil.addClientIp(loggerContext);
            // Tenant default and client IP are filled in just before this write.
            wfcLoggerTemplate.write(loggerContext);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    /**
     * 日志写入
     *
     * @param loggerContextList List<LoggerContext> 日志
     * @return boolean
     */
    public boolean writeLog(List<LoggerContext> loggerContextList) {
        try {
            // Entries are written in order and the loop stops at the first exception. Earlier
            // entries stay written while the method returns false.
            for (LoggerContext loggerContext : loggerContextList) {
                loggerContext.setEsFunction(true);
                this.emptyTenantKey(loggerContext);
                //添加端请求数据
                RequestFlowLogUtil.addClientIp(loggerContext);
                wfcLoggerTemplate.write(loggerContext);
            }
            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    public LoggerContext getLoggerContext(Long requestId, String requestName, OperateLogTypeEnum operateLogType,
                                          WeaUser operator, String operateDesc, LinkType linkType, Long linkId) {
        // Fills every standard field of a fresh log context from the operator and operation type.
        LoggerContext loggerContext = new LoggerContext();
        try {
            loggerContext.setId(IdGenerator.generate());
            loggerContext.setTargetId(String.valueOf(requestId));
            loggerContext.setTargetName(requestName);
            loggerContext.setOperateType(operateLogType.name());
            loggerContext.setOperateTypeName(operateLogType.getDisplayName());
            loggerContext.setOperator(String.valueOf(operator.getUserId()));
            loggerContext.setOperatorName(operator.getUserName());
            loggerContext.setOperatedesc(operateDesc);
            loggerContext.setLink_type(linkType.name());
            loggerContext.setTenant_key(operator.getTenantKey());
            // A null link id is stored as 0; operateLogTransMethod later treats link id 0 with
            // link type "user" as a robot entry.
            if (linkId == null) {
                linkId = 0L;
            }
            loggerContext.setLink_id(linkId);
            // Custom info carries organisational data: the department id when present and the
            // sub-company id when positive.
            Map customInfo = new HashMap<>();
            if (operator.getDepartMentId() != null) {
                customInfo.put("departmentId", operator.getDepartMentId());
            }
            //添加分部id
            WeaSubCompany sub = OrgUtil.getUserSubCompany(operator.getUserId());
            if (sub != null && sub.getSubCompanyId() > 0) {
                customInfo.put("subCompanyId", sub.getSubCompanyId());
            }
            loggerContext.setCustomInfo(customInfo);
        } catch (Exception e) {
            // On failure (for example a null operation type or operator) the context is returned
            // with only the fields set before the error.
            logger.error("{}getLoggerContext-err", requestId, e);
        }
        return loggerContext;
    }

    /**
     * 增减签
     *
     * @param nodeId 节点id  (对应es的old_link_id)
     */
    public LoggerContext getAddMinusLoggerContext(Long requestId, String requestName, OperateLogTypeEnum operateLogType,
                                                  WeaUser operator, String operateDesc, LinkType linkType, Long linkId, long nodeId) {
        LoggerContext loggerContext = getLoggerContext(requestId, requestName, operateLogType, operator, operateDesc, linkType, linkId);
        // The node id goes into old_link_id, which operateLogTransMethod reads back to prefix the
        // operation name with the node name.
        loggerContext.setOld_link_id(nodeId);
        return loggerContext;
    }


    /**
     * 日志查询权限校验
     *
     * @param map Map 日志数据
     * @return Map 日志数据
     */
    @ElogMethod("authwffpOperateLogTransMethod")
    public Map getMap(Map map) {
        // Starts from the current user, who may be replaced below in test mode.
        WeaUser user = OrgUtil.getCurrentUser();
        // A missing or unparsable targetid yields -1, which is still used for sharding and the
        // permission check.
        long targetid = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get("targetid")), -1L);
        // Set before the try so the finally block always clears it, even if the permission check
        // throws.
        RequestShardingTableUtil.addSharingKey(targetid);
        try {
        String authStr = DataTransUtil.null2String(map.get("authStr"));
        String authSignatureStr = DataTransUtil.null2String(map.get("authSignatureStr"));
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(targetid);
        viewParam.setAuthStr(authStr);
        viewParam.setAuthSignatureStr(authSignatureStr);
        viewParam.setOtherParam(map);
        logger.info("requestId:{}操作日志参数：map:{}",targetid,map);
        // 获取流程参数对象， 获取参数信息， 添加新的参数传递到权限验证
        Object otherParam = map.get("otherParam");
        // Test mode needs isTest "1" and a non-empty testOperateUserId. The check then runs as the
        // user returned by PartTimeJobUtil for that id.
        if (otherParam != null) {
            Map<String, Object> other = (Map<String, Object>) otherParam;
            String isTest = DataTransUtil.null2String(other.get("isTest"));
            String testOperateUserId = DataTransUtil.null2String(other.get("testOperateUserId"));
            if ("1".equals(isTest) && !"".equals(testOperateUserId)) {
                user = PartTimeJobUtil.getTestOperateUser(user, DataTransUtil.getLongValue(testOperateUserId));
            }
        }
        logger.info("user:{}",user.getUserId());
        // The whole incoming row is passed as other parameters, so auth strings and extra fields
        // all reach the check.
        RequestUserAuthorityDataEntity authorityDataEntity = requestAuthUtil.verifyRequest(viewParam, user);
        // The row is not removed; it is marked with flag false and a message, and the same map
        // instance is returned.
        if (!authorityDataEntity.isCanView()) {
            map.put("flag", false);
            map.put("msg", "no view right!");
        }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return map;
    }

    @ElogMethod("wffpOperateLogTransMethod")
    public List<Map> operateLogTransMethod(List<Map> maps) {
        // 用户参数构建
        int languageId = 7;
        // Language stays 7 when there is no current user; otherwise the user's language is used
        // for labels.
        WeaUser user = OrgUtil.getCurrentUser();
        if (user != null) {
            languageId = user.getLanguageId();
        }
        // Gathers positive ids of rows whose type counts as a new-add-operator type, so the
        // extension table is read once in a batch.
        List<Long> logIds = maps.stream()
                .filter(e -> OperateLogTypeEnum.isNewAddOperatorType(DataTransUtil.null2String(e.get("operatetype"))))
                .map(e -> DataTransUtil
                        .getLongValue(DataTransUtil.null2String(e.get("id"))))
                .filter(e -> e > 0)
                .collect(Collectors.toList());
        Map<Long, WfcCommonLogExtendEntity> logExtendMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(logIds)) {
            List<WfcCommonLogExtendEntity> byLogId = wfcCommonLogExtendDao.findByLogId(logIds, user.getTenantKey());
            if (!CollectionUtils.isEmpty(byLogId)) {
                // Duplicate log ids keep the first entity returned.
                logExtendMap = byLogId.stream().collect(Collectors.toMap(e -> e.getLogId(), e -> e, (e1, e2) -> e1));
            }
        }
        for (Map map : maps) {
            String operatetype = DataTransUtil.null2String(map.get("operatetype"));//操作类型
            long link_id = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get("link_id")));//关联id  设置为权限校验索引
            long operator = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get("operator")));//操作者id
            String dboperatorname = DataTransUtil.null2String(map.get("dboperatorname"));//获取离职人员名称
            long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get("id")));
            WfcCommonLogExtendEntity wfcCommonLogExtend = logExtendMap.get(logId);
            // Only rows with an extension record get addOperatorCount.
            if (wfcCommonLogExtend != null) {
                map.put("addOperatorCount", wfcCommonLogExtend.getAddOperatorCount());
            }
            // Operator id 0 means no person: the stored departed-user name is shown if present,
            // otherwise the tenant's robot name.
            if (operator == 0) {
                if ("".equals(dboperatorname)) {
                    //默认机器人
                    map.put("operatorname", RobotUtil.getRoboter(user.getTenantKey()).getUserName());
                } else {
                    map.put("operatorname", dboperatorname);
                }
            }
            // Runs before the checks below, so the operatedesc read afterwards is already the
            // translated HR name.
            transI18nInfo(map);
            //流程操作日志查询
            String link_name = DataTransUtil.null2String(map.get("link_name"));//节点/表单名称
            String link_type = DataTransUtil.null2String(map.get("link_type"));//关联类型
            long nodeId = DataTransUtil.getLongValue(map.get("old_link_id"));
            String operatedesc = DataTransUtil.null2String(map.get("operatedesc"));//操作描述
            OperateLogTypeEnum operateLogTypeEnum = OperateLogTypeEnum.getOperateLogType(operatetype);
            // Unknown and atcomment types keep only the changes made above.
            if (operateLogTypeEnum == null || operateLogTypeEnum == OperateLogTypeEnum.atcomment) {
                continue;
            }
            // addRelevance rows get no operatetypename or resultdesc.
            if (operateLogTypeEnum != OperateLogTypeEnum.addRelevance) {
                //添加多语言
                String operatetypename = SystemEnv.getHtmlLabelName(operateLogTypeEnum.getLabelid(), languageId, operateLogTypeEnum.getDisplayName());
                // Only for operator add or remove with a real node id (neither 0 nor -1). Example:
                // node "Approve" and type name "Add operator" give the node prefix label, then
                // "\"Approve\"", then "Add operator". An empty node name leaves the plain type
                // name.
                if (nodeId != -1L && nodeId != 0L && (operateLogTypeEnum == OperateLogTypeEnum.removeOperator ||
                        operateLogTypeEnum == OperateLogTypeEnum.addOperator || operateLogTypeEnum == OperateLogTypeEnum.addOperatorNew)) {
                    String nodeName = wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
                    if (StringUtils.isNotEmpty(nodeName)) {
                        operatetypename = SystemEnv.getHtmlLabelName(218908L, languageId, "在节点") + "\"" + nodeName + "\"" + operatetypename;
                    }
                }

                // Compete-sign entries use a message template with the quoted node name as its
                // argument.
                if (nodeId != -1L && nodeId != 0L && (operateLogTypeEnum == OperateLogTypeEnum.competeSign)) {
                    String nodeName = wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
                    operatetypename = StringUtils.isNotEmpty(nodeName) ? I18nUtil.getMsg(241836L, "节点{0}中", user, "\"" + nodeName + "\"") + operatetypename : operatetypename;
                }
                // Display name and result description are set to the same text.
                map.put("operatetypename", operatetypename);
                //流程操作日志描述
                map.put("resultdesc", operatetypename);
            }
            // Types flagged to hide the description get an empty one. Otherwise a missing link
            // name with a positive link id is filled from the description.
            if (operateLogTypeEnum.isNotShowDesc()) {
                map.put("operatedesc", "");
            } else if ("".equals(link_name) && !"".equals(operatedesc) && link_id > 0) {
                map.put("link_name", operatedesc);
            }
            // Link id 0, link type "user" and an empty description mark a robot action, so both
            // fields show the robot name.
            if (link_id == 0 && "user".equals(link_type) && "".equals(operatedesc)) {
                WeaUser robotUser = RobotUtil.getRoboter(user.getTenantKey());
                map.put("link_name", robotUser.getUserName());
                map.put("operatedesc", robotUser.getUserName());
            }
        }
        return maps;
    }


    /**
     * Returns an empty map when no servlet request is bound to the current thread, e.g. in
     * background jobs.
     */
    public static Map<String, Object> getTerminalInfo() {
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        Map<String, Object> terminalInfo = new HashMap<>();
        // Keys: requestUrl, requestUri as "METHOD:uri", clientIp, device, and fromTerminal derived
        // from the device.
        if (requestAttributes instanceof ServletRequestAttributes) {

            ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) requestAttributes;
            HttpServletRequest request = servletRequestAttributes.getRequest();

            // 获取请求地址
            terminalInfo.put("requestUrl", ElogUtils.getRequestUrl(request));

            // 请求说明
            terminalInfo.put("requestUri", ElogUtils.getRequestMethod(request) + ":" + ElogUtils.getRequestUri(request));

            // 获取ip
            terminalInfo.put("clientIp", ElogUtils.getIp(request));

            // 获取设备
            String device = ElogUtils.getDevice(request);
            terminalInfo.put("device", ElogUtils.getDevice(request));
            terminalInfo.put("fromTerminal", ElogUtils.getFromTerminal(device));
        }
        return terminalInfo;
    }


    /**
     * Log entries without a tenant key are written under "all_teams".
     */
    private void emptyTenantKey(LoggerContext loggerContext) {
        if (StringUtils.isEmpty(loggerContext.getTenant_key())) {
            loggerContext.setTenant_key("all_teams");
        }
    }


    /**
     * Replaces operatedesc with the HR display name of the row's link id for operator, sharing and
     * entrust types. Example: addShareRole with link_id 42 looks up role 42 and shows its name.
     * Other types, and unknown ones, leave the row unchanged.
     */
    private void transI18nInfo(Map map) {
        WeaUser user = OrgUtil.getCurrentUser();
        String operateType = DataTransUtil.null2String(map.get("operatetype"));//操作类型
        long linkId = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get("link_id")));//关联id  设置为权限校验索引
        OperateLogTypeEnum operateLogTypeEnum = OperateLogTypeEnum.getOperateLogType(operateType);
        // 未知操作类型无需翻译
        if (operateLogTypeEnum == null) {
            return;
        }
        //需要翻译
        List<Long> idsList = new ArrayList<>();
        // The lookup list always holds exactly this one link id.
        idsList.add(linkId);
        List<BrowserDataDto> formatData = new ArrayList<>();
        HrmBrowserTypeEnums browserType = null;
        // Each group of add/remove types maps to the HR browser type of the entity its link id
        // refers to; other types fall to default and are left unformatted.
        switch (operateLogTypeEnum) {
            // 流转干预
            case addOperator:
            case removeOperator:
            case addCcOperator:
            case addForwardOperator:
            case addCirculateOperator:
            case addConsulOperator:
            case addTurnTodoConsulOperator:
            case addTurnTodoOperator:
            case addSharer:
            case removeSharer:
            case mattersForward:
            case entrustFlow:
                browserType = HrmBrowserTypeEnums.RESOURCE;
                break;
            //添加共享角色
            //删除共享角色
            case addShareRole:
            case removeShareRole:
                browserType = HrmBrowserTypeEnums.ROLE;
                break;

            //添加共享部门
            //删除共享部门
            case addShareDepartment:
            case removeShareDepartment:
                browserType = HrmBrowserTypeEnums.DEPARTMENT;
                break;

            //添加共享群组
            //删除共享群组
            case addShareGroup:
            case removeShareGroup:
                browserType = HrmBrowserTypeEnums.CHANNEL;
                break;

            //添加共享岗位
            //删除共享岗位
            case addShareJob:
            case removeShareJob:
                browserType = HrmBrowserTypeEnums.POSITION;
                break;

            //添加共享分部
            //删除共享分部
            case addShareSubCompany:
            case removeShareSubCompany:
                browserType = HrmBrowserTypeEnums.SUBCOMPANY;
                break;
            default:
                break;
        }

        // Lookups use the current user's tenant key.
        if (browserType != null) {
            formatData = HrmBrowserDataFormat.format(browserType, idsList, user.getTenantKey());
            // Every result overwrites operatedesc, so with several results the last wins. An empty
            // result leaves the stored description as it was.
            for (BrowserDataDto browserDataDto : formatData) {
                String operatedesc = browserDataDto.getName();//操作描述
                map.put("operatedesc", operatedesc);
            }
        }
    }

}
