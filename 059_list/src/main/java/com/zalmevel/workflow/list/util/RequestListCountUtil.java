/*
 * Builds and fills per-workflow count rows for the request list. It makes a result map with one
 * "0" entry per dimension tab, and a row with count 1 copied from a single tree-count row. It then
 * fills active workflow ids and parent type ids by batch RPC lookups. The static methods reach the
 * RPC clients through the instance stored in listCountUtil by init, so they work only after the
 * container has created and initialised this component.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.WflRequestOfsTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSingleTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class RequestListCountUtil {

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    /**
     * Set once in init. A static call made before that dereferences null and throws
     * NullPointerException.
     */
    private static RequestListCountUtil listCountUtil;

    @PostConstruct
    public void init() {
        listCountUtil = this;
    }

    /**
     * The user argument is not read. Example: tabs with ids 3 and 7 give {"3":"0","7":"0"}, and a
     * repeated tab id leaves a single key.
     */
    public static Map<String, String> initCountResultMap(List<RequestListDimensionEntity> dimensionTabList, WeaUser user) {
        Map<String, String> initMap = new HashMap<>();
//        初始化返回的结果Map，放入各个Key的初始值0
        for (RequestListDimensionEntity dimensionTab : dimensionTabList) {
            initMap.put(dimensionTab.getTabid() + "", "0");
        }
        return initMap;
    }

    public static RequestListTreeCountEntity generateBaseTreeCountEntity(RequestListSingleTreeCountEntity singleTreeCountEntity) {
        RequestListTreeCountEntity treeCountEntity = new RequestListTreeCountEntity();
        treeCountEntity.setActivewfid(singleTreeCountEntity.getActiveWfid());
        // The count is fixed at 1, while the other fields are copied unchanged from the single
        // row.
        treeCountEntity.setCount(1L);
        treeCountEntity.setParentTypeid(singleTreeCountEntity.getParentTypeid());
        treeCountEntity.setWorkflowid(singleTreeCountEntity.getWorkflowId());
        treeCountEntity.setWorkflowtype(singleTreeCountEntity.getWorkflowType());
        treeCountEntity.setOfsType(singleTreeCountEntity.getOfsType());
        return treeCountEntity;
    }

    /**
     * Works in two passes so the lookups are batched. It first collects the distinct positive
     * workflow and type ids of OA rows and resolves them with at most one call per service. It
     * then writes the results back onto the same list entries in place.
     */
    public static void fillRequestListCountData(List<RequestListTreeCountEntity> treeCountList, WeaUser user) {
        List<Long> oaWfIds = new ArrayList<>();
        List<Long> oaWfTypeIds = new ArrayList<>();
        Map<Long, WfpBaseInfoEntity> oaWfMap = new HashMap<>();
        Map<Long, WfpTypeInfoEntity> oaWfTypeMap = new HashMap<>();

        treeCountList.forEach(item -> {
            if (item.getOfsType() == WflRequestOfsTypeEnum.OA.getCode()) {
                // Ids of 0 or below are never sent to the services, and contains keeps each id in
                // the list once.
                if (item.getWorkflowid() > 0 && !oaWfIds.contains(item.getWorkflowid())) {
                    oaWfIds.add(item.getWorkflowid());
                }
                if (item.getWorkflowtype() > 0 && !oaWfTypeIds.contains(item.getWorkflowtype())) {
                    oaWfTypeIds.add(item.getWorkflowtype());
                }
            }
        });

        // When no ids were collected the remote call is skipped and the map stays empty, so every
        // lookup below returns null.
        if (oaWfIds.size() > 0) {
            // The merge function keeps the first entity when the service returns the same id
            // twice, instead of toMap throwing IllegalStateException.
            oaWfMap = listCountUtil.wfpPathRest.getBaseInfoByIdS(oaWfIds, user.getUserId(), new HashMap<>()).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item, (item1, item2) -> item1));
        }
        if (oaWfTypeIds.size() > 0) {
            oaWfTypeMap = listCountUtil.wfpTypeSetRest.getWfpTypeInfoByIds(oaWfTypeIds, user.getUserId()).stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, item -> item, (item1, item2) -> item1));
        }

        for (RequestListTreeCountEntity treeCountEntity : treeCountList) {
            if (treeCountEntity.getOfsType() == WflRequestOfsTypeEnum.OA.getCode()) {
                WfpBaseInfoEntity wfpBaseInfoEntity = oaWfMap.get(treeCountEntity.getWorkflowid());
                // When no base info is found, activewfid keeps the value it already had.
                if (wfpBaseInfoEntity != null) {
                    treeCountEntity.setActivewfid(wfpBaseInfoEntity.getActiveWfId());
                }
                WfpTypeInfoEntity wfpTypeInfoEntity = oaWfTypeMap.get(treeCountEntity.getWorkflowtype());
                if (wfpTypeInfoEntity != null) {
                    treeCountEntity.setParentTypeid(wfpTypeInfoEntity.getPid());
                } else {
                    treeCountEntity.setWorkflowtype(0L);
                }
            } else {
                // Non-OA rows get no lookup: the workflow id itself becomes the active id and the
                // parent type is set to 0.
                treeCountEntity.setActivewfid(treeCountEntity.getWorkflowid());
                treeCountEntity.setParentTypeid(0L);
            }
        }

    }

}
