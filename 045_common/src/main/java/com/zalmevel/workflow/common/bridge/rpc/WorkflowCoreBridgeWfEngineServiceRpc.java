package com.zalmevel.workflow.common.bridge.rpc;

import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.workflow.common.bridge.constant.BridgeWfEngineSceneEnum;
import com.zalmevel.workflow.common.dto.addaction.GetWorkflowSysFieldInfo4EsbDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The workflow engine's own bridge service: the one BridgeWfEngineServiceDispatchUtil falls back to. The engine
 * overrides none of the hooks (their defaults are its behaviour) and adds no ESB system fields beyond its
 * standard ones.
 */
@Service("workflowCore_BridgeWfEngineServiceRpc")
public class WorkflowCoreBridgeWfEngineServiceRpc implements BridgeWfEngineServiceRpc {

    @Override
    public List<BridgeWfEngineSceneEnum> injectPluginSceneEnum() {
        return new ArrayList<>();
    }

    @Override
    public List<ParamBean> getEsbSysFieldBeanList(GetWorkflowSysFieldInfo4EsbDto sysFieldInfoDto) {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Object> getEsbSysFieldValueMap(long fieldId, WeaUser user) {
        return new HashMap<>();
    }
}
