package com.zalmevel.workflow.core.plugin.flowpage.todoMatter;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.wait.entity.BatchWaitEntityDTO;
import com.zalmevel.my.api.wait.rest.WaitRest;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ToDoMatterUtil {

    private static Logger log = LoggerFactory.getLogger(ToDoMatterUtil.class);

    /**
     * Remote wait-item service; judgeHasSetToDo sends its query here.
     */
    @RpcReference
    private WaitRest waitRest;

    /**
     * 是否展示设为待办按钮
     */
    public boolean judgeMobuleEnable() {
        // The WORKFLOW module always has the feature; any other module depends on the
        // FLOWPAGE_TODO_MATTER function switch.
        if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
            return true;
        }
        return ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FLOWPAGE_TODO_MATTER);

    }

    /**
     * 判断当前用户是否已设为待办
     *
     * @param requestId
     * @return
     */
    public boolean judgeHasSetToDo(long requestId, WeaUser user) {
        try {
            BatchWaitEntityDTO waitEntityDTO = new BatchWaitEntityDTO();
            waitEntityDTO.setModule(ModuleUtil.getModuleName());
            // The batch query carries exactly one entity id, the request id, scoped by module
            // name, employee and tenant.
            waitEntityDTO.setEntityIds(new ArrayList<Long>() {{
                add(requestId);
            }});
            waitEntityDTO.setEmployeeId(user.getUserId());
            waitEntityDTO.setTenantKey(user.getTenantKey());

            WeaResult<List<Long>> result = waitRest.isWaitEntity(waitEntityDTO);
            // The service returns the queried ids that are wait entities, so the answer is whether
            // requestId appears in that list.
            return result.getData().contains(requestId);
        } catch (Exception e) {
            log.error("err", e);
            return false;
        }
    }
}
