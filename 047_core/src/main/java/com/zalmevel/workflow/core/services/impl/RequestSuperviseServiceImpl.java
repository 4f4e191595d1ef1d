/*
 * Serves supervise actions on workflow requests: loading the supervise settings, running one
 * supervise, running a batch, and building the supervise signature-input view. The real work is
 * delegated to commands run through the inherited commandExecutor as the inherited user. The
 * settings-loading and signature-input methods also attach a GetSignConfigCmd configuration keyed
 * by workflow id, current node id and request id. The batch method registers a sharding key for
 * each request before its supervise command runs, then folds the per-request results into one
 * status. The DAOs only resolve the workflow and current node for the signature-input view.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.NodeRowSignConfigCmd;
import com.zalmevel.workflow.core.cmd.supervise.RequestDoSuperviseCmd;
import com.zalmevel.workflow.core.cmd.supervise.RequestLoadSuperviseSetCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.supervise.BatchSuperviseParamEntity;
import com.zalmevel.workflow.core.entity.flow.supervise.SuperviseParamEntity;
import com.zalmevel.workflow.core.services.RequestSuperviseService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestSuperviseServiceImpl extends WeaService implements RequestSuperviseService {

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;

    /**
     * The workflow and current node for the sign config come from the loaded settings, but the
     * request id comes from the incoming parameter.
     */
    @Override
    public SuperviseParamEntity loadSuperviseSet(RequestOperateBaseParamEntity requestBaseParam) {
        SuperviseParamEntity superviseParamInfo = commandExecutor.execute(new RequestLoadSuperviseSetCmd(requestBaseParam,user));


        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(superviseParamInfo.getRequestId());
        requestViewParamEntity.setWorkflowId(superviseParamInfo.getWorkflowId());
        requestViewParamEntity.setUserCurrentNodeId(superviseParamInfo.getUserCurrentNodeId());

        WfpSignInputConfigDto superviseSignInput =commandExecutor.execute(new GetSignConfigCmd(user,superviseParamInfo.getWorkflowId(),superviseParamInfo.getUserCurrentNodeId(), requestBaseParam.getRequestId() ));

        // The sign config is attached to the loaded settings object, and that same object is
        // returned.
        superviseParamInfo.setSignInputCfg(superviseSignInput);
        return superviseParamInfo;
    }

    @Override
    public RequestOperationResultEntity doSupervise(SuperviseParamEntity superviseParam) {
        // The command's result is returned unchanged.
        return commandExecutor.execute(new RequestDoSuperviseCmd(superviseParam,user));
    }

    /**
     * A null or empty requestIds array yields PARAM_ERROR without running any command; otherwise
     * every id is processed, even after an earlier one fails.
     */
    @Override
    public RequestOperationResultEntity batchSupervise(BatchSuperviseParamEntity batchSuperviseParam) {

        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        boolean status = true;
        String msg = "";
        Long[] requestIds = batchSuperviseParam.getRequestIds();
        if (requestIds != null && requestIds.length != 0 ) {
            RequestOperationResultEntity result ;
            SuperviseParamEntity superviseParamEntity = null;
            for (Long requestId : requestIds) {
                // Registers this request id as the sharding key before the command for it runs.
                RequestShardingTableUtil.addSharingKey(requestId);
                // A new entity is built for each id, with only the IM reminder switched on; the
                // remark, client type and comment are copied from the batch parameters.
                superviseParamEntity = new SuperviseParamEntity();
                superviseParamEntity.setImRemind(true);
                superviseParamEntity.setEmailRemind(false);
                superviseParamEntity.setMessageRemind(false);
                superviseParamEntity.setRemark(batchSuperviseParam.getRemark());
                superviseParamEntity.setClientType(batchSuperviseParam.getClientType());
                superviseParamEntity.setComment(batchSuperviseParam.getComment());
                superviseParamEntity.setRequestId(requestId);
                result = commandExecutor.execute(new RequestDoSuperviseCmd(superviseParamEntity,user));
                // Any single failure makes the overall status false, and failure messages are
                // joined in order with no separator, so messages "a" and "b" give "ab".
                if (result.isStatus() == false) {
                    status = false;
                    msg = msg + result.getResultMessage() ;
                }
            }

            // When every request succeeds, the result is a silent refresh with no message.
            if (status) {
                resultEntity.setStatus(true);
                resultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
            }
            else {
                resultEntity.setStatus(false);
                resultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                resultEntity.setResultMessage(msg);
            }
        }
        else {
            resultEntity.setStatus(false);
            resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
            // Message id 181558 is given with fallback text and the parameter name requestIds as
            // its argument.
            resultEntity.setResultMessage(I18nUtil.getMsg(181558L, "\u5165\u53c2\u4e0d\u5168\uff1a{0}\u5fc5\u586b", user,"requestIds"));
        }
        return resultEntity;
    }

    @Override
    public RequestOperationResultEntity getSuperviseSignInput(RequestViewParamEntity requestViewParam) {

        // NodeRowSignConfigCmd supplies the map that becomes the result data, read for the
        // "supervise" type.
        Map<String, Object> supervise = commandExecutor.execute(new NodeRowSignConfigCmd(user,requestViewParam,"supervise"));
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestViewParam.getRequestId(),user.getTenantKey());
        // Stays 0 when the request has no current-node rows; otherwise the first row's node id is
        // used, so with several current nodes only the first is taken.
        long currenNodeId = 0;
        List<CurrentNodeEntity>  currentNodeEntities = currentNodeDao.findByRequestId(requestViewParam.getRequestId(),user.getTenantKey());
        if (currentNodeEntities != null && currentNodeEntities.size() != 0) {
            currenNodeId = currentNodeEntities.get(0).getNodeId();
        }

        // These setters overwrite the workflow and node the caller passed, and the new values feed
        // GetSignConfigCmd below.
        requestViewParam.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestViewParam.setUserCurrentNodeId(currenNodeId);

        WfpSignInputConfigDto superviseSignInput =commandExecutor.execute(new GetSignConfigCmd(user,requestViewParam.getWorkflowId(),requestViewParam.getUserCurrentNodeId(), requestViewParam.getRequestId() ));
        // The config is put into the command's map under signInputCfg, and that map is returned as
        // the data with status true.
        supervise.put("signInputCfg",superviseSignInput);
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(true);
        resultEntity.setData(supervise);
        return resultEntity;
    }

}
