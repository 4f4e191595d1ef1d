/*
 * Chooses which CoreBridgeFormService or PathdefBridgeFormService implementation a caller should
 * use: an in-process bean, or a remote proxy in the "workflow" or "workflow_engine" group. The two
 * deprecated overloads first look up the workflow's form type through
 * BridgeFormServiceDispatchFactory, while the newer overloads decide from a ModuleSource passed in
 * directly. Whenever the ebuilder branch is reached, the method builds an
 * EbuilderFlowStatusNotifierRpc proxy and calls StatusNotifier(). A true result picks the
 * "workflow" group proxy, and false or any exception picks the local bean. Nothing is cached, so
 * that remote check runs again on every call that reaches the ebuilder branch.
 */
package com.zalmevel.workflow.bridge.form;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.form.client.service.flow.EbuilderFlowStatusNotifierRpc;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.bridgeform.CoreBridgeFormService;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import org.apache.dubbo.config.annotation.Method;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class BridgeFormServiceFactory {
    private static final Logger log = LoggerFactory.getLogger(BridgeFormServiceFactory.class);
    /**
     * Optional injection: if no bean with this qualifier exists, the field stays null and the
     * getters that return it hand back null.
     */
    @Autowired(required = false)
    @Qualifier("local_coreBirdgeFormService")
    private CoreBridgeFormService localCoreBridgeFormService;//本地的coreBirdgeFormService服务
    /**
     * Remote proxy in the "workflow" group; retries = 0 stops copyDraftOpinionWidget from being
     * sent again after a failure or timeout.
     */
    @RpcReference(group = "workflow", methods = @Method(name = "copyDraftOpinionWidget",retries = 0))
    private CoreBridgeFormService moduleCoreBridgeFormService;//【代理】module的coreBirdgeFormService服务
    @Autowired(required = false)
    @Qualifier("local_pathdefBridgeFormService")
    private PathdefBridgeFormService localPathdefBridgeFormService;//本地的PathdefBridgeFormService服务
    /**
     * Proxy in the "workflow_engine" group. It is the default pathdef service for WEA_FORM
     * workflows, for a null source and for every source other than ebuildercard. Retries are
     * disabled for the six listed write operations, so each call is sent at most once.
     */
    @RpcReference(group = "workflow_engine",  methods = {@Method(name = "addAndUpdateNodeFormRelate",retries = 0)
                                                                        ,@Method(name = "saveLayoutSignShowForm",retries = 0)
                                                                        ,@Method(name = "copySignShowComp",retries = 0)
                                                                        ,@Method(name = "deleteDraftOpinionWidget",retries = 0)
                                                                        ,@Method(name = "copyLayoutSignShowSet",retries = 0)
                                                                        ,@Method(name = "copyDraftOpinionWidget",retries = 0)
                                                                        })
    private PathdefBridgeFormService workflowPathdefBridgeFormService;//【代理】core的PathdefBridgeFormService服务
    /**
     * Same interface and retry settings as the engine proxy, but bound to the "workflow" group; it
     * is returned only when the ebuilder status check reports true.
     */
    @RpcReference(group = "workflow", methods = {@Method(name = "addAndUpdateNodeFormRelate",retries = 0)
                                                                ,@Method(name = "saveLayoutSignShowForm",retries = 0)
                                                                ,@Method(name = "copySignShowComp",retries = 0)
                                                                ,@Method(name = "deleteDraftOpinionWidget",retries = 0)
                                                                ,@Method(name = "copyLayoutSignShowSet",retries = 0)
                                                                ,@Method(name = "copyDraftOpinionWidget",retries = 0)
                                                                })
    private PathdefBridgeFormService modulePathdefBridgeFormService;//【代理】module的PathdefBridgeFormService服务
    /**
     * Resolves the workflow's form type for the deprecated overloads.
     */
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    /**
     * Builds the ebuilder status RPC proxy each time a check is made.
     */
    @Autowired
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    /**
     * 根据工作流的表单类型 区分返回本地 还是 代理的 coreBridgeService
     *
     * @param relateFormTypeCondition 查询表单类型的条件
     * @param user 当前用户
     */
    @Deprecated
    public CoreBridgeFormService getCoreInstance(RelateFormTypeCondition relateFormTypeCondition,WeaUser user) {
        // 查询工作流的表单类型
        WfpRelateFormType relateFormType = bridgeFormServiceDispatchFactory.getRelateFormType(relateFormTypeCondition, user);
        // WEA_FORM workflows get the local core bean at once, with no remote call.
        if (relateFormType == WfpRelateFormType.WEA_FORM) {
            return localCoreBridgeFormService;
        } else if (relateFormType == WfpRelateFormType.WEA_EBUILDER){
            boolean isEbModuleCard = false;
            try {
                // The proxy targets "ebuilderworkflow" under whatever app id getAnyAppId returns.
                // A failure either while building it or while calling StatusNotifier is logged,
                // and isEbModuleCard stays false.
                EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
                isEbModuleCard = ebuilderFlowStatusNotifierRpc.StatusNotifier();
            } catch (Exception e){
                log.error("get isEbModuleCard error", e);
            }
            // Example: StatusNotifier returns true, so the module proxy is returned; if it throws,
            // the error is logged, the flag stays false and the local bean is returned.
            if (isEbModuleCard) {
                return moduleCoreBridgeFormService;
            } else {
                return localCoreBridgeFormService;
            }
        } else {
            // Any other form type is rejected, including a null result from the lookup, since null
            // matches neither branch above. The message carries the workflow id and the user
            // serialized as JSON.
            throw new IllegalArgumentException("relateType illegal. relateFormType:" + relateFormType + " workflowId:" + relateFormTypeCondition.getWorkflowId() + ", user:" + JSON.toJSONString(user));
        }
    }

    /**
     * 根据工作流的表单类型 区分返回本地 还是 代理的 PathDefBridgeService
     *
     * @param relateFormTypeCondition 查询表单类型的条件
     * @param user 当前用户
     */
    @Deprecated
    public PathdefBridgeFormService getPathDefInstance(RelateFormTypeCondition relateFormTypeCondition,WeaUser user) {
        // 查询工作流的表单类型
        WfpRelateFormType relateFormType = bridgeFormServiceDispatchFactory.getRelateFormType(relateFormTypeCondition, user);
        // Unlike the core lookup, WEA_FORM maps to the engine-group proxy rather than to a local
        // bean.
        if (relateFormType == WfpRelateFormType.WEA_FORM) {
            return workflowPathdefBridgeFormService;
        } else if (relateFormType == WfpRelateFormType.WEA_EBUILDER){
            boolean isEbModuleCard = false;
            try {
                // Same status check as in the core lookup: an exception is treated as false.
                EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
                isEbModuleCard = ebuilderFlowStatusNotifierRpc.StatusNotifier();
            } catch (Exception e){
                log.error("get isEbModuleCard error", e);
            }
            if (isEbModuleCard) {
                return modulePathdefBridgeFormService;
            } else {
                // When the check fails or returns false, this falls back to the local pathdef
                // bean, which is null if none was registered.
                return localPathdefBridgeFormService;
            }
        } else {
            throw new IllegalArgumentException("relateType illegal. relateFormType:" + relateFormType + " workflowId:" + relateFormTypeCondition.getWorkflowId() + ", user:" + JSON.toJSONString(user));
        }
    }

    /**
     * 根据流程来源模块 区分返回本地 还是 代理的 coreBridgeService
     *
     * @param moduleSource 流程来源模块
     */
    public CoreBridgeFormService getCoreInstance(ModuleSource moduleSource) {
        // A null source returns before any remote call is made.
        if(null == moduleSource){
            //未指定来源模块 默认返回本地
            return localCoreBridgeFormService;
        }
        // Only ebuildercard pays for the remote status check; every other source returns the local
        // bean directly.
        if (moduleSource == ModuleSource.ebuildercard) {
            boolean isEbModuleCard = false;
            try {
                EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
                isEbModuleCard = ebuilderFlowStatusNotifierRpc.StatusNotifier();
            } catch (Exception e){
                log.error("get isEbModuleCard error", e);
            }
            if (isEbModuleCard) {
                return moduleCoreBridgeFormService;
            } else {
                return localCoreBridgeFormService;
            }
        } else {
            return localCoreBridgeFormService;
        }
    }

    /**
     * 根据流程来源模块 区分返回本地 还是 代理的 PathDefBridgeService
     *
     * @param moduleSource 流程来源模块
     */
    public PathdefBridgeFormService getPathDefInstance(ModuleSource moduleSource) {
        // A null source gets the engine-group proxy, the same result the deprecated overload gives
        // for WEA_FORM.
        if(null == moduleSource){
            //未指定来源模块 默认返回core的代理
            return workflowPathdefBridgeFormService;
        }
        // The remote status check runs only for ebuildercard.
        if (moduleSource == ModuleSource.ebuildercard) {
            boolean isEbModuleCard = false;
            try {
                EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
                isEbModuleCard = ebuilderFlowStatusNotifierRpc.StatusNotifier();
            } catch (Exception e){
                log.error("get isEbModuleCard error", e);
            }
            if (isEbModuleCard) {
                return modulePathdefBridgeFormService;
            } else {
                return localPathdefBridgeFormService;
            }
        } else {
            // Every other module source goes to the engine-group proxy, so only ebuildercard can
            // ever reach the local pathdef bean.
            return workflowPathdefBridgeFormService;
        }
    }
}
