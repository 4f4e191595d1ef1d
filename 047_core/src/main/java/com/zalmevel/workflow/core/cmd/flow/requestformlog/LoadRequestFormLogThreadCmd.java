/*
 * Loads form-log responses for a list of component keys, running the log loading for each key on a
 * shared pool. It applies the same empty-map return for a null layout id, the same lazy view-right
 * check and the same container-to-parent node resolution as the sequential loader. Sign-show
 * configs are still queried one key at a time on the calling thread. Moulds are stored directly,
 * and every other key becomes a RequestFormLogThread writing into a concurrent map. A latch sized
 * to the key count blocks execute until each key has been counted down once, either inline or by
 * its worker.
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
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.formlog.RequestFormLogThread;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestFormLogThreadCmd
        extends AbstractCommand<Map<String, ResponseFormLogEntity>> {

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

    @Autowired
    RequestAuthUtil authUtil;

    private Logger logger= LoggerFactory.getLogger(LoadRequestFormLogThreadCmd.class);

    private static Pattern compile = Pattern.compile(":@\\d+;");
    /**
     * When null, execute fills it from RequestAuthUtil.verifyRequest and keeps it on this
     * instance.
     */
    RequestUserAuthorityDataEntity userAuth;


    public LoadRequestFormLogThreadCmd(WeaUser user, RequestFormLogEntity formLog,
                                       RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.formLog = formLog;
        this.userAuth = userAuth;
    }
    /**
     * Without authority data, execute must verify the user's view right before it loads anything.
     */
    public LoadRequestFormLogThreadCmd(WeaUser user, RequestFormLogEntity formLog) {
        this.user = user;
        this.formLog = formLog;
    }
    @Override
    public Map<String, ResponseFormLogEntity> execute(CommandContext commandContext) {
        // Concurrent because the pool threads put their results into this map in parallel.
        Map<String, ResponseFormLogEntity> formLogEntityMap = new ConcurrentHashMap<>();
        List<String> componentKeys = formLog.getComponentKeys();//打印模板组件key
        Long layoutId = formLog.getLayoutId();
        // Read before the layout-id check, but only used after it, so a null layout still makes no
        // remote call.
        long userCurrentNodeId = formLog.getUserCurrentNodeId();
        long workflowId = formLog.getWorkflowId();

        if (layoutId==null){
            return formLogEntityMap;
        }
        // A result without view rights returns the empty map before any node or sign-show call.
        if(userAuth == null) {
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(formLog.getRequestId());
            viewParam.setUserCurrentNodeId(formLog.getUserCurrentNodeId());
            userAuth = authUtil.verifyRequest(viewParam, user);
            if(!userAuth.isCanView()){
                return formLogEntityMap;
            }
        }
        //核心 如果当前节点是容器 ，找父级节点id
        if(userCurrentNodeId<0) {
            // The parent id replaces the negative one for the sign-config call and all per-key
            // queries.
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId,user.getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }

        // Fetched once and shared by every worker thread.
        WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(formLog.getWorkflowId(), userCurrentNodeId, user);//rpc
       //*以下为并行
        CountDownLatch latch = new CountDownLatch(componentKeys.size());
        List<Long> requestIds=new ArrayList<>();
        requestIds.add(formLog.getRequestId());
        // The latch was created with one count per key, so each key must count it down exactly
        // once; e.g. 5 keys with 2 moulds give 2 inline countdowns and 3 worker tasks, and an
        // empty list leaves the latch at zero so await returns at once.
        for (String componentKey:componentKeys){
            WfpLayoutSignShowConfigRpcParamsDto paramsDto = WfpLayoutSignShowConfigRpcParamsDto.Build()
                    .withWorkflowId(workflowId)
                    .withNodeId(userCurrentNodeId)
                    .withLayoutId(layoutId)
                    .withComponentKey(componentKey)
                    .withHasPrintTemplate(formLog.isHasPrintTemplate())
                    .withSource(formLog.getSource())
                    .build();
            // This query runs serially on the calling thread; only the work inside
            // RequestFormLogThread is moved to the pool.
            WfpLayoutSignShowConfigRpcDto layoutSignShow = wfpSignShowRest.getLayoutSignShow(paramsDto,user.getUserId());//rpc
            // A null config is not a mould and is handed to a worker as null.
            if (null!=layoutSignShow && layoutSignShow.getSignGroupMould()>0){//签字模板 隐藏
                ResponseFormLogEntity logEntity=new ResponseFormLogEntity();
                logEntity.setSignConfig(layoutSignShow);
                formLogEntityMap.put(layoutSignShow.getComponentKey(),logEntity);
                // no worker thread is started for this key, so count it down here
                latch.countDown();
                continue;
            }
            // The worker receives the shared map, the shared latch and the loop's component key,
            // which may differ from the config's own key.
            RequestFormLogThread requestFormLogThread = new RequestFormLogThread(formLogEntityMap,
                    layoutSignShow,formLog.getRequestId(),formLog.getWorkflowId(),user,componentKey,latch,nodeSignConfigInfo,userAuth);
            WfcThreadPoolUtil.getWfcGetFormLogThreadPool().execute(requestFormLogThread);
        }

        try {
            // Waits for every key to be counted down; if the wait is interrupted, the error is
            // logged and the map is returned with what it holds.
            latch.await();
        } catch (Exception e) {
            logger.error("err",e);
        }

        return formLogEntityMap;
    }
}
