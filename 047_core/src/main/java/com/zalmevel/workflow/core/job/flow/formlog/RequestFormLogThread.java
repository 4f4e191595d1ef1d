/*
 * Loads the signature opinions (form log) of one layout component on a pool thread. It passes the
 * result map and the request, workflow, user, sign and authority inputs to
 * RequestFormLogUtil.getFormLog. The caller can wait on the shared CountDownLatch, which execute
 * counts down once whether the load succeeds or fails.
 */
package com.zalmevel.workflow.core.job.flow.formlog;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.core.util.flow.RequestFormLogUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestFormLogThread extends LocalRunnable {
    private Logger logger = LoggerFactory.getLogger(RequestFormLogThread.class);
    /**
     * The result map is passed straight to getFormLog; execute returns nothing, so any output
     * reaches the caller only through this map.
     */
    Map<String, ResponseFormLogEntity> responseFormLogEntitys;
    String componentKey;
    Long requestId;
    Long workflowId;
    /**
     * The count is shared with the waiting caller; each instance decrements it exactly once.
     */
    private CountDownLatch latch;
    WfpLayoutSignShowConfigRpcDto signConfig;
    WeaUser user;
    WfpNodeSignConfigRpcDto nodeSignConfigInfo;
    RequestUserAuthorityDataEntity userAuth;
    public RequestFormLogThread(Map<String, ResponseFormLogEntity> responseFormLogEntitys,
                                WfpLayoutSignShowConfigRpcDto signConfig, Long requestId, Long workflowId,
                                WeaUser user, String componentKey, CountDownLatch latch,
                                WfpNodeSignConfigRpcDto nodeSignConfigInfo, RequestUserAuthorityDataEntity userAuth){
        this.responseFormLogEntitys = responseFormLogEntitys;
        this.user = user;
        this.requestId = requestId;
        this.signConfig = signConfig;
        this.componentKey = componentKey;
        this.latch = latch;
        this.workflowId = workflowId;
        this.nodeSignConfigInfo = nodeSignConfigInfo;
        this.userAuth = userAuth;
    }
    @Override
    public void execute() throws Exception {
        try {
            // The bean is fetched by name and then autowired again through the workflow factory
            // before use.
            RequestFormLogUtil formLogUtil = CustomizeSpringContextHolder.getBean("requestFormLogUtil", RequestFormLogUtil.class);
            WorkflowSpringUtil.getAutowireFactory().autowireBean(formLogUtil);
            formLogUtil.getFormLog( responseFormLogEntitys,
                    signConfig,  requestId,  workflowId, user,  componentKey, nodeSignConfigInfo,userAuth);
        }catch(Exception e){
            // The exception is recorded through the inherited writeLog and logged with the
            // component key, then swallowed so execute does not throw.
            this.writeLog(e);
            logger.error("组件"+componentKey+"，获取签字意见失败,err", e);
        }finally {
            // Placed in finally so that a failure cannot leave the caller blocked on await.
            latch.countDown();
        }
    }
}
