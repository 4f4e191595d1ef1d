/*
 * Guards and prepares workflow form operations for the form service. Save params are checked for
 * the user's save right on an existing request, then tagged with the custom params, a delete type,
 * the node ref id and an operation type. View requests are checked through the request authority
 * lookup, and a FormException is thrown when viewing is denied. Layout helpers tie a newly made
 * layout to its workflow and push chosen node-to-layout relations to the remote node-form service.
 */
package com.zalmevel.workflow.core.util.form;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.log.ElogUtil;
import com.zalmevel.workflow.common.util.form.FormServiceUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseFormCoreUtil {

    private static Logger log = LoggerFactory.getLogger(BaseFormCoreUtil.class);
    // 日志及异常信息中不输出鉴权串
    private static final PropertyFilter AUTH_FILTER = (object, name, value) -> !"authStr".equals(name)
            && !"authSignatureStr".equals(name);
    /**
     * Remote node definitions; used to build the node entity that the save-authority check runs
     * against.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @Autowired
    private RequestAuthUtil requestAuthUtil;
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Checks the save right only for a non-create save that carries requestId, nodeId and
     * workflowId; a null map, a missing "isCreate" flag, a create, or any missing id returns
     * without a check.
     */
    public void verifyRequestSaveAuth(Map<String, Object> customParam, WeaUser user) {
        if (null == customParam) {
            return;
        }
        if (!customParam.containsKey("isCreate")) {
            return;
        }
        Boolean isCreate = (Boolean) customParam.get("isCreate");
        if (isCreate) {
            return;
        }
        if (customParam.containsKey("requestId") && customParam.containsKey("nodeId")
                && customParam.containsKey("workflowId")) {
            long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
            long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId"));
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));

            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity();
            wfBaseParamEntity.setWorkflowId(workflowId);
            wfBaseParamEntity.setNodeId(nodeId);
            // The current node is built from the workflow and node ids, so the check runs against
            // the node named in the params.
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
            RequestVerifySaveEntity verifySaveEntity = new RequestVerifySaveEntity();
            // A non-positive request id is sent as null, so the check does not treat it as an
            // existing request.
            verifySaveEntity.setRequestId(requestId > 0 ? requestId : null);
            verifySaveEntity.setWorkflowId(workflowId);
            verifySaveEntity.setUserCurrentNode(wfpNodeEntity);

            RequestAuthenticationService authenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class,
                    user);
            RequestVerifySaveResultEntity saveResultEntity = authenticationService.verifyRequestSaveAuthority(verifySaveEntity);
            // A refused save throws a RuntimeException whose message is the localized label of the
            // refusal reason, and the save stops there.
            if (!saveResultEntity.isCanSave()) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(saveResultEntity.getExceptionTypeEnum().getLabel(),
                        saveResultEntity.getExceptionTypeEnum().getDesc()));
            }
        }
    }

    /**
     * Prepares the params of a form data save, as the form bridge's core service does: checks the
     * save right, hands the custom params to the data, marks new (-1) and test (-2) data, takes the
     * node as the data's reference and sets the operation type from "type".
     */
    public com.zalmevel.common.form.param.FormDataParam handleSaveFormDataParam(com.zalmevel.common.form.param.FormDataParam params, SimpleEmployee employee) {
        Map<String, Object> customParam = params.getCustomParam();
        FormData formData = params.getFormData();
        // Without form data or custom params the params are returned unchanged and no save check
        // is made.
        if (formData == null || customParam == null) {
            return params;
        }
        // The save check runs before the data is touched, so a refused save leaves the form data
        // unmodified.
        verifyRequestSaveAuth(customParam, com.zalmevel.workflow.common.util.OrgUtil.transSimpleEmployee2WeaUser(employee));
        formData.setCustomDatas(customParam);
        String isTestStr = DataTransUtil.null2String(customParam.get("isTest"));
        // Data with no id yet is marked with delete type -1.
        if (formData.getId() == null) {
            formData.setDeleteType(-1);
        }
        // The test mark is applied after the new mark, so test data gets -2 even when it is also
        // new.
        if ("1".equals(isTestStr) || "true".equals(isTestStr)) {
            formData.setDeleteType(-2);
        }
        if (customParam.containsKey("nodeId")) {
            formData.setRefId(DataTransUtil.null2String(customParam.get("nodeId")));
        }
        // The operation type is set only when "type" is present; without it the data's existing
        // type stays.
        if (customParam.get("type") != null) {
            setOperateType(formData, DataTransUtil.getIntValue(customParam.get("type")));
        }
        return params;
    }

    /**
     * Maps a workflow operation code to the form log operation type; any unlisted code, e.g. 1,
     * falls to SUBMIT, while 23 gives SAVE.
     */
    public void setOperateType(FormData formData, Integer type) {
        switch (type) {
            case 5://退回
                formData.setType(OperationType.REJECT);
                break;
            case 7://加签
                formData.setType(OperationType.ADD_STEP);
                break;
            case 8://转发
                formData.setType(OperationType.ADD_OPERATOR);
                break;
            case 12://转授权
                formData.setType(OperationType.AGENT);
                break;
            case 23://保存
                formData.setType(OperationType.SAVE);
                break;
            case 34://提交至退回节点
                formData.setType(OperationType.SUBMIT_REJECT_NODE);
                break;
            case 35://点评
                formData.setType(OperationType.REMARK_ADVICE);
                break;
            case 55://回复
                formData.setType(OperationType.REPLY);
                break;
            case 63://转办
                formData.setType(OperationType.TURN_TODO);
                break;
            case 65://点评并转办
                formData.setType(OperationType.REMARK_ADVICE_TURN_TODO);
                break;
            default:
                formData.setType(OperationType.SUBMIT);
                break;
        }
    }

    /**
     * Throws a FormException unless the (possibly part-time job) identity may view the request; it
     * returns quietly when the ids it needs are missing.
     */
    public void verifyViewAuth(Map<String, Object> customParam, WeaUser user) {
        boolean isCreate = Convert.toBool(customParam.get("create"), false);
        boolean isTest = Convert.toBool(customParam.get("isTest"), false);
        long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
        // The request id is registered as the sharding key before the other checks, so later table
        // reads for this request are routed with it.
        RequestShardingTableUtil.addSharingKey(requestId);
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        // 新建时需有workflowId，非新建时需有requestId
        if ((isCreate && workflowId <= 0L) || (!isCreate && requestId <= 0L)) {
            // Missing ids only log and return, so no exception is thrown and the view is not
            // blocked in that case.
            log.info("verifyViewAuth lack isCreate:{}, workflowId:{}, requestId:{}", isCreate, workflowId, requestId);
            return;
        }
        Integer identityType = Convert.toInt(customParam.get("identityType"));
        Long identityId = Convert.toLong(customParam.get("identityId"));
        RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
        viewParamEntity.setCreate(isCreate);
        viewParamEntity.setTest(isTest);
        viewParamEntity.setRequestId(requestId);
        viewParamEntity.setWorkflowId(workflowId);
        viewParamEntity.setIdentityId(identityId);
        viewParamEntity.setIdentityType(identityType);
        viewParamEntity.setAuthStr(DataTransUtil.null2String(customParam.get("authStr")));
        viewParamEntity.setAuthSignatureStr(DataTransUtil.null2String(customParam.get("authSignatureStr")));
        // Only the view right is asked for, not the full set of operation rights.
        viewParamEntity.setOnlyVerifyCanView(true);
        // The check runs as the part-time job identity chosen by identityType and identityId,
        // which may differ from the calling user.
        WeaUser newUser = PartTimeJobUtil.getParttimeJobUser(user, identityType, identityId);
        RequestUserAuthorityDataEntity auth = requestAuthUtil.verifyRequest(viewParamEntity, newUser);
        // The detailed log is written only for tenants chosen by the tenant log switch, and the
        // auth strings are filtered out of it.
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            log.info(
                    "baseFreeFormService verifyViewAuth params customParams:{},userId:{},tenantKey:{},viewParamEntity:{}",
                    JSON.toJSONString(customParam, AUTH_FILTER), user.getUserId(), user.getTenantKey(),
                    JSON.toJSONString(viewParamEntity, AUTH_FILTER));
        }
        // A null authority result counts as a denial, as does canView being false.
        if (auth != null && auth.isCanView()) {
            return;
        }
        throw new FormException("no view authority, requestId:" + requestId + "userId:" + user.getUserId() + "tenantKey:"
                + user.getTenantKey() + ",customParam:" + JSON.toJSONString(customParam, AUTH_FILTER));
    }

    /**
     * Delegates param preparation to the shared form service util.
     */
    public Map<String, Object> processParams(Map<String, Object> customParam) {
        return FormServiceUtil.processParams(customParam);
    }


    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * A new layout made for a workflow (customParam "workflowId") belongs to that workflow: its ref id becomes
     * the workflow id.
     */
    public void updateLayoutRefId(Map<String, Object> customParam, long newLayoutId, SimpleEmployee employee) {
        // Nothing is done for null params or a non-positive layout id; a missing or non-positive
        // workflow id also leaves the layout's ref id unchanged.
        if (customParam == null || newLayoutId <= 0) {
            return;
        }
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        if (workflowId > 0) {
            formLayoutMultipleService.updateRefId(newLayoutId, workflowId, employee);
        }
    }

    /**
     * 确定被引用节点，则需要把布局对应的多布局id 更新到节点表单关联表单: the nodes chosen to use the layout
     * (customParam "quoteNode", node ids of the workflow "workflowId") get it for the layout's terminal.
     */
    public void buildNodeLayoutRelate(Long layoutId, TerminalType terminalType, Map<String, Object> customParam, SimpleEmployee employee) {
        // "quoteNode" must be a List; any other value, or none, means no nodes were chosen and
        // nothing is sent.
        if (layoutId == null || customParam == null || !(customParam.get("quoteNode") instanceof List)) {
            return;
        }
        List<?> nodeIds = (List<?>) customParam.get("quoteNode");
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        if (nodeIds.isEmpty() || workflowId <= 0) {
            return;
        }
        WfNodeLayoutDto wfNodeLayoutDto = new WfNodeLayoutDto();
        wfNodeLayoutDto.setWorkflowId(workflowId);
        // Each id is taken from its trimmed string form, so mixed entries like " 12" and 34 both
        // become the longs 12 and 34.
        wfNodeLayoutDto.setNodeIds(nodeIds.stream().map(id -> DataTransUtil.getLongValue(String.valueOf(id).trim()))
                .collect(Collectors.toList()));
        wfNodeLayoutDto.setLayoutId(layoutId);
        // Only the mobile terminal maps to "mobile"; every other terminal, null included, is
        // recorded as "pc".
        wfNodeLayoutDto.setTerminal(TerminalType.MOBILE.equals(terminalType) ? "mobile" : "pc");
        Map<String, Object> otherParams = new HashMap<>(1);
        // The client IP travels with the update in otherParams.
        otherParams.put("ip", ElogUtil.getClientIp());
        wfNodeLayoutDto.setOtherParams(otherParams);
        nodeFormRelateRest.updateQuoteNode(wfNodeLayoutDto, employee.getId());
    }
}
