/*
 * Static helpers for building lists of not-yet-operated participants. They map user ids to display
 * names, with a pseudo-user for the robot, and collect robot operator names per request from node
 * robot settings over RPC. They also decide whether third-party sdk data is shown, and reload
 * participant rows from the database by request id and cid. The class is a Spring component whose
 * injected DAOs and RPC clients are reached from static methods through the instance stored in
 * init. Those methods therefore depend on the container having created the bean and run
 * @PostConstruct.
 */
package com.zalmevel.workflow.unoperator.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.UnOperatorDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.unoperator.dao.RequestUnOperatorDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 未操作者工具类
 */
@Component
public class UnOperatorUtil {
    private static final Logger logger = LoggerFactory.getLogger(UnOperatorUtil.class);

    /**
     * Stays null until init runs; static methods that dereference it before then throw
     * NullPointerException.
     */
    private static UnOperatorUtil unOperatorUtil;

    @PostConstruct
    public void init() {
        // Publishes the container-managed bean to the static field so that static methods can
        // reach its injected fields.
        unOperatorUtil = this;
    }

    @Resource
    private RequestUnOperatorDao unOperatorDao;

    /** 机器人设置RPC接口 **/
    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;

    @Resource
    private RequestUnOperatorDao requestUnOperatorDao;

    @RpcReference(group = "workflow")
    private WfpSdkShowSetRest wfpSdkShowSetRest;


    /**
     *  获取 UserNameMap
     */
    public static Map<Long,String> getUserNameMap(List<Long> useridList, WeaUser user){
        // Builds a map from user id to user name. The caller's list is edited in place, with every
        // id equal to 0 removed before the lookup. The robot's name from RobotUtil is then added
        // under id 0. When ids repeat the first entry wins, and null names become empty strings.
        Map<Long,String> usernameMap = new HashMap<>();
        try{
            // 移除useridList中的0
            useridList.removeIf(item -> item == 0);

            //个人信息
            List<WeaUser> userList = Optional.ofNullable(OrgUtil.getUserList(useridList)).orElse(new ArrayList<>());
            // The robot pseudo-user is added last, so it takes key 0 only if no earlier entry has
            // that id.
            WeaUser robot = new WeaUser();
            // 设置机器人名称
            robot.setUserName(RobotUtil.getRoboter(user).getUserName());
            //机器人用户id
            robot.setUserId(0L);
            // If the list from OrgUtil cannot be added to, the exception is caught below and an
            // empty map is returned.
            userList.add(robot);
            usernameMap= userList.stream()
                    .filter(Objects::nonNull)
                    .filter(singleUser -> singleUser.getUserId() != null)
                    .collect(Collectors.toMap(WeaUser::getUserId, item -> Optional.ofNullable(item.getUserName()).orElse("")
                            , (userid1,userid2) -> userid1));


        } catch (Exception e){
            // The assignment above happens only after collect succeeds, so any failure, including
            // a null element unboxed in removeIf, returns the empty map.
            logger.error("usernameMap resolve error!----useridList:" + useridList);
            logger.error("err", e);
            return usernameMap;
        }
        return usernameMap;
    }

    /**
     * 获取机器人名称
     * @param user
     * @param requestId
     * @param userIdList
     * @return
     */
    public static String getRobotName(WeaUser user,Long requestId, List<Long> userIdList){
        // Returns an empty string unless the list contains the robot id 0. Otherwise it loads the
        // request's node rows and makes one RPC per distinct node id. Each node's robot operator
        // name is appended with no separator, e.g. names A and B give AB.
        StringBuilder resName = new StringBuilder();
        if (userIdList.contains(0L)) {
            // 查询requestId对应的节点信息
            List<OperateEntity> operateEntities = unOperatorUtil.unOperatorDao.findNodeIdByRequestId(requestId,user.getTenantKey());
            //节点编号
            List<Long> nodeIds = operateEntities.stream().map(OperateEntity::getNodeId).distinct().collect(Collectors.toList());
            // The first row's workflow id is used for every node, and 0 when the request has no
            // rows.
            Optional<OperateEntity> first = operateEntities.stream().findFirst();
            // 获取流程编号
            long workflowId = first.map(OperateEntity::getWorkflowId).orElse(0L);
            //获取机器节点信息
            for (Long nodeId : nodeIds){
                WfpNodeRobotSetDTO nodeRobotSetInfo = unOperatorUtil.wfpNodeRobotSetRest.getNodeRobotSetInfo(workflowId, nodeId, user.getTenantKey(), user.getLanguageId());
                logger.info("RequestListUnOperatorCmd:getRobotName:{}",nodeRobotSetInfo.getRnsOperatorName());
                resName.append(nodeRobotSetInfo.getRnsOperatorName());
            }
        }
        return resName.toString();
    }

    /**
     * 批量获取机器人名称
     * @param user
     * @param unOperatorsInfo
     * @return
     */
    public static Map<Long,String> getRobotNames(WeaUser user,  List<UnOperatorDto> unOperatorsInfo){
        // Maps each distinct request id in the input to the concatenated robot operator names of
        // the nodes its rows reference. One query fetches node rows for all requests and one batch
        // RPC fetches the robot settings, instead of the per-node calls in getRobotName. If the
        // RPC throws, the error is logged and every request maps to an empty string.
        Map<Long,String> resMap = new HashMap<>();
        Set<Long> requestIds = unOperatorsInfo.stream().map(UnOperatorDto::getRequestId).collect(Collectors.toSet());
        // An empty input returns an empty map before the query and the RPC.
        if (CollectionUtils.isEmpty(requestIds)){
            return resMap;
        }
        long nodeInfoStart = System.currentTimeMillis();
        // 查询requestId对应的节点信息
        List<OperateEntity> operateEntities = unOperatorUtil.unOperatorDao.findNodeIdByRequestIds(requestIds,user.getTenantKey());
        logger.info("abc:::RequestListUnOperatorCmd查询节点信息耗时{}ms",(System.currentTimeMillis()-nodeInfoStart));
        //节点编号
        List<Long> nodeIds = operateEntities.stream().map(OperateEntity::getNodeId).distinct().collect(Collectors.toList());
        List<WfpNodeRobotSetDTO> batchRobotName = new ArrayList<>();
        // With no node rows the RPC is skipped, and each request still gets an entry holding an
        // empty string.
        if (!CollectionUtils.isEmpty(nodeIds)){
            try {
                long rpcStart = System.currentTimeMillis();
                batchRobotName = unOperatorUtil.wfpNodeRobotSetRest.getBatchRobotSetOperatorName(nodeIds, user.getTenantKey(), user.getLanguageId());
                logger.info("abc:::RequestListUnOperatorCmd  rpc耗时{}ms",System.currentTimeMillis()-rpcStart);
            }catch (Exception e){
                logger.error("RequestListUnOperatorCmd:{}",JSON.toJSONString(e));
            }

        }
        logger.info("RequestListUnOperatorCmd:getRobotNames:{},nodeIds:{}", JSON.toJSONString(batchRobotName),JSON.toJSONString(nodeIds));
        for (Long requestId:requestIds){
            // This request's node ids are filtered from the rows already fetched, so no further
            // query runs per request.
            List<Long> requestNodeIds = operateEntities.stream().filter(o -> o.getRequestId() == requestId).map(OperateEntity::getNodeId).collect(Collectors.toList());
            StringBuilder robotName = new StringBuilder();
            // Names are appended in the order of the RPC result, not in the request's node order,
            // with no separator; for nodes 11 and 12 named A and B the entry is AB.
            batchRobotName.stream().filter(item -> requestNodeIds.contains(item.getNodeId())).forEach(item -> {
                robotName.append(item.getRnsOperatorName());
            });
            resMap.put(requestId,robotName.toString());
        }
        return resMap;
    }

    /**
     * Falls back to a new empty DTO when the current module is not workflow or the RPC throws;
     * otherwise returns the RPC result for the user's id, which showSdkInfo checks for null.
     */
    private static WfpSdkShowSetRpcDTO getSdkSetting(WeaUser user){
        int module = ModuleUtil.getModule();
        if (ModuleType.WORKFLOW.getType() != module){
            logger.info("非流程模块不聚合显示,module:{}",module);
            return new WfpSdkShowSetRpcDTO();
        }
        try {
            return unOperatorUtil.wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
        }catch (Exception e){
            logger.error("聚合设置获取异常：user:{}",JSONObject.toJSONString(user));
            return new WfpSdkShowSetRpcDTO();
        }
    }

    /**
     * 获取第三方节点是否展示的相关设置
     * @param user 操作人
     * @return true、false
     */
    public static boolean showSdkInfo(WeaUser user){
        WfpSdkShowSetRpcDTO sdkSetting = getSdkSetting(user);
        if (sdkSetting == null){
            return false;
        }
        // No sdk module is set on the judge DTO here, so only the settings themselves decide the
        // result.
        RequestJudgeOfsDto judgeSdkDto = new RequestJudgeOfsDto();
        judgeSdkDto.setUser(user);
        judgeSdkDto.setWfpSdkShowSetRpcDTO(sdkSetting);
        return showSdkData(judgeSdkDto);
    }
    /**
     * 是否是第三方的数据
     * @param judgeSdkDto 设置、请求信息
     * @return true、false
     */
    private static boolean showSdkData(RequestJudgeOfsDto judgeSdkDto){
        int module = ModuleUtil.getModule();
        if (ModuleType.WORKFLOW.getType() != module){
            logger.info("非流程模块不聚合显示,module:{}",module);
        }
        if (judgeSdkDto == null){
            return false;
        }
        //流程列表、不查聚合数据
        if (judgeSdkDto.getSdkModuleEnum() != null && SdkModuleEnum.WORKFLOW == judgeSdkDto.getSdkModuleEnum()){
            return false;
        }
        // True only when settings exist, enableShow equals 1 and at least one sdk module is in
        // range.
        return judgeSdkDto.getWfpSdkShowSetRpcDTO() != null &&
                judgeSdkDto.getWfpSdkShowSetRpcDTO().getEnableShow() == 1 &&
                !CollectionUtils.isEmpty(judgeSdkDto.getWfpSdkShowSetRpcDTO().getRangeSdkModule());
    }

    /**
     * 获取全部未操作人
     *
     * @param unOperatorsInfo 外部数据提供
     * @param  ofsUnOperatorsInfo 外部数据提供 sdk类型
     * @return 最终的用户信息
     */
    public static List<UnOperatorDto> handleUnOperatorInfoWithConcat(WeaUser user, List<UnOperatorDto> unOperatorsInfo, List<UnOperatorDto> ofsUnOperatorsInfo) {
        //所有外部提供的未操作者数据
        if (!CollectionUtils.isEmpty(unOperatorsInfo)) {
            //requestId 集合
            List<Long> unoperatorReqIdList = new ArrayList<>();
            // The ids from every comma-separated idStr are pooled into one list; blank strings are
            // skipped and each piece is converted by DataTransUtil.getLongValue.
            List<Long> unoperatorCidList = new ArrayList<>();
            //填充unoperatorReqIdList
            unOperatorsInfo.stream().map(UnOperatorDto::getRequestId).filter(Objects::nonNull).forEach(unoperatorReqIdList::add);
            //填充unoperatorCidList
            unOperatorsInfo.stream().map(UnOperatorDto::getIdStr).forEach(e->{
                if(StringUtils.isNotBlank(e)){
                    List<Long> idStrList = Stream.of(e.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                    unoperatorCidList.addAll(idStrList);
                }
            });
            // 根据requestId、idStr查询未操作者
            if (!CollectionUtils.isEmpty(unoperatorReqIdList)) {
                // Filters on tenant, current module and delete_type 0, with request id and cid
                // each in the pooled lists. Because the lists are pooled, inputs (r1, "5") and
                // (r2, "6") also match a row for r1 with cid 6.
                QueryWrapper unopQueryWrapper = new QueryWrapper();
                unopQueryWrapper.eq("tenant_key",user.getTenantKey());
                unopQueryWrapper.eq("module",ModuleUtil.getModule());
                unopQueryWrapper.in("delete_type",0);
                WorkflowPageUtil.wrapperIn(unopQueryWrapper,"requestid",unoperatorReqIdList,true);
                WorkflowPageUtil.wrapperIn(unopQueryWrapper,"cid",unoperatorCidList,true);
                // The caller's list is replaced by the query result rather than merged with it;
                // when every request id is null, the input list is kept as given.
                unOperatorsInfo = unOperatorUtil.requestUnOperatorDao.selectUnOperatorByReqIdAndCId(unopQueryWrapper);
            }
        }
        //所有sdk类型的未操作者数据
        if (!CollectionUtils.isEmpty(ofsUnOperatorsInfo)) {
            //sdk类型的cid集合
            Map<Long, List<Long>> ofsUnoperatorCidMap = ofsUnOperatorsInfo.stream().map(UnOperatorDto::getIdStr).filter(StringUtils::isNotBlank)
                    .map(e->Arrays.stream(e.split(",")).map(Long::valueOf).collect(Collectors.toList()))
                    .flatMap(Collection::stream).collect(Collectors.groupingBy(e->e));
            // The grouped map serves only as a non-empty test, and it is empty when every idStr is
            // blank. Its Long.valueOf parsing throws NumberFormatException on any non-numeric
            // piece, and nothing here catches it.
            if (!ofsUnoperatorCidMap.isEmpty()) {
                //sdk类型的及requestId
                List<Long> ofsUnoperatorReqIdList = new ArrayList<>();
                // Gathered the same way as the main branch, so ofs ids are likewise pooled across
                // all rows.
                List<Long> ofsUnoperatorCidList = new ArrayList<>();
                //填充ofsUnoperatorReqIdList
                ofsUnOperatorsInfo.stream().map(UnOperatorDto::getRequestId).filter(Objects::nonNull).forEach(ofsUnoperatorReqIdList::add);
                //填充ofsUnoperatorCidList
                ofsUnOperatorsInfo.stream().map(UnOperatorDto::getIdStr).forEach(e->{
                    if(StringUtils.isNotBlank(e)){
                        List<Long> idStrList = Stream.of(e.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                        ofsUnoperatorCidList.addAll(idStrList);
                    }
                });
                // 根据requestId、idStr查询未操作者
                if (!CollectionUtils.isEmpty(ofsUnoperatorReqIdList)) {
                    // The ofs query uses the columns request_id and id and has no module filter,
                    // unlike the main query.
                    QueryWrapper ofsUnopQueryWrapper = new QueryWrapper();
                    ofsUnopQueryWrapper.eq("tenant_key",user.getTenantKey());
                    ofsUnopQueryWrapper.in("delete_type",0);
                    WorkflowPageUtil.wrapperIn(ofsUnopQueryWrapper,"request_id",ofsUnoperatorReqIdList,true);
                    WorkflowPageUtil.wrapperIn(ofsUnopQueryWrapper,"id",ofsUnoperatorCidList,true);
                    ofsUnOperatorsInfo = unOperatorUtil.requestUnOperatorDao.selectOfsUnOperatorByReqIdAndCId(ofsUnopQueryWrapper);
                    // A fresh list is created when the main input was null or empty, so the ofs
                    // rows alone are returned.
                    if (CollectionUtils.isEmpty(unOperatorsInfo)) {
                        unOperatorsInfo = new ArrayList<>();
                    }
                    // Ofs rows are appended after the main rows, with no deduplication between the
                    // two sets.
                    unOperatorsInfo.addAll(ofsUnOperatorsInfo);
                }
            }
        }
        // When neither branch ran a query, the caller's original list comes back unchanged, and it
        // may be null.
        return unOperatorsInfo;
    }
}
