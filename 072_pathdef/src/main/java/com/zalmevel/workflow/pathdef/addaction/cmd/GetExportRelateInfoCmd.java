/*
 * Adds the ESB action flows that a set of workflows uses to an export request. execute takes
 * exportNameMap and exportIetypeMap from the params and treats the keys of exportNameMap as
 * workflow ids. It asks AddActionDao for the ESB action ids linked to those workflows and asks the
 * ESB REST service for their names. Each action id is appended to the export id list and entered
 * in both maps, and the three collections are returned together.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetExportRelateInfoCmd extends AbstractCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetExportRelateInfoCmd.class);

    @Autowired
    private AddActionDao addActionDao;

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * Type marker written into exportIetypeMap for every added ESB action id.
     */
    private String ESB_IE_TYPE = "esb_actionFlow";

    public GetExportRelateInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        log.info("exportWf=import=json:{}, userid:{}", JSON.toJSONString(params), user.getUserId());
        Map<String, String> exportNameMap = Convert.toMap(String.class, String.class, params.get("exportNameMap"));
        Map<String, String> exportIetypeMap = Convert.toMap(String.class, String.class, params.get("exportIetypeMap"));
        // If either map is empty or absent, no lookup runs and only an err entry is returned.
        if (MapUtils.isEmpty(exportIetypeMap) || MapUtils.isEmpty(exportNameMap)) {
            Map<String, Object> map = new HashMap<>();
            map.put("err", "参数不合法");
            return map;
        }
        // The keys of exportNameMap are converted to Long, so they are expected to be numeric
        // workflow ids.
        List<Long> workflowIds = Convert.toList(Long.class, exportNameMap.keySet());

        // distinct drops an action id shared by several workflows, so each id is added to the
        // export lists once.
        List<Long> esbActionIds = addActionDao.getEsbActionByWorkflowId(workflowIds, this.user.getTenantKey()).stream().distinct().collect(Collectors.toList());
        Map<Long, String> actionNameMap = new HashMap<>();
        WeaResult esbResult = esbActionFlowRest.getActionFlowByWorkflowIds(workflowIds, this.user.getTenantKey(), ModuleUtil.getModuleName());
        // When the service returns no data, actionNameMap stays empty and every action id gets an
        // empty name.
        if (esbResult.getData() != null) {
            actionNameMap = Convert.toMap(Long.class, String.class, esbResult.getData());
        }
        boolean isNotFountEsbName = false;
        // exportIds starts with the workflow ids as strings, and the action ids follow in the
        // DAO's order.
        List<String> exportIds = new ArrayList<>(exportNameMap.keySet());
        for (Long esbActionId : esbActionIds) {
            exportIds.add(String.valueOf(esbActionId));
            exportIetypeMap.put(String.valueOf(esbActionId), ESB_IE_TYPE);
            // An action id missing from the service reply is still exported, with an empty name,
            // and sets the flag checked below.
            if (actionNameMap.get(esbActionId) == null) {
                isNotFountEsbName = true;
                exportNameMap.put(String.valueOf(esbActionId), "");
            } else {
                exportNameMap.put(String.valueOf(esbActionId), actionNameMap.get(esbActionId));
            }

        }
        Map<String, Object> apidatas = new HashMap<>();
        apidatas.put("exportIds", exportIds);
        apidatas.put("exportNameMap", exportNameMap);
        apidatas.put("exportIetypeMap", exportIetypeMap);
        // errInfo holds the raw service data as JSON and is added only when at least one name was
        // missing.
        if (isNotFountEsbName) {
            apidatas.put("errInfo", JSON.toJSONString(esbResult.getData()));
        }
        log.info("路径导入获取动作流信息,入参:{}=出参:{}, userid:{}", JSON.toJSONString(params), JSON.toJSONString(apidatas), this.user.getUserId());
        return apidatas;
    }


}
