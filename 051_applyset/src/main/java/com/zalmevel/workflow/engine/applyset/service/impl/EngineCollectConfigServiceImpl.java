/*
 * Gathers engine function configs from up to five modules and turns them into tree nodes for the
 * given user. Each module's EngineFunctionRest is called in its own try block, so a failure in one
 * module is logged and that module is skipped while the others still contribute. The ebuilder
 * workflow module is consulted only when its status notifier does not report true. The collected
 * list is then handed to GenerateEngineCollectConfigCmd, whose result is returned.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.ebuilder.form.client.service.flow.EbuilderFlowStatusNotifierRpc;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineCollectTreeNode;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.ModuleFunctionConfig;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.enginecollect.GenerateEngineCollectConfigCmd;
import com.zalmevel.workflow.engine.applyset.service.EngineCollectConfigService;
import com.zalmevel.workflow.pathdef.api.rest.enginecollect.EngineFunctionRest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 引擎汇总配置信息
 **/
public class EngineCollectConfigServiceImpl extends WeaService implements EngineCollectConfigService {
    private static Logger log = LoggerFactory.getLogger(EngineCollectConfigServiceImpl.class);
    /**
     * A local bean looked up by name, unlike the other module endpoints, which are RPC references
     * selected by group.
     */
    @Resource(name = "Workflow_EngineFunctionCollect")
    private EngineFunctionRest workflowEngineFunctionRest;
    @RpcReference(group = "odoc")
    private EngineFunctionRest odocEngineFunctionRest;
    @RpcReference(group = "fna")
    private EngineFunctionRest fnaEngineFunctionRest;
    @RpcReference(group = "ebuilderworkflow")
    private EngineFunctionRest ebuilderworkflowRest;
    @RpcReference(group = "formdatareport")
    private EngineFunctionRest formdatareportRest;
    /**
     * In the same group as ebuilderworkflowRest. Its StatusNotifier answer decides whether the
     * ebuilder config is fetched at all.
     */
    @RpcReference(group = "ebuilderworkflow")
    private EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc;

    @Override
    public List<EngineCollectTreeNode> getEngineCollectConfigInfo(WeaUser user) {
        // Each module that answers adds one config here. If every call fails, the command still
        // receives the empty list.
        List<ModuleFunctionConfig> allModuleConfigList = new ArrayList<>();

        try {
            ModuleFunctionConfig moduleFunctionConfig = workflowEngineFunctionRest.getEngineFunctionInfo(user.getUserId());
            allModuleConfigList.add(moduleFunctionConfig);
        } catch (Exception e) {
            log.error("获取流程引擎配置error", e);
        }

        try {
            ModuleFunctionConfig moduleFunctionConfig = odocEngineFunctionRest.getEngineFunctionInfo(user.getUserId());
            allModuleConfigList.add(moduleFunctionConfig);
        } catch (Exception e) {
            log.error("获取公文配置error", e);
        }

        try {
            ModuleFunctionConfig moduleFunctionConfig = fnaEngineFunctionRest.getEngineFunctionInfo(user.getUserId());
            allModuleConfigList.add(moduleFunctionConfig);
        } catch (Exception e) {
            log.error("获取财务配置error", e);
        }

        try {

            // Starts as false, so if the status call fails the ebuilder config is still requested.
            Boolean isEbModuleCard = false;
            try {
                isEbModuleCard = ebuilderFlowStatusNotifierRpc.StatusNotifier();
            } catch (RpcException e) {
                // Only no-provider and network RPC errors are logged. Any other RpcException is
                // dropped silently, and the flag stays false.
                if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    //ebuilder的rpc调用异常
                    log.error(e.getMessage(), e.fillInStackTrace());
                }
            } catch (Exception e) {
                log.error("get isEbModuleCard error", e);
            }
            // A null reply from StatusNotifier fails the unboxing here. The outer catch logs it,
            // and the ebuilder config is skipped.
            if(!isEbModuleCard) {
                ModuleFunctionConfig moduleFunctionConfig = ebuilderworkflowRest.getEngineFunctionInfo(user.getUserId());
                allModuleConfigList.add(moduleFunctionConfig);
            }
        } catch (Exception e) {
            log.error("获取ebuilder配置error", e);
        }

        try {
            ModuleFunctionConfig moduleFunctionConfig = formdatareportRest.getEngineFunctionInfo(user.getUserId());
            allModuleConfigList.add(moduleFunctionConfig);
        } catch (Exception e) {
            log.error("获取表单引擎配置error", e);
        }

        // The command receives the configs in call order (workflow, odoc, fna, ebuilder,
        // formdatareport), minus any that failed or were skipped.
        return commandExecutor.execute(new GenerateEngineCollectConfigCmd(allModuleConfigList, user));
    }
}
