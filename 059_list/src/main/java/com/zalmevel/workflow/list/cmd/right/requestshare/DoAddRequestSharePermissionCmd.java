/*
 * Creates share-permission records for workflow requests, one for each pair of share source and
 * share target, and stores the new ones in batches. execute first drops targets that need an
 * object id but have none. If security levels are on, it loads request and user levels, then fills
 * in node ids the sources lack: the creation node by workflow, or else the current node by
 * request. For each pair it converts the target type, builds a PermissionShareBean, skips beans
 * PermissionShareService already holds, and adds the rest. Sources and targets in the DTO are
 * changed in place (node ids, share types, removed targets).
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;
import com.zalmevel.workflow.list.util.share.ShareUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程共享权限授权 DoAddRequestSharePermissionCmd
 *
 */
public class DoAddRequestSharePermissionCmd extends AbstractCommand<List<PermissionShareBean>> {
    private final Logger logger = LoggerFactory.getLogger(DoAddRequestSharePermissionCmd.class);

    /**
     * 请求参数
     */
    private RequestAddShareDto addShareDto;

    /**
     * 缓存类
     */
    @Resource
    protected BaseCache baseCache;

    @Autowired
    RequestShareDao requestShareDao;

    @Autowired
    RequestBaseInfoDao baseInfoDao;

    @Autowired
    RequestListOperateBaseDao listOperateBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;

    @Autowired
    private WfDeployUtil deployUtil;

    @Autowired
    PermissionShareService permissionShareService;

    /**
     * user is the field inherited from AbstractCommand; execute reads its user id and tenant key
     * throughout, so it must not be null.
     */
    public DoAddRequestSharePermissionCmd(RequestAddShareDto addShareDto, WeaUser user) {
        this.addShareDto = addShareDto;
        this.user = user;
    }

    /**
     * Returns the beans queued for adding, which may be fewer than sources times targets because
     * of security-level filtering and existing shares.
     */
    @Override
    public List<PermissionShareBean> execute(CommandContext commandContext) {
        //参数
        List<RequestShareSourceEntity> shareSourceList = addShareDto.getShareSourceList();//共享源
        List<RequestShareTargetEntity> shareTargetList = addShareDto.getShareTargetList();//共享目标
        // If either list is null or empty, nothing is written and an empty list is returned; if
        // filtering then empties the targets, the loops below simply produce no beans.
        if (CollectionUtils.isEmpty(shareSourceList) || CollectionUtils.isEmpty(shareTargetList)) {
            return new ArrayList<>();
        }
        //过滤需要目标id但目标id为0的共享目标
        shareTargetList.removeIf(item ->
                item == null ||
                        (RequestSharePermissionTargetTypeEnum.targetIdNotZeroType.contains(RequestSharePermissionTargetTypeEnum.getTargetTypeById(item.getShareType())) && item.getShareObjId() == 0)
        );


        //密级控制
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(user);//是否开启密级
        // Both maps stay empty when security levels are off; the check in the pair loop is also
        // guarded by openSecLevel.
        Map<Long, Integer> reqSecLevelMap = new HashMap<>();//流程密级
        Map<Long, Integer> userSecLevelMap = new HashMap<>();//人员最大密级
        if (openSecLevel) {//开启密级共享时才获取
            List<RequestBaseInfoEntity> requestInfoBatchByIds = RequestListBaseDaoUtil.getRequestInfoBatchByIds(shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList()), user.getTenantKey());
            // If a request id appears more than once, the merge function keeps the first entity's
            // level.
            reqSecLevelMap = requestInfoBatchByIds.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, RequestBaseInfoEntity::getSecLevel, (bean1, bean2) -> bean1));//流程密级

            // Only HRM_RESOURCE targets are looked up, so only person targets can ever be skipped
            // by the security-level check below; the map is keyed by user id.
            List<WeaUser> shareUserList = OrgUtil.getUserList(shareTargetList.stream().filter(target -> RequestSharePermissionTargetTypeEnum.getTargetTypeById(target.getShareType()) == RequestSharePermissionTargetTypeEnum.HRM_RESOURCE).map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toList()));
            for (WeaUser weaUser : shareUserList) {
                userSecLevelMap.put(weaUser.getUserId(), RequestListSecLevelUtil.getUserSecLevel(weaUser));//人员最大密级
            }
        }

        //未指定节点时，按流程取创建节点id，按请求取当前节点id
        try {
            // 需要取创建节点的流程id
            List<Long> defShareWfIds = shareSourceList.stream().filter(item -> item.getNodeid() <= 0 &&
                    (item.getWorkflowid() > 0 || (item.getIsCreate() == 1 && item.getCreateWfId() > 0))).map(item -> {
                // A source with isCreate 1 and a positive createWfId contributes createWfId rather
                // than workflowid; sources with a positive nodeid fall into neither list and keep
                // their node.
                if (item.getIsCreate() == 1 && item.getCreateWfId() > 0)
                    return item.getCreateWfId();
                else
                    return item.getWorkflowid();
            }).distinct().collect(Collectors.toList());
            // 需要取当前节点的请求id
            List<Long> unDefShareRequestList = shareSourceList.stream().filter(item -> item.getNodeid() <= 0 &&
                    item.getWorkflowid() <= 0 && (item.getIsCreate() != 1 || item.getCreateWfId() <= 0)
            ).map(RequestShareSourceEntity::getRequestid).distinct().collect(Collectors.toList());
            // 流程id -> 创建节点id
            Map<Long, Long> wf2CreateNodeIdMap = new HashMap<>();
            // 请求id -> 当前节点id
            Map<Long, Long> request2CurrNodeIdMap = new HashMap<>();
            // 获取流程的创建节点ID
            for (Long defShareWfId : defShareWfIds) {
                // One remote call per distinct workflow id; the creation node's id becomes the
                // default node for sources of that workflow.
                wf2CreateNodeIdMap.put(defShareWfId, wfpNodeRest.getCreateNodeBaseInfo(defShareWfId, user.getUserId()).getId());
            }
            // 先从当前用户的待办、已办数据中取节点，剩余的再走获取当前节点逻辑
            if (!CollectionUtils.isEmpty(unDefShareRequestList)) {
                QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
                WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", unDefShareRequestList, true);
                List<RequestListDataEntity> listDataEntityList = listOperateBaseDao.selectUserTodoDoneDatas(queryWrapper, user.getUserId(), user.getTenantKey());
                for (RequestListDataEntity requestListDataEntity : listDataEntityList) {
                    // If several rows exist for one request, the last row's node id wins.
                    request2CurrNodeIdMap.put(requestListDataEntity.getRequestId(), requestListDataEntity.getNodeid());
                    unDefShareRequestList.remove(requestListDataEntity.getRequestId());
                }
                if (!CollectionUtils.isEmpty(unDefShareRequestList)) {
                    //获取非已办和待办的请求的当前节点信息
                    Map<Long, List<WfpNodeBaseEntity>> currentNodeInfo = core4ListRest.getCurrentNodeInfo(unDefShareRequestList, true, user.getUserId());
                    for (Map.Entry<Long, List<WfpNodeBaseEntity>> longListEntry : currentNodeInfo.entrySet()) {
                        // An empty node list maps to 0, which leaves that source without a node;
                        // with several current nodes only the first is used.
                        request2CurrNodeIdMap.put(longListEntry.getKey(), CollectionUtils.isEmpty(longListEntry.getValue()) ? 0L : longListEntry.getValue().get(0).getId());
                    }
                }
            }
            // The three checks run in order and each needs nodeid <= 0, so the first that sets a
            // node wins. Example: nodeid 0, workflowid 5, isCreate 1, createWfId 9: the map holds
            // 9 (unless another source added 5), so the first check misses and the second sets the
            // node of workflow 9.
            for (RequestShareSourceEntity shareSourceEntity : shareSourceList) {
                if (shareSourceEntity.getNodeid() <= 0 && shareSourceEntity.getWorkflowid() > 0 && wf2CreateNodeIdMap.containsKey(shareSourceEntity.getWorkflowid())) {
                    shareSourceEntity.setNodeid(wf2CreateNodeIdMap.get(shareSourceEntity.getWorkflowid()));
                }
                if (shareSourceEntity.getNodeid() <= 0 && shareSourceEntity.getIsCreate() == 1 && shareSourceEntity.getCreateWfId() > 0 && wf2CreateNodeIdMap.containsKey(shareSourceEntity.getCreateWfId())) {
                    shareSourceEntity.setNodeid(wf2CreateNodeIdMap.get(shareSourceEntity.getCreateWfId()));
                }
                //未指定流程的请求，使用当前节点id填充
                if (shareSourceEntity.getNodeid() <= 0 && shareSourceEntity.getWorkflowid() <= 0 && (shareSourceEntity.getIsCreate() != 1 || shareSourceEntity.getCreateWfId() <= 0) && request2CurrNodeIdMap.containsKey(shareSourceEntity.getRequestid())) {
                    shareSourceEntity.setNodeid(request2CurrNodeIdMap.get(shareSourceEntity.getRequestid()));
                }
            }
            logger.info("添加审批共享节点信息获取----shareSourceList：{}，request2CurrNodeIdMap：{}，wf2CreateNodeIdMap：{}，unDefShareRequestList：{}", JSONObject.toJSONString(shareSourceList), request2CurrNodeIdMap, wf2CreateNodeIdMap, unDefShareRequestList);
        } catch (Exception e) {
            // Any failure in node resolution is only logged; sources keep whatever node ids were
            // set before it, and sharing goes on.
            logger.error("计算当前节点信息异常", e);
        }

        List<PermissionShareBean> permissionShareBeanList = new ArrayList<>();
        for (RequestShareSourceEntity shareSourceEntity : shareSourceList) {
            //缓存中记录了当前流程的刷新频次，存在时进行操作
            Object baseCacheOfShare = baseCache.get(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), shareSourceEntity.getWorkflowid()));
            if (baseCacheOfShare != null) {//缓存中存在才进行操作
                int count = DataTransUtil.getIntValue(DataTransUtil.null2String(baseCacheOfShare)); //缓存中 当前流程刷新频次-1
                // The counter is only decremented while positive, so this path never takes it
                // below 0; for example, 3 becomes 2, and 0 stays 0. The value is read again only
                // for the log line.
                if (count > 0) {
                    baseCache.set(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), shareSourceEntity.getWorkflowid()), --count);
                }
                Object countNew = baseCache.get(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), shareSourceEntity.getWorkflowid()));//更新后的缓存
                logger.info("DoAddRequestSharePermissionCmd:DoAddRequestSharePermissionCmd:WorkflowId:{},countNew:{}", shareSourceEntity.getWorkflowid(), countNew);
            }

            Integer reqSecLevel = DataTransUtil.getIntValue(reqSecLevelMap.get(shareSourceEntity.getRequestid()));//流程密级
            for (RequestShareTargetEntity shareTargetEntity : shareTargetList) {
                // A target is skipped only if it is a looked-up person, the request has a positive
                // level and the person's value is greater. Example: request level 2, person 3 is
                // skipped; person 2 or 1 is kept.
                if (openSecLevel && userSecLevelMap.containsKey(shareTargetEntity.getShareObjId()) && reqSecLevel > 0 && userSecLevelMap.get(shareTargetEntity.getShareObjId()) > reqSecLevel) {//已开启密级控制且流程有密级且人员密级值大于流程密级值 不添加共享
                    logger.info("添加审批共享数据过滤低密级人员，审批密级：{}, 人员密级:{}，过滤人员：{}", reqSecLevel, userSecLevelMap.get(shareTargetEntity.getShareObjId()), shareTargetEntity.getShareObjId());
                    continue;
                }
                //转译目标对象所有岗位下类型
                if ((RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType()) == RequestSharePermissionTargetTypeEnum.HRM_JOB_ALL) && shareTargetEntity.getShareTragetType() != 0) {
                    // The target entity itself is rewritten, so the converted type carries over to
                    // the pairs for later sources in the outer loop.
                    RequestListHrmJobLevelEnum hrmJobLevel = RequestListHrmJobLevelEnum.getHrmJobLevelById(shareTargetEntity.getShareTragetType());
                    shareTargetEntity.setShareType(hrmJobLevel.getHrmJobType().getTypeid());
                }
                //转译共享目标相关勾选框内容
                if ((RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType()) == RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT) && !CollectionUtils.isEmpty(shareTargetEntity.getShareCheckBoxList())) {
                    List<Integer> shareCheckBoxList = shareTargetEntity.getShareCheckBoxList();
                    // Two checked boxes map to the combined department-and-sub-and-extra type, and
                    // one box's value is used directly as the type id. Any other count is only
                    // logged, and the type stays HRM_DEPARTMENT.
                    if (shareCheckBoxList.size() == 2) {
                        //部门及下级及其他
                        shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_SUB_AND_EXTRA.getTypeid());
                    } else if (shareCheckBoxList.size() == 1) {
                        shareTargetEntity.setShareType(shareCheckBoxList.get(0));
                    } else {
                        logger.info("共享目标类型为HRM_DEPARTMENT，但是部门共享target异常");
                    }
                }
                // Read after both conversions, so the role and station branches below see the
                // final type.
                RequestSharePermissionTargetTypeEnum targetTypeEnum = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType());
                //组装权限共享对象，后续一次性添加
                PermissionShareBean permissionShareBean = new PermissionShareBean();
                // Fixed module, permission and table values mark these records as workflow request
                // shares.
                permissionShareBean.setModuleId("wfc_share");  //模块id wfc_share
                permissionShareBean.setPermissionId("wfc_share"); //权限id
                permissionShareBean.setTableName("wfc_requestbase"); //资源表名
                permissionShareBean.setSourceType(RequestSharePermissionSourceTypeEnum.RESOURCE.getTypeid());//来源类型
                permissionShareBean.setSourceId(shareSourceEntity.getRequestid());//资源id的值
                //共享相关节点需要根据部署类型进行填充
                if (deployUtil.mustHide(user.getTenantKey())) {
                    permissionShareBean.setSourceSubId(shareSourceEntity.getNodeid());//资源子id 共享时传递的节点id
                } else {
                    permissionShareBean.setSourceSubId(0L);//资源子id 不记录节点
                }
                permissionShareBean.setTargetType(RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType()).getTypeid()); //目标类型
                permissionShareBean.setTargetId(shareTargetEntity.getShareObjId());//目标id
                // Both bounds must be present; a single bound is ignored and neither is set.
                if (shareTargetEntity.getMinSeclevel() != null && shareTargetEntity.getMaxSeclevel() != null) {
                    permissionShareBean.setTargetMinSecLevel(shareTargetEntity.getMinSeclevel()); //共享目标最小密级
                    permissionShareBean.setTargetMaxSecLevel(shareTargetEntity.getMaxSeclevel()); //共享目标最大密级
                }
                // The role level is taken from shareTragetType only for HRM_ROLE_ALL targets.
                if (targetTypeEnum == RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL) {   //角色需要记录角色类别
                    permissionShareBean.setTargetRoleLevel(shareTargetEntity.getShareTragetType());
                }
                //当前用户不能查看签字信息时，从共享权限中移除查看签字信息
                List<Integer> permissionTypeList = new ArrayList<>(shareTargetEntity.getPermissionTypeList());
                if (!shareSourceEntity.isCurrUserCanViewSign()) {
                    Integer typeid = RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid();
                    permissionTypeList.remove(typeid);
                }
                // The remaining permission type ids are combined into the single permission type
                // stored on the bean.
                int permissionType = RequestSharePermissionTypeEnum.getRequestSharePermissionType(SharePermissionUtil.convertSharePermissionType(permissionTypeList));
                permissionShareBean.setPermissionType(permissionType); //权限内容
                // The workflow id serves as the permission config id; it may be 0 or less for
                // sources given only by request.
                permissionShareBean.setPermissionConfigId(shareSourceEntity.getWorkflowid());
                // sourceCreateTime comes from the system clock, while createTime comes from
                // DateTimeUtil's current date.
                permissionShareBean.setSourceCreateTime(new Timestamp(System.currentTimeMillis()));
                long creatorId = user.getUserId();
                permissionShareBean.setCreator(creatorId);//创建人id
                permissionShareBean.setCreateTime(Timestamp.valueOf(DateTimeUtil.getCurrentDate()));//创建时间
                permissionShareBean.setTenantKey(user.getTenantKey());
                //当共享类型为按分部or部门共享岗位时，补充工作流站点
                if (targetTypeEnum == RequestSharePermissionTargetTypeEnum.HRM_JOB_SUBCOMPANY || targetTypeEnum == RequestSharePermissionTargetTypeEnum.HRM_JOB_DEPARTMENT) {
                    // Expected as comma-separated ids, each converted by
                    // DataTransUtil.getLongValue.
                    String targetStationBsIds = shareTargetEntity.getTargetStationBsId();//多个站点id使用,分割
                    List<Long> targetStationBsIdList = Stream.of(targetStationBsIds.split(","))
                            .map(DataTransUtil::getLongValue).collect(Collectors.toList());
                    // With more than one station, each station gets its own copy of the bean, and
                    // the base bean is never stored. Example: "11,12" yields two beans with
                    // station 11 and station 12, each checked for existence separately.
                    if (targetStationBsIdList.size() > 1) {
                        //多个站点时按站点拆分为多条共享
                        for (Long singleTargetStationBsId : targetStationBsIdList) {
                            PermissionShareBean stationShareBean = new PermissionShareBean();
                            BeanUtils.copyProperties(permissionShareBean, stationShareBean);
                            stationShareBean.setTargetStationBsId(singleTargetStationBsId);
                            List<PermissionShareBean> existingShareBeans = permissionShareService.get(stationShareBean);
                            if (CollectionUtils.isEmpty(existingShareBeans)) {
                                permissionShareBeanList.add(stationShareBean);
                            }
                        }
                        //拆分后已经处理好，当前目标不再进行后续处理
                        continue;
                    } else if (targetStationBsIdList.size() == 1) {
                        // A single station id is set on the base bean, which then goes through the
                        // normal existence check below.
                        permissionShareBean.setTargetStationBsId(targetStationBsIdList.get(0));
                    }
                }
                // The bean is looked up with all its fields as built above, and only beans with no
                // existing match are queued.
                List<PermissionShareBean> existingShareBeans = permissionShareService.get(permissionShareBean);
                if (CollectionUtils.isEmpty(existingShareBeans)) {
                    permissionShareBeanList.add(permissionShareBean);
                }
            }
        }

        //拆分（每批不超过999条）
        DataListSplit<PermissionShareBean> permissionShareBeanSplit = new DataListSplit<>(permissionShareBeanList, 999);
        for (List<PermissionShareBean> shareBeanList : permissionShareBeanSplit) {
            long startTime = System.currentTimeMillis();
            permissionShareService.add(shareBeanList);
            logger.info("添加权限耗时:{}", System.currentTimeMillis() - startTime);
        }
        // The returned list holds every bean passed to add, including the per-station copies.
        return permissionShareBeanList;
    }

}
