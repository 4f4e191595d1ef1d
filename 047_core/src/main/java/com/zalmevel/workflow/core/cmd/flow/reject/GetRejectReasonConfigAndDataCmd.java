/*
 * Loads the reject-reason settings of the request's workflow over RPC and turns them into a
 * browser setup. That setup is stored in the running data's reject-reason map. The map holds an
 * isRejectReason flag and a browser bean whose optionIds carry the configured reason ids. The raw
 * settings object is also returned; when the service gives null, it is null.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class GetRejectReasonConfigAndDataCmd extends AbstractRejectCommonCmd<WfpRejectReasonSetRpcDTO>{

    /**
     * Remote proxy resolved in the workflow_engine RPC group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    public GetRejectReasonConfigAndDataCmd(RejectRunningDataEntity runningDataEntity) {
        super(runningDataEntity);
    }

    @Override
    public WfpRejectReasonSetRpcDTO execute(CommandContext commandContext) {
        //返回结果
        Map<String,Object> rejectReason = new HashMap<>();

        // Queried with the workflow id, the boolean argument false and the current user's id.
        WfpRejectReasonSetRpcDTO rejectReasonConfig = wfpRejectReasonSetRest.getSinglePathRejectReasonSetInfo(runningData.getRequestParam().getWorkflowId(), false, runningData.getUser().getUserId());

        //组装数据
        WeaBrowserBean resource = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowRejectReasonBrowser");
        Map<String, Object> map = new HashMap<>();
        if(rejectReasonConfig == null){//最终为空，则不填充值
            map.put("optionIds",new ArrayList<>());//设置为空集合
            rejectReason.put("isRejectReason",false);
        }else{
            // Option ids are converted to strings, so 3 and 8 become "3" and "8".
            map.put("optionIds", rejectReasonConfig.getOptionIds().stream().map(id -> id+"").collect(Collectors.toList()));
            rejectReason.put("isRejectReason",rejectReasonConfig.isEnableSet());
        }
        // One map instance is used as data, destination and completion parameters, so all three
        // carry the same option ids.
        resource.setDataParams(map);
        resource.setDestDataParams(map);
        resource.setCompleteParams(map);
        rejectReason.put("browserBeanRejectReason",resource);

        //放入返回值中
        runningData.setRejectReason(rejectReason);
        return rejectReasonConfig;
    }
}
