/*
 * Fills request-list tree rows with workflow and type details and then orders them for display.
 * The Spring bean stores itself in a static field when it starts, so the static methods can reach
 * the injected RPC clients; those methods only work after the bean has been initialized.
 * fillRequestListTreeData gathers distinct ids and splits them between OA rows and IUT rows. It
 * batch-loads OA base and type info over RPC and IUT workflow and system info through OfsDataUtil,
 * and for the MONITOR dimension it also loads the active versions. It then writes names, orders,
 * status and ownership back onto each row. sortRequestListTree relies on the workflowtype,
 * sdkModule and order fields filled in this way.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.WflRequestOfsTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListTreeUtil{

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @Autowired
    RequestIutWorkflowDao iutWorkflowDao;

    @Autowired
    RequestIutSysInfoDao iutSysInfoDao;

    /**
     * Set only by init. Every static method that dereferences it throws NullPointerException if
     * called before the bean has been constructed.
     */
    private static RequestListTreeUtil listTreeUtil;

    @PostConstruct
    public void init() {
        listTreeUtil = this;
    }

    /**
     * 目前不排序，原样返回
     * @param tree
     * @return
     */
    public static List<WeaTreeNode> sortLeftTree(List<WeaTreeNode> tree) {
        return tree;
    }

    /**
     * 装饰tree层的信息
     * @param treeDataList listTree
     */
    public static void fillRequestListTreeData(List<RequestListTreeDataEntity> treeDataList,WeaUser user,RequestListDimensionEnum dimension){
        // Passing null means no base info is supplied up front, so OA base info is always fetched
        // over RPC.
        fillRequestListTreeData(treeDataList,user, dimension,null);
    }

    /**
     * 填充树数据，treeQueryDto中已有流程基础信息时直接使用
     * @param treeDataList
     * @param user
     * @param dimension
     * @param treeQueryDto
     */
    public static void fillRequestListTreeData(List<RequestListTreeDataEntity> treeDataList,WeaUser user,RequestListDimensionEnum dimension,RequestListTreeQueryDto treeQueryDto){
        List<Long> oaWfIds = new ArrayList<>();
        List<Long> oaWfTypeIds = new ArrayList<>();
        List<Long> ofsWfIds = new ArrayList<>();
        List<Long> ofsWfTypeIds = new ArrayList<>();

        Map<Long, WfpBaseInfoEntity> oaWfMap = new HashMap<>();
        Map<Long, WfpTypeInfoEntity> oaWfTypeMap = new HashMap<>();
        Map<Long, RequestIutWorkflowEntity> ofsWfMap = new HashMap<>();
        Map<Long, RequestIutSysInfoEntity> ofsWfTypeMap = new HashMap<>();

        // Supplied base info is keyed by id, and when an id repeats the first entry is kept.
        if(treeQueryDto != null && treeQueryDto.getWfpBaseInfoList() != null && treeQueryDto.getWfpBaseInfoList().size() > 0){
            oaWfMap = treeQueryDto.getWfpBaseInfoList().stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item, (item1, item2) -> item1));
        }

        // Collects distinct positive workflow ids and type ids, split by OA and IUT. Rows with any
        // other ofsType, and ids of 0 or below, are not looked up.
        treeDataList.forEach(item -> {
            if (item.getOfsType() == WflRequestOfsTypeEnum.OA.getCode()) {
                if (item.getWorkflowid() > 0 && !oaWfIds.contains(item.getWorkflowid())) oaWfIds.add(item.getWorkflowid());
                if (item.getWorkflowtype() > 0 && !oaWfTypeIds.contains(item.getWorkflowtype())) oaWfTypeIds.add(item.getWorkflowtype());
            } else if (item.getOfsType() == WflRequestOfsTypeEnum.IUT.getCode()) {
                if (item.getWorkflowid() > 0 && !ofsWfIds.contains(item.getWorkflowid())) ofsWfIds.add(item.getWorkflowid());
                if (item.getWorkflowtype() > 0 && !ofsWfTypeIds.contains(item.getWorkflowtype())) ofsWfTypeIds.add(item.getWorkflowtype());
            }
        });

        // The RPC lookup runs only when no base info was supplied.
        if(oaWfIds.size() > 0 && oaWfMap.isEmpty()){
            oaWfMap = listTreeUtil.wfpPathRest.getBaseInfoByIdS(oaWfIds, user.getUserId(),new HashMap<>()).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item, (item1, item2) -> item1));
        }

        // Monitored rows can point at a version that is not the active one. The active versions'
        // base info is added to the same map here so that setWfStatus can read their status and
        // version.
        if(dimension == RequestListDimensionEnum.MONITOR && !oaWfMap.isEmpty()){
            Set<Long> activeWfIds = new HashSet<Long>();
            oaWfMap.forEach((key,value) -> {
                // An entry whose active id differs from its own id is a non-active version, so its
                // active id is queued for loading.
                if(value.getActiveWfId() != value.getId()){
                    activeWfIds.add(value.getActiveWfId());
                }
            });

            if(!CollectionUtils.isEmpty(activeWfIds)){
                oaWfMap.putAll(listTreeUtil.wfpPathRest.getBaseInfoByIdS(new ArrayList<Long>(activeWfIds), user.getUserId(),new HashMap<>()).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item, (item1, item2) -> item1)));
            }
        }

        // Type info is loaded over RPC and keyed by type id, and when an id repeats the first
        // entry is kept.
        if(oaWfTypeIds.size() > 0){
            oaWfTypeMap = listTreeUtil.wfpTypeSetRest.getWfpTypeInfoByIds(oaWfTypeIds, user.getUserId()).stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, item -> item, (item1, item2) -> item1));
        }

        // IUT rows use their workflow id to find the external workflow entry, and their
        // workflowtype to find the external system entry further below.
        if(ofsWfIds.size() > 0){
            ofsWfMap = OfsDataUtil.getOfsMuliFlowNameByWfIds(ofsWfIds,user).stream().collect(Collectors.toMap(RequestIutWorkflowEntity::getWorkflowId, Function.identity(), (map1,map2) -> map1));
        }

        if(ofsWfTypeIds.size() > 0){
            ofsWfTypeMap = OfsDataUtil.getOfsMuliSysNameBySysId(ofsWfTypeIds,user).stream().collect(Collectors.toMap(RequestIutSysInfoEntity::getSysId, Function.identity(), (map1,map2) -> map1));
        }
        //回填流程和类型信息
        for(RequestListTreeDataEntity treeDataEntity : treeDataList){
            // When a map lookup misses, the row keeps its existing name and order fields.
            if(treeDataEntity.getOfsType() == WflRequestOfsTypeEnum.OA.getCode()){
                WfpBaseInfoEntity wfpBaseInfoEntity = oaWfMap.get(treeDataEntity.getWorkflowid());
                if(wfpBaseInfoEntity != null){
                    treeDataEntity.setWorkflowname(wfpBaseInfoEntity.getWorkflowName());
                    // activewfid must be set before setWfStatus runs, because setWfStatus compares
                    // it with the row's workflowid.
                    treeDataEntity.setActivewfid(wfpBaseInfoEntity.getActiveWfId());
                    //流程状态和版本从活动版本中取
                    setWfStatus(oaWfMap, treeDataEntity, wfpBaseInfoEntity);

                    treeDataEntity.setWorkfloworder(wfpBaseInfoEntity.getOrderId());
                    treeDataEntity.setBelongType(wfpBaseInfoEntity.getBelongType().getCode());
                    treeDataEntity.setBelongType(wfpBaseInfoEntity.getBelongType().getCode());
                    treeDataEntity.setFixedVersionId(wfpBaseInfoEntity.getFixedVersionId());
                }

                // A type of 0 puts the row in the last group of sortRequestListTree, because that
                // method checks workflowtype > 0.
                WfpTypeInfoEntity wfpTypeInfoEntity = oaWfTypeMap.get(treeDataEntity.getWorkflowtype());
                if(wfpTypeInfoEntity != null){
                    treeDataEntity.setWorkflowtypename(wfpTypeInfoEntity.getTypeName());
                    treeDataEntity.setParentTypeid(wfpTypeInfoEntity.getPid());
                    treeDataEntity.setWorkflowtypeorder(wfpTypeInfoEntity.getOrderId());
                }else{
                    //没有流程类型的流程，流程类型置为0
                    treeDataEntity.setWorkflowtype(0L);
                }
            }else if (treeDataEntity.getOfsType() == WflRequestOfsTypeEnum.IUT.getCode()) {
                RequestIutWorkflowEntity requestIutWorkflowEntity = ofsWfMap.get(treeDataEntity.getWorkflowid());
                if(requestIutWorkflowEntity != null){
                    treeDataEntity.setWorkflowname(requestIutWorkflowEntity.getWorkflowName());
                    treeDataEntity.setWorkfloworder(requestIutWorkflowEntity.getDsporder());
                    treeDataEntity.setSdkModule(requestIutWorkflowEntity.getModule());
                }

                RequestIutSysInfoEntity sysInfoEntity = ofsWfTypeMap.get(treeDataEntity.getWorkflowtype());
                if(sysInfoEntity != null){
                    // When the code is -1, resetting ofsType to 0 means neither branch here
                    // matches if the row is processed again. Resetting workflowtype to 0 sends the
                    // row to the end of the sort. workflowtypeorder is still copied in both cases.
                    if (!"-1".equals(sysInfoEntity.getSysCode())) {
                        treeDataEntity.setWorkflowtypename(sysInfoEntity.getSysShortName());
                    }else{
                        //sysCode为-1表示没有类型的流程
                        treeDataEntity.setOfsType(0);
                        treeDataEntity.setWorkflowtype(0L);
                    }
                    treeDataEntity.setWorkflowtypeorder(sysInfoEntity.getDsporder());
                }

                // External rows have no versions, so each one is its own active workflow. They
                // also get a fixed parent type of 0 and company-level ownership.
                treeDataEntity.setActivewfid(treeDataEntity.getWorkflowid());
                //ofs数据不支持父层级的概念
                treeDataEntity.setParentTypeid(0L);
                //ofs数据归为公司级别的
                treeDataEntity.setBelongType(WfpBelongType.COMPANY.getCode());
            }
        }
    }

    /**
     * When the row is not the active version, its status and version come from the active
     * version's entry. For example, a row with workflowid 101 and activewfid 105 reads entry 105.
     * If 105 is not in the map, which happens when it was neither a row id nor loaded for MONITOR,
     * both fields stay unset.
     */
    private static void setWfStatus(Map<Long, WfpBaseInfoEntity> oaWfMap, RequestListTreeDataEntity treeDataEntity, WfpBaseInfoEntity wfpBaseInfoEntity) {
        if(treeDataEntity.getWorkflowid() != treeDataEntity.getActivewfid()){
            WfpBaseInfoEntity activeInfo = oaWfMap.get(treeDataEntity.getActivewfid());
            Optional.ofNullable(activeInfo).ifPresent(item -> {
                treeDataEntity.setWfStatus(item.getStatus().getCode());
                treeDataEntity.setWfVersion(item.getVersionId());
            });
        }else{
            treeDataEntity.setWfStatus(wfpBaseInfoEntity.getStatus().getCode());
            treeDataEntity.setWfVersion(wfpBaseInfoEntity.getVersionId());
        }
    }

    /**
     * 排序层级树数据
     * @param treeDataList 展示哪些流程
     * @param user 登陆人
     */
    public static void sortRequestListTree(List<RequestListTreeDataEntity> treeDataList,WeaUser user){
        //比较规则
        // 1、OA数据和第三方SDK注册数据在前，其他OFS数据在后，没有流程类型的放到最后
        // 2、按流程类型排序，再按流程类型ID排序，小的在前
        // 3、按流程归属排序，归属值大的在前
        // 4、按流程排序，小的在前
        // 5、按流程ID排序，小的在前
        treeDataList.sort((t1, t2) -> {
            //判断是否是OFS的数据，如果没有类型则视为最后的树
            int t1Type = t1.getWorkflowtype() > 0 ? (t1.getOfsType() == WflRequestOfsTypeEnum.OA.getCode() || t1.getSdkModule() > 0 ? 0 : 1) : 2;
            // Sets the sort group. Group 0 holds rows with a positive type that are OA or have
            // sdkModule > 0, group 1 holds other typed external rows, and group 2 holds any row
            // whose workflowtype is 0. For example, an OA row with type 7 gets 0, an IUT row with
            // type 3 and sdkModule 0 gets 1, and any row with type 0 gets 2.
            int t2Type = t2.getWorkflowtype() > 0 ? (t2.getOfsType() == WflRequestOfsTypeEnum.OA.getCode() || t2.getSdkModule() > 0 ? 0 : 1) : 2;

            //类型大为大,类型小则小
            if (t1Type < t2Type) return -1;
            if (t1Type > t2Type) return 1;

            // Within a group, rows are ordered by the type's display order and then by type id,
            // which keeps rows of the same type together.
            if (t1.getWorkflowtypeorder() < t2.getWorkflowtypeorder()) return -1;
            if (t1.getWorkflowtypeorder() > t2.getWorkflowtypeorder()) return 1;

            if (t1.getWorkflowtype() < t2.getWorkflowtype()) return -1;
            if (t1.getWorkflowtype() > t2.getWorkflowtype()) return 1;

            // Ownership is compared in reverse, so a higher belongType value sorts first.
            if (t1.getBelongType() > t2.getBelongType()) return -1;
            if (t1.getBelongType() < t2.getBelongType()) return 1;

            if (t1.getWorkfloworder() < t2.getWorkfloworder()) return -1;
            if (t1.getWorkfloworder() > t2.getWorkfloworder()) return 1;

            // Workflow id is the last tiebreaker, so rows with different ids never compare as
            // equal.
            if (t1.getWorkflowid() < t2.getWorkflowid()) return -1;
            if (t1.getWorkflowid() > t2.getWorkflowid()) return 1;

            // List.sort is stable, so rows that compare equal keep their input order.
            return 0;
        });
    }
}
