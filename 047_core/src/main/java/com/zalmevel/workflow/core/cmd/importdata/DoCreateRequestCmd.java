/*
 * Creates a new workflow request for an imported pending approval, carrying only the workflow, a
 * copied form data id, security settings and a title. The constructor captures the source request,
 * the target workflow, the copy id and optional extra parameters. execute fills a
 * RequestCreateParamEntity, resolves the title and hands it to RequestCommonService.createRequest
 * under the current user. The source request is read only when no explicit title is given. A
 * failure inside creation is logged and becomes a null result instead of propagating.
 */
package com.zalmevel.workflow.core.cmd.importdata;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批审代办导入，创建流程，只是创建流程，不携带其他信息
 *
 */
public class DoCreateRequestCmd extends AbstractCommonCommand<RequestOperationResultEntity> {


    Logger logger = LoggerFactory.getLogger(DoCreateRequestCmd.class);

    @Autowired
    RequestCommonService requestCommonService;

    /**
     * 根据requestId查询主表
     **/
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Source request, read only to borrow its title when otherParam gives none.
     */
    long requestId;
    long  workflowId;
    /**
     * Id of the already copied form data that the new request is bound to through setFormDataId.
     */
    long copyFormDataId;
    private Map<String, Object> otherParam;





    public BizLogContext getLogContext() {
        return null;
    }

    public DoCreateRequestCmd(long requestId, long workflowId, long copyFormDataId, Map<String, Object> otherParam, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
        this.workflowId = workflowId;
        this.copyFormDataId = copyFormDataId;
        // A null map becomes an empty one, so the containsKey and get calls in execute never hit
        // null; the keys read are requestName, secLevel and secValidity.
        this.otherParam = Optional.ofNullable(otherParam).orElse(new HashMap<>(1));

    }





    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestCreateParamEntity requestParamData = new RequestCreateParamEntity();
        requestParamData.setWorkflowId(workflowId);
        requestParamData.setModuleType(ModuleType.WORKFLOW);
        requestParamData.setFormDataId(copyFormDataId);

        requestParamData.setTriggerSource(TriggerSourceEnum.IMPORT_MANUALLY);

        // Imports send no email, SMS or IM reminders, are saved as drafts and set the
        // delete-on-flow-failure flag.
        requestParamData.setEmailRemind(false);
        requestParamData.setSmsRemind(false);
        requestParamData.setImRemind(false);
        requestParamData.setSaveDraft(true);
        requestParamData.setFlowFailDelete(true);
        requestParamData.setTest(false);
        // An absent secLevel falls back to the default argument 0, e.g. "3" gives 3 and a missing
        // key gives 0; secValidity is passed through null2String as a string.
        requestParamData.setSecLevel(DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("secLevel")),0));
        requestParamData.setSecValidity(DataTransUtil.null2String(otherParam.get("secValidity")));
        // The path entity is built with the default title setting only to reach its title config,
        // which the title fallback below consults.
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.DEFAULT_TITLE, user);
        WfpTitleConfigEntity titleConfig = wfpPathEntity.getTitleConfig();


        String requestName = "";
        // Title precedence: a non-empty requestName in otherParam wins; otherwise the source
        // request's name is reused; if that is empty and the title config allows a submitted name,
        // the workflow's create-title format is fetched instead. E.g. no requestName and a source
        // titled "Leave" yields "Leave".
        if (otherParam.containsKey("requestName") && !"".equals(DataTransUtil.null2String(otherParam.get("requestName")))) {
            requestName =  DataTransUtil.null2String(otherParam.get("requestName"));
        } else {
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
            requestName = requestBaseInfo.getRequestName();
            if ("".equals(requestName) && BoolTransUtil.toBool(titleConfig.getAllowSubmitName())) {
                requestName = wfpLoadPathConfigRest.getCreateTitleFormat(workflowId, user);
            }

        }
        requestParamData.setRequestName(requestName);
        RequestOperationResultEntity requestEntity=null ;
        // Any exception from creation is logged together with the workflow and user ids and
        // swallowed, so requestEntity stays null.
        try {
            requestEntity = requestCommonService.createRequest(requestParamData, user.getUserId());
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("虽然有异常，但是还是要创建流程！workflowId:" + workflowId + "==userid:" + user.getUserId());
        }

        // Callers must handle null, which means creation threw.
        return requestEntity;


    }
}
