/*
 * Imports a workflow request by copying its form data and creating a new request on top of the
 * copy. The steps run in a fixed order, because each uses the previous result. First the workflow
 * id is read for the source request, then a form-data copy descriptor is built for that workflow.
 * That descriptor yields a new form-data id, and the create command uses the source request, the
 * workflow id and the new data id. The two-argument overload delegates with an empty parameter
 * map. A FormDataException becomes a failed result carrying its message, while any other exception
 * propagates to the caller.
 */
package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.date.StopWatch;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.importdata.DoCreateRequestCmd;
import com.zalmevel.workflow.core.cmd.importdata.DoGetFormDataCopyCmd;
import com.zalmevel.workflow.core.cmd.importdata.DoGetImportParamCmd;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.ImportAndExportService;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 导入和导出接口实现类
 */
public class ImportAndExportServiceImpl extends WeaService implements ImportAndExportService {

    Logger logger = LoggerFactory.getLogger(ImportAndExportServiceImpl.class);

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;


    @Override
    public RequestOperationResultEntity getNewRequestIdAfterImport(long requestId, WeaUser user) throws Exception{
        // An empty map, not null, is passed, so the create command always receives a map even when
        // the caller supplies no extra parameters.
        return getNewRequestIdAfterImport(requestId, new HashMap<>(1), user);
    }

    /**
     * Every command in this method receives the user argument, which hides any inherited field of
     * the same name.
     */
    @Override
    public RequestOperationResultEntity getNewRequestIdAfterImport(long requestId, Map<String, Object> otherParam, WeaUser user) throws Exception {
        // This is overwritten on both the success path and the FormDataException path, so it is
        // null at return only if the create command itself returns null.
        RequestOperationResultEntity requestEntity = null;
        try {
            // The timing covers all four steps. It is logged only when every step succeeds,
            // because stop and log come after the create command.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            //查询需要导入的流程信息
            long workflowId = commandExecutor.execute(new DoGetImportParamCmd(requestId,user));

            //生成复制数据对象
            FormDataCopyDto formDataCopyDto = commandExecutor.execute(new DoGetFormDataCopyCmd(requestId,workflowId,user));

            // The copy descriptor is handed to the form layer, and the new data id is read from
            // the returned WeaResult.
            WeaResult<Long> formDataIdResult = wfcWeaFormUtil.getCopyFormDataId(formDataCopyDto, user);
            //新数据ID
            long newFormDataId = formDataIdResult.getData();
            //保存成功创建流程
            requestEntity=  commandExecutor.execute(new DoCreateRequestCmd(requestId,workflowId,newFormDataId,otherParam,user));
            stopWatch.stop();
            // The elapsed time of the single timed task is logged in milliseconds.
            logger.info("本次导入操作耗时："+ stopWatch.getLastTaskTimeMillis());
        }catch (FormDataException e){
            // A form-data failure at any step is turned into a result instead of an exception. The
            // status is false, and the message from the exception's action message is shown to the
            // user with no further action.
            requestEntity = new RequestOperationResultEntity();
            requestEntity.setStatus(false);
            requestEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestEntity.setResultMessage(e.getActionMsg().getMessage());
        }
        return requestEntity;
    }

}
