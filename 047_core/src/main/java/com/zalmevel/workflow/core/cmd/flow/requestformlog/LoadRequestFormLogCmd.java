/*
 * Loads form-log responses for an explicit list of component keys, one key at a time on the
 * calling thread. It returns an empty map when the layout id is null. When no authority data was
 * supplied, it verifies the user's view right first and returns an empty map if viewing is denied.
 * It resolves a negative container node id to its parent and fetches the node sign config once.
 * Then, per key, it queries that key's sign-show config. A sign-group mould gets an entry holding
 * only its config, and any other config is passed to RequestFormLogUtil.getFormLog, which fills
 * the shared map.
 */
package com.zalmevel.workflow.core.cmd.flow.requestformlog;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestFormLogUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestFormLogCmd
        extends AbstractCommand<Map<String, ResponseFormLogEntity>> {

    @Autowired
    RequestFormLogUtil requestFormLogUtil;
    @Autowired
    RequestAuthUtil authUtil;
    @Autowired
    SubRequestUtil subRequestUtil;

    /**
     * Supplies the component keys, layout id, request id, workflow id, current node id,
     * print-template flag and source used below.
     */
    RequestFormLogEntity formLog;//表单日志请求参数

    @RpcReference(group = "workflow_engine")
    WfpSignShowRest wfpSignShowRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    private Logger logger= LoggerFactory.getLogger(LoadRequestFormLogCmd.class);
    /**
     * Left null by the two-argument constructor; execute then computes it and stores it here, so a
     * later execute on the same instance skips the check.
     */
    RequestUserAuthorityDataEntity userAuth;

    public LoadRequestFormLogCmd(WeaUser user, RequestFormLogEntity formLog,
                                 RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.formLog = formLog;
        this.userAuth = userAuth;
    }

    public LoadRequestFormLogCmd(WeaUser user, RequestFormLogEntity formLog) {
        this.user = user;
        this.formLog = formLog;
    }
    @Override
    public Map<String, ResponseFormLogEntity> execute(CommandContext commandContext) {
        // A plain HashMap is enough because every write here happens on the calling thread.
        Map<String, ResponseFormLogEntity> formLogEntityMap = new HashMap<>();
        // Each key in this list gets its own sign-show query, in list order; an empty list returns
        // an empty map after the auth and node lookups.
        List<String> componentKeys = formLog.getComponentKeys();//打印模板组件key
        Long layoutId = formLog.getLayoutId();
        if (layoutId==null){
            return formLogEntityMap;
        }
       
        // The check runs only when no authority data came in; a result without view rights returns
        // the empty map before any node or sign-show call.
        if(userAuth == null) {
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(formLog.getRequestId());
            viewParam.setUserCurrentNodeId(formLog.getUserCurrentNodeId());
            userAuth = authUtil.verifyRequest(viewParam, user);
            if(!userAuth.isCanView()){
                return formLogEntityMap;
            }
        }
        long userCurrentNodeId = formLog.getUserCurrentNodeId();
        // A negative id is replaced by the parent node id from the node service, and that id is
        // used for the sign config and every per-key query.
        if(userCurrentNodeId<0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId,user.getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }
        // Fetched once, before the loop, and shared by every key.
        WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(formLog.getWorkflowId(), userCurrentNodeId, user);
        // Each key has its own try. An exception on one key is logged and only that key is
        // skipped, as in the threaded loader, so the remaining keys are still loaded.
        for (String componentKey:componentKeys){
            try{
                // Adding the component key narrows the query to a single config instead of the
                // whole layout's list.
                WfpLayoutSignShowConfigRpcParamsDto paramsDto = WfpLayoutSignShowConfigRpcParamsDto.Build()
                        .withWorkflowId(formLog.getWorkflowId())
                        .withNodeId(userCurrentNodeId)
                        .withLayoutId(layoutId)
                        .withComponentKey(componentKey)
                        .withHasPrintTemplate(formLog.isHasPrintTemplate())
                        .withSource(formLog.getSource())
                        .build();
                WfpLayoutSignShowConfigRpcDto layoutSignShow = wfpSignShowRest.getLayoutSignShow(paramsDto,user.getUserId());
                // A null config is not treated as a mould; it falls through and is passed to
                // getFormLog as null.
                if (null!=layoutSignShow && layoutSignShow.getSignGroupMould()>0){//签字模板 隐藏
                    ResponseFormLogEntity logEntity=new ResponseFormLogEntity();
                    logEntity.setSignConfig(layoutSignShow);
                    // The entry is keyed by the config's own component key, not by the loop's key.
                    formLogEntityMap.put(layoutSignShow.getComponentKey(),logEntity);
                    continue;
                }
                // The map is passed in and getFormLog adds the result for this key; nothing is put
                // here.
                requestFormLogUtil.getFormLog(formLogEntityMap,
                        layoutSignShow,formLog.getRequestId(),formLog.getWorkflowId(),user,componentKey,nodeSignConfigInfo,userAuth);
            }catch (Exception e){
                logger.error("err",e);
            }
        }


        return formLogEntityMap;
    }
}
