/*
 * Builds a map from component key to form-log response for every signature-display config of one
 * layout. It returns an empty map when the layout id is null. Otherwise it resolves the node to
 * query and fetches the node's sign config once. It then fetches all of the layout's sign-show
 * configs and splits them into sign-group moulds and ordinary configs. Ordinary configs are loaded
 * on the calling thread when there are ten or fewer, and otherwise through one
 * RequestFormLogThread per config on a shared pool, joined by a latch. Moulds are added last as
 * entries holding only their config.
 */
package com.zalmevel.workflow.core.cmd.flow.requestformlog;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.formlog.RequestFormLogThread;
import com.zalmevel.workflow.core.util.flow.RequestFormLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestAllFormLogThreadCmd
        extends AbstractCommand<Map<String, ResponseFormLogEntity>> {

    /**
     * Supplies the layout id, request id, workflow id, current node id, print-template flag and
     * source; userAuth is passed unchanged to every loader.
     */
    RequestFormLogEntity formLog;//表单日志请求参数

    @RpcReference(group = "workflow_engine")
    WfpSignShowRest wfpSignShowRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    RequestFormLogUtil requestFormLogUtil;

    private Logger logger= LoggerFactory.getLogger(LoadRequestAllFormLogThreadCmd.class);

    private static Pattern compile = Pattern.compile(":@\\d+;");
    RequestUserAuthorityDataEntity userAuth;



    public LoadRequestAllFormLogThreadCmd(WeaUser user, RequestFormLogEntity formLog,
                                          RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.formLog = formLog;
        this.userAuth = userAuth;
    }
    @Override
    public Map<String, ResponseFormLogEntity> execute(CommandContext commandContext) {
        // A ConcurrentHashMap is needed because, on the threaded path, pool threads write into
        // this map at the same time.
        Map<String, ResponseFormLogEntity> formLogEntityMap = new ConcurrentHashMap<>();
        Long layoutId = formLog.getLayoutId();
        // A null layout id returns the empty map before any remote call is made.
        if (layoutId==null){
            return formLogEntityMap;
        }
        long userCurrentNodeId = formLog.getUserCurrentNodeId();
        long workflowId = formLog.getWorkflowId();
        //核心 如果当前节点是容器 ，找父级节点id
        if(userCurrentNodeId<0) {
            // The parent id replaces the negative id for both the sign-config and the sign-show
            // queries, e.g. node -5 with parent 12 makes both calls use 12.
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId,user.getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }

        //*以下为并行
        List<Long> requestIds=new ArrayList<>();
        requestIds.add(formLog.getRequestId());
        // Fetched once here and handed to every loader, so the node config is not requested per
        // component.
        WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(formLog.getWorkflowId(), userCurrentNodeId, user);
        WfpLayoutSignShowConfigRpcParamsDto paramsDto = WfpLayoutSignShowConfigRpcParamsDto.Build()
                .withWorkflowId(workflowId)
                .withNodeId(userCurrentNodeId)
                .withLayoutId(layoutId)
                .withHasPrintTemplate(formLog.isHasPrintTemplate())
                .withSource(formLog.getSource())
                .build();
        List<WfpLayoutSignShowConfigRpcDto> layoutSignShowByLayoutId = wfpSignShowRest.getLayoutSignShowByLayoutId(paramsDto,user.getUserId());
        // Configs whose signGroupMould is above 0 get no log loading; a value of 0 or below sends
        // the config to the loaders.
        List<WfpLayoutSignShowConfigRpcDto> signMoulds = layoutSignShowByLayoutId.stream().filter(config -> config.getSignGroupMould() > 0).collect(Collectors.toList());//签字模板
        layoutSignShowByLayoutId = layoutSignShowByLayoutId.stream().filter(config -> config.getSignGroupMould() <= 0).collect(Collectors.toList());
        // The threshold counts only ordinary configs: 11 of them go to the pool, while 10 or fewer
        // run one after another on this thread.
        if (layoutSignShowByLayoutId.size()>10){
            // The latch starts at the number of submitted tasks, and every task shares it, so
            // await only returns after each task has counted it down once.
            CountDownLatch latch = new CountDownLatch(layoutSignShowByLayoutId.size());
            for (WfpLayoutSignShowConfigRpcDto layoutSignShow:layoutSignShowByLayoutId){
                RequestFormLogThread requestFormLogThread = new RequestFormLogThread(formLogEntityMap,
                        layoutSignShow,formLog.getRequestId(),formLog.getWorkflowId(),user,layoutSignShow.getComponentKey(),latch,nodeSignConfigInfo,userAuth);
                WfcThreadPoolUtil.getWfcGetFormLogThreadPool().execute(requestFormLogThread);
            }
            try {
                // Blocks until the pool tasks finish; if the wait is interrupted, the error is
                // logged and the map is returned with whatever it holds.
                latch.await();
            } catch (Exception e) {
                logger.error("err",e);
            }
        }else{
            // Same arguments as the threaded path minus the latch, run on the calling thread.
            for (WfpLayoutSignShowConfigRpcDto layoutSignShow:layoutSignShowByLayoutId){
                requestFormLogUtil.getFormLog(formLogEntityMap,
                        layoutSignShow,formLog.getRequestId(),formLog.getWorkflowId(),user,layoutSignShow.getComponentKey(),nodeSignConfigInfo,userAuth);
            }
        }
        // Moulds are put after all loaders are done, so a mould entry replaces any entry already
        // stored under the same key.
        for(WfpLayoutSignShowConfigRpcDto signMould:signMoulds){
            ResponseFormLogEntity logEntity=new ResponseFormLogEntity();
            logEntity.setSignConfig(signMould);
            formLogEntityMap.put(signMould.getComponentKey(),logEntity);
        }

        return formLogEntityMap;
    }
}
