/*
 * Builds HTML result objects for parts of a workflow request page: the request log list, the
 * system fields and the relevance section. Each public method prepares its parameters and then
 * runs one command through the inherited command executor with the inherited user.
 * getRequestLogListHtml resolves a negative workflow id from the stored request before running its
 * command. getFlowPageSysFieldHtml does the most work: it loads base info, the priority list, the
 * free-node extend id, operator field permissions and system context values. It writes them into
 * the caller's viewParam and its otherParam map, and only then runs the HTML command.
 * getFlowPageRelevanceHtml passes its argument straight through.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCustomLevelListCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadSysFieldCmd;
import com.zalmevel.workflow.core.cmd.tohtml.GetFlowPageRelevanceHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.GetFlowPageSysFieldHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.GetRequestLogListHtmlCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.FlowPageConvertHtmlService;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FlowPageConvertHtmlServiceImpl extends WeaService  implements FlowPageConvertHtmlService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    SysContextValueUtil sysContextValueUtil;

    @Autowired
    RequestCommonBaseUtil   requestCommonBaseUtil;

    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Remote proxy to the node service in the "workflow_engine" RPC group, used to load the user's
     * current node definition.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Override
    public WfFlowPageToHtmlResultDto getRequestLogListHtml(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto,
                                                           boolean isOnlyOnceGenerateHtmlData,
                                                           WfpCommentSetInfoEntity wfpCommentSetInfoEntity,
                                                           List<Comment> mainTabList, List<Comment> commentTabList) {
        // The request is looked up only when the workflow id converts to a negative long. For
        // example, -1 triggers a lookup by request id, while 0 or any positive id is passed on
        // unchanged.
        if(DataTransUtil.getLongValue(flowPageToHtmlParamDto.getWorkflowId())<0){
            RequestBaseInfoEntity requestBaseInfoEntity = commandExecutor.execute(new GetRequestInfoCmd(flowPageToHtmlParamDto.getRequestId(), user));
            // The parameter object is changed in place, so both the log command and the caller see
            // the resolved workflow id.
            flowPageToHtmlParamDto.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        }

        return commandExecutor.execute(new GetRequestLogListHtmlCmd(flowPageToHtmlParamDto,isOnlyOnceGenerateHtmlData,wfpCommentSetInfoEntity,mainTabList,commentTabList,user));
    }

    @Override
    public WfFlowPageToHtmlResultDto getFlowPageSysFieldHtml(RequestViewParamEntity viewParam) {
        // Later steps put four entries into otherParam, so a missing map is replaced with an empty
        // one before any put.
        if(viewParam.getOtherParam()==null){
            viewParam.setOtherParam(new HashMap<>());
        }
        //查询请求基础信息
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(viewParam.getRequestId(),user.getTenantKey());
        logger.info("requestId:{},user:{},tenantKey:{},requestBaseInfoEntity:{}",viewParam.getRequestId(),user.getUserId(),user.getTenantKey(),requestBaseInfoEntity);
        // The workflow id always comes from the stored request, replacing whatever the caller set
        // on viewParam. No null check is made on the lookup result.
        viewParam.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        // Everything placed in otherParam travels inside viewParam to the HTML command run at the
        // end of this method.
        viewParam.getOtherParam().put("requestBaseInfo",requestBaseInfoEntity);

        //查询优先级列表
        viewParam.getOtherParam().put("customLevelList",commandExecutor.execute(new GetCustomLevelListCmd(user)));

        // The node fetched here feeds the free-node extend id lookup, which also uses the request
        // id.
        long currentNodeId = viewParam.getUserCurrentNodeId();
        WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(currentNodeId,user);
        //获取自定义自由节点
        Long extendId = requestCommonUtil.getExtendId4FreeNode(nodeBase, viewParam.getRequestId(), user);
        // The extend id returned for the free node becomes the fixed node id on viewParam.
        viewParam.setFixedNodeId(extendId);

        //设置需要返回保存操作字段库权限
        RequestUserAuthorityDataEntity userAuthority= new RequestUserAuthorityDataEntity();
        // The permissions are loaded as if the user were a flow operator with the OPERATOR
        // authority type, whatever the user's actual role.
        userAuthority.setFlowOperator(true);
        userAuthority.setAuthType(RequestViewAuthorityTypeEnum.OPERATOR);
        Map<String,Object> sysFieldInfo = commandExecutor.execute(new LoadSysFieldCmd(viewParam,userAuthority,user,true));
        // Only the "sysFieldPermission" entry of the loaded map is kept. If that key is absent,
        // the HashMap get returns null and null is stored.
        viewParam.getOtherParam().put("sysFieldPermission",sysFieldInfo.get("sysFieldPermission"));

        //查询表单系统字段相关值
        Map<SystemContext, WfFieldValueEntity> stringStringMap = sysContextValueUtil.getFLowNeedAllSystemContextValue(requestBaseInfoEntity, user);
        // The system context values are keyed by the SystemContext enum and are computed from the
        // same base info loaded above.
        viewParam.getOtherParam().put("systemContext",stringStringMap);

        // This must run last, because the command receives viewParam only after all the entries
        // above are in place.
        return commandExecutor.execute(new GetFlowPageSysFieldHtmlCmd(viewParam,user));
    }

    @Override
    public WfFlowPageToHtmlResultDto getFlowPageRelevanceHtml(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto) {
        return commandExecutor.execute(new GetFlowPageRelevanceHtmlCmd(flowPageToHtmlParamDto,user));
    }
}
