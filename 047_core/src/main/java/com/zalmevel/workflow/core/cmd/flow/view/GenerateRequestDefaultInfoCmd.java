/*
 * Fills the title-edit flag and, for new requests, the default request name, urgency level and
 * classification fields on a shared view result object, then stamps the end time on its own
 * execution log entry. The constructor adds that log entry to the result's log list, so the entry
 * exists even when execute returns early. execute first checks whether the user only reads the
 * request; if so, it returns the result untouched. Otherwise it reads the workflow's title
 * configuration through the RPC path service and calls setCreateDefaultInfo, which in turn calls
 * generateDefaultRequestName. Failures in the title stage are logged, not thrown, and a new
 * request still gets the default info.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.google.common.base.Strings;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 生成请求流转基础信息命令
 */
public class GenerateRequestDefaultInfoCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Remote path-definition service in the workflow_engine RPC group, used here only to build the
     * path entity that carries the title configuration.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    // 请求流转信息浏览参数实体对象
    private RequestViewParamEntity requestViewParam;
    // 请求流转信息浏览结果面实体对象
    private RequestViewResultDataEntity requestViewResult;

    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private RequestNameUtil requestNameUtil;
    @Autowired
    private FlowPageUtil flowPageUtil;
    @Autowired
    private RequestConsulUtil requestConsulUtil;
    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    /**
     * The user comes from the result, not from an argument, so requestViewResult must be non-null
     * and already hold its user and log list.
     */
    public GenerateRequestDefaultInfoCmd(RequestViewParamEntity requestViewParam, RequestViewResultDataEntity requestViewResult){
        this.requestViewParam = requestViewParam;
        this.requestViewResult = requestViewResult;
        this.user = requestViewResult.getUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.requestViewResult.getCmdExecuteLogs().add(cmdExecuteLog);
    }

    /**
     * 构建请求流转相关信息
     */
    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // 用户当前节点
        WfpNodeEntity wfpNodeEntity = requestViewResult.getUserCurrentNode();

        // The same map is passed to setDefaultTitle and later receives the isCanEditTitle entry.
        Map<String, Object> resultMap = new HashMap<String, Object>();

        // 获取用户当前节点权限
        RequestUserAuthorityDataEntity authorityDataEntity = requestViewResult.getUserAuthData();
        // Stays null when there is no authority data, which matches neither operator case in the
        // check below.
        OperateRemarkEnum operateRemarkEnum = null;

        if(authorityDataEntity != null){
            operateRemarkEnum = authorityDataEntity.getIsRemark();
        }

        // 非新建，且不是创建节点的操作者（含代理）时，只读则直接返回
        if(!requestViewParam.isCreate() && (wfpNodeEntity.getNodeType() != WfpNodeType.START || (operateRemarkEnum != OperateRemarkEnum.NODE_OPERATOR && operateRemarkEnum != OperateRemarkEnum.NODE_OPERATOR_AGENT))){
            // The read-only check is skipped only for an existing request whose current node is
            // START and whose user is its operator or acting agent. Every other existing request
            // is checked, and new requests never are.
            boolean isReadOnly = requestConsulUtil.isReadOnly(operateRemarkEnum, requestViewParam.getRequestId(), requestViewResult.getWorkflowId(), requestViewResult.getUserCurrentNode().getId(), this.user);

            if(isReadOnly){
                // Returns before any title work, so the result keeps its title and default fields
                // as they were.
                return requestViewResult;
            }
        }

        // Stays false on every node other than START.
        boolean isCanEditTitle = false;

        try {
            // 填充默认标题
            requestViewResult.setDefaultTitle(resultMap);

            //获取当前流程的标题配置
            WfpPathEntity pathEntity = wfpPathRest.buildPathEntity(requestViewResult.getWorkflowId(), WfpPathConfig.DEFAULT_TITLE, user);
            WfpTitleConfigEntity titleConfig = pathEntity.getTitleConfig();
            // With no title config there are no title rules: editing is off, and a new request
            // gets the full defaults as though submit-time naming were allowed.
            if (titleConfig == null) {
                resultMap.put("isCanEditTitle", false);
                // 默认标题
                if (requestViewResult.isCreate()) {
                    setCreateDefaultInfo(true);
                }
                this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
                return requestViewResult;
            }
            // 提交标题
            String submitTitle = titleConfig.getSubmitTitle();
            // 是否允许提交时填写
            boolean allowSubmitName = BoolTransUtil.toBool(titleConfig.getAllowSubmitName());
            // 是否使用默认标题
            boolean submitTitleType = BoolTransUtil.toBool(titleConfig.getSubmitTitleType());
            //新建节点是否可编辑
            boolean createEditable = BoolTransUtil.toBool(titleConfig.getCreateEditable());
            // 首先判断是否为新建节点且可编辑
            if (wfpNodeEntity.getNodeType() == WfpNodeType.START) {
                //判断是否允许提交时编辑标题
                if (Strings.isNullOrEmpty(submitTitle) && submitTitleType && createEditable
                        || !submitTitleType && createEditable) {
                    // Because && binds tighter than ||, editing needs createEditable plus one of
                    // two cases: the default title is used with no submit title set, or the
                    // default title is not used. For example, submitTitleType true with a
                    // non-empty submitTitle gives false.
                    isCanEditTitle = true;
                }
            }
            resultMap.put("isCanEditTitle", isCanEditTitle);
            // isCreate为true的时候，获取当前用户默认主标题

            if (requestViewResult.isCreate()) {
                // allowSubmitName decides whether setCreateDefaultInfo fills the name and
                // copy-derived fields or only the default urgency level.
                setCreateDefaultInfo(allowSubmitName);
            }
        }catch (Exception e){
            // 默认标题
            if (requestViewResult.isCreate()) {
                // Falls back to the full defaults so a new request still gets a name and level. A
                // second failure is only logged, and the first exception is logged after it.
                try {
                    setCreateDefaultInfo(true);
                } catch (Exception ex) {
                    logger.error("err", ex);
                }
            }
            logger.error("err",e);
        }
        // 记录命令结束时间
        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return requestViewResult;
    }

    /**
     * 生成默认标题
     */
    private String generateDefaultRequestName() {
        // Needs the result's base info and its path to be set; the path id is passed on to the
        // title utility.
        WfpPathEntity wfpPathEntity = requestViewResult.getRequestBaseInfo().getWfpPath();
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

        String currDate =
                currentDate.getYear() + "-" + currentDate.getMonth().getValue() + "-" + currentDate.getDayOfMonth();

        Integer identityType = DataTransUtil.getIntValue(requestViewParam.getIdentityType());
        Long identityId = DataTransUtil.getLongValue(requestViewParam.getIdentityId());
        WeaUser createUser = user;
        // 代理身份时，以被代理人作为创建人
        if (identityType == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT) {
            createUser = OrgUtil.getUser(identityId);
        }
        return requestNameUtil.getDefaultRequestTitle(wfpPathEntity.getId(), createUser);
    }

    /**
     * 新建请求的默认信息
     */
    private void setCreateDefaultInfo(boolean allowSubmitName) {
        // A positive value names a request whose urgency and classification fields are copied;
        // zero or less means no copy source.
        long copyRequestId = requestViewParam.getCopyRequestId();
        // 不允许提交时修改名称，就设置默认的紧急程度
        if (!allowSubmitName) {
            // With submit-time naming off, only the urgency level is set and the request name
            // stays as it is.
            requestViewResult.getRequestBaseInfo().setRequestLevel(flowPageUtil.getDefaultRequestLevel(user));

            // 表示允许提交时修改名称
        } else {
            // 表示创建请求
            if (requestViewParam.isCreate()) {
                // This checks the parameter's create flag, which is separate from the result's
                // isCreate that execute uses before calling here.
                requestViewResult.getRequestBaseInfo().setRequestName(generateDefaultRequestName());

                // 判断是否存在copy源
                if (copyRequestId > 0) {
                    // The copy source is loaded within the current user's tenant. Its urgency
                    // level and secrecy validity are copied as they are, while the security level
                    // is worked out by the classified utility for the current user.
                    RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(copyRequestId, user.getTenantKey());
                    requestViewResult.getRequestBaseInfo().setRequestLevel(requestBaseInfoEntity.getRequestLevel());
                    // 安全等级
                    int requestSecLevel = wfcClassifiedUtil.getRequestSecLevel(requestBaseInfoEntity, user);
                    requestViewResult.getRequestBaseInfo().setSecLevel(requestSecLevel);
                    requestViewResult.getRequestBaseInfo().setSecValidity(requestBaseInfoEntity.getSecValidity());

                } else {
                    // With no copy source, a new request gets the user's default urgency level.
                    requestViewResult.getRequestBaseInfo().setRequestLevel(flowPageUtil.getDefaultRequestLevel(user));
                }
            }
        }
    }

}
