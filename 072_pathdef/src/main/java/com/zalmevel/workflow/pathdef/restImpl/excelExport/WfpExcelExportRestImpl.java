/*
 * Builds one export record per workflow for an Excel export. Base info is loaded in a single
 * batch, with the subcompany name filled in. For each workflow the loop then adds its type info,
 * its nodes and links, and readable condition text on links that have a condition. It also adds
 * the operator groups for each node and those groups resolved to operator details. Each service is
 * looked up per call through ServiceUtil with the requesting user, so all lookups run in that
 * user's context.
 */
package com.zalmevel.workflow.pathdef.restImpl.excelExport;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.dto.excelexport.PathRpcDTO;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.excelExport.WfpExcelExportRest;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpExcelExportRestImpl")
public class WfpExcelExportRestImpl implements WfpExcelExportRest {

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    public List<PathRpcDTO> getPathByIds(List<Long> workflowIds, Long userId, Map<String, Object> otherParam) {

        List<PathRpcDTO> result = new ArrayList<>();
        // Without a user or any workflow ids nothing is loaded, and an empty list is returned.
        if (null == userId || null == workflowIds || workflowIds.isEmpty()) {
            return result;
        }

        // The loaded user supplies the tenant key for name formatting and the context for every
        // service lookup below.
        WeaUser user = OrgUtil.getUser(userId);

        // Replaced with an empty map so the base-info service never gets null extra parameters.
        if (null == otherParam) {
            otherParam = new HashMap<>();
        }
        // One output entry is made per returned base-info row, so ids with no row are missing from
        // the result.
        List<WfpBaseInfoEntity> baseInfoList = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseInfoByIdS(workflowIds, otherParam);
        if (null != baseInfoList && !baseInfoList.isEmpty()) {
            for (WfpBaseInfoEntity baseInfoEntity : baseInfoList) {
                long workflowId = baseInfoEntity.getId();

                PathRpcDTO pathRpcDTO = new PathRpcDTO();

                pathRpcDTO.setWorkflowId(workflowId);

                // Subcompany ids of zero or less mean no subcompany, so no name lookup is made.
                // Otherwise the name comes from the first formatted organization entry, if one
                // exists.
                if (baseInfoEntity.getSubCompanyId() > 0) {
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(baseInfoEntity.getSubCompanyId()), user.getTenantKey());
                    if (format.size() > 0) {
                        baseInfoEntity.setSubCompanyName(format.get(0).getName());
                    }
                }
                pathRpcDTO.setBaseInfoEntity(baseInfoEntity);

                WfpTypeInfoEntity typeInfoEntity = ServiceUtil.getService(TypeSetServiceImpl.class, user).getWfpTypeInfo(baseInfoEntity.getWorkflowType());

                pathRpcDTO.setTypeInfoEntity(typeInfoEntity);

                Map<String, Object> params = new HashMap<>();
                params.put("workflowId", workflowId);
                // Nodes that skip approval are left out of the node and link calculation.
                params.put("calFree", false);//免审节点是否参与计算

                Map<String, Object> nodeAndLinkMap = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getNodeAndLinkInfo(params);

                // The service returns a map keyed "node" and "link"; these unchecked casts assume
                // those value types.
                List<WfpNodeBaseEntity> nodebaseList = (List<WfpNodeBaseEntity>) nodeAndLinkMap.get("node");
                List<WfpNodeLinkEntity> linkList = (List<WfpNodeLinkEntity>) nodeAndLinkMap.get("link");

                pathRpcDTO.setNodebaseList(nodebaseList);
                pathRpcDTO.setNodelinkList(linkList);
                //处理linkList中的条件字段的中文(条件名称对应的中文)
                if (null != linkList) {
                    // One parameter map, holding only the workflow id, is shared by every link's
                    // condition lookup.
                    Map<String, Object> conditionParam = new HashMap<>();
                    conditionParam.put("workflowid", workflowId);
                    for (WfpNodeLinkEntity linkEntity : linkList) {
                        // Links whose condition key is zero or negative carry no condition and
                        // keep their condition text unset.
                        if (linkEntity.getConditionKey() <= 0) {
                            continue;
                        }
                        String conditionCn = conditionSetUtil.getConditionCn4Excel(linkEntity.getConditionKey(), user, conditionParam);
                        linkEntity.setConditionCn(conditionCn);
                    }
                }

                Map<Long, List<OperatorGroupEntity>> operatorGroupMap = ServiceUtil.getService(OperatorSetServiceImpl.class, user).getOperatorGroupByWorkflowId(workflowId);
                pathRpcDTO.setOperatorGroupMap(operatorGroupMap);

                //operatorSetInfoMap:解析到真实人员
                Map<Long, List<OperatorSetInfoDto>> operatorSetInfoMap = new HashMap<>();

                Iterator<Map.Entry<Long, List<OperatorGroupEntity>>> it = operatorGroupMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, List<OperatorGroupEntity>> entry = it.next();
                    long nodeId = entry.getKey();
                    // Only group ids are passed on; a node with an empty group list is skipped
                    // below.
                    List<Long> groupList = entry.getValue().stream().map(v -> v.getId()).collect(Collectors.toList());

                    if (!groupList.isEmpty()) {
                        // Groups are resolved per node, with the node id and the requesting user
                        // id.
                        Map<Long, List<OperatorSetInfoDto>> _operatorSetInfoMap = ServiceUtil.getService(OperatorConfigServiceImpl.class, user).getOperatorGroupListInfoStr(groupList, nodeId, userId);
                        // Results from all nodes are merged into one map, and a key returned for a
                        // later node replaces the same key from an earlier one.
                        operatorSetInfoMap.putAll(_operatorSetInfoMap);
                    }
                }

                pathRpcDTO.setOperatorSetInfoMap(operatorSetInfoMap);

                result.add(pathRpcDTO);
            }
        }

        return result;

    }
}
