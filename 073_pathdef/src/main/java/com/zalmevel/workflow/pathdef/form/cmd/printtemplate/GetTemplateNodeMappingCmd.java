/*
 * Gathers what a print-template node-mapping view needs for one workflow into a map.
 * "printNodeIdMap" converts each key's node ids from the service mapping into browser entries, and
 * "allNodes" does the same for every node of the workflow. Permissions go under
 * "permissionMenuCode" and the form-designer flag under "isNewForm". Ids are converted through
 * WfBrowserDataUtil with the workflow id as an extra parameter. A workflow id of zero or less
 * yields an empty map.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTemplateNodeMappingCmd extends AbstractCommonCommand<Map<String,Object>> {

    private Long workflowId;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    public GetTemplateNodeMappingCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> res = new HashMap<>();
        //默认打印模板
        if (workflowId > 0) {
            // The same params go to every browser conversion, so all entries are built with the
            // workflow id.
            HashMap<String, Object> otherParams = new HashMap<>();
            otherParams.put("workflowId", workflowId);
            Map<String, Object> printNodeIdMap = new HashMap<>();
            Map<String, List<String>> printNodeIdMapping = ServiceUtil.getService(WfPrintTemplateServiceImpl.class).getPrintNodeIdMapping(workflowId, user);
            // "printNodeIdMap" is always put, and is empty when the service returns null or no
            // entries. For example, a mapping of key k to ["11","12"] becomes k mapped to the
            // browser entries for nodes 11 and 12.
            if (printNodeIdMapping != null && printNodeIdMapping.size() > 0) {
                for (Map.Entry<String, List<String>> entry : printNodeIdMapping.entrySet()) {
                    // A non-numeric id string throws NumberFormatException and fails the whole
                    // command.
                    List<Long> nodeIds = entry.getValue().stream().map(Long::parseLong).collect(Collectors.toList());
                    List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeIds, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
                    printNodeIdMap.put(entry.getKey(), browserEntities);
                }
            }
            res.put("printNodeIdMap", printNodeIdMap);
            List<WfpNodeBaseEntity> nodeInfoList = wfpEngineNodeUtil.getNodeInfoByWorkflowId(workflowId, user);
            List<Long> nodeIdList = nodeInfoList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList()) ;
            List<BrowserEntity> allNodeBrowsers = WfBrowserDataUtil.transformToBrowserData(nodeIdList, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
            res.put("allNodes", allNodeBrowsers);

            // Without base info, "permissionMenuCode" is absent from the result rather than empty.
            WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
            if (wfpBaseComInfo != null) {
                Map<String, Boolean> permissionByMenuCode = pathAuthUtil.getAuthInfoMapByWorkflowId(workflowId, wfpBaseComInfo.getSubCompanyId(), user);
                res.put("permissionMenuCode", permissionByMenuCode);
                //个人流程拥有所有的权限。
                if (WfpBelongType.PERSONAL.equals(wfpBaseComInfo.getBelongType())) {
                    // This changes the values of the map already put into res, so the result shows
                    // true for each key. No new permission keys are added.
                    for (Map.Entry<String, Boolean> entry : permissionByMenuCode.entrySet()) {
                        entry.setValue(true);
                    }
                }
            }

            // Computed whether or not base info exists, so "isNewForm" is present for every
            // positive id.
            boolean isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
            res.put("isNewForm", isNewForm);
        }
        return res;
    }
}
