/*
 * Converts portal list settings into a PortalConfigEntity, turns that config into search
 * conditions or SQL fragments, and fills display fields on list rows. The config comes from one of
 * two sources: a request parameter object, or a component configuration fetched by id over RPC. In
 * both cases the view name resolves to a tab and dimension first, and the sub types, source
 * filter, shown columns and order sets are then derived from them. handlePortalConfigCondition and
 * handleMorePageSqlWhere read the finished config, and transferRequestListData enriches rows with
 * batched lookups. Static helpers reach the injected RPC and DAO fields through
 * portalRequestListUtil, so they depend on init having replaced it with the Spring bean.
 */
package com.zalmevel.workflow.list.util.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.portal.PortalRequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.RequestListAttentionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class PortalRequestListEsUtil {

    private Logger logger = LoggerFactory.getLogger(PortalRequestListEsUtil.class);

    /**
     * Path RPC used per row for workflow names and, through the static reference, to expand
     * workflow ids to all their versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private RequestListDao requestListDao;
    /**
     * Read only through the static reference, in transferUnUserData.
     */
    @Autowired
    private PortalRequestListDataDao portalDataDao;
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;        //核心引擎rpc
    /**
     * Supplies the stored component configuration map that getPortalConfig(String) parses.
     */
    @RpcReference
    private ComponentRest componentRest;    //组件Rest

    /**
     * Starts as a plain instance whose injected fields are null; static methods that use
     * portalDataDao, wfpPathRest or componentRest through it work only after init has run on the
     * Spring bean.
     */
    public static PortalRequestListEsUtil portalRequestListUtil = new PortalRequestListEsUtil();

    @PostConstruct
    public void init() {
        // Publishing the managed bean statically lets the static helpers use the references
        // injected into it.
        portalRequestListUtil = this;
    }


    /**
     * Dimensions for which transferRequestListData loads the user's own per-request rows and takes
     * read mark, copy, agent and reject flags from them instead of from the list row. The list is
     * public and mutable, and the static block fills it once.
     */
    public final static List<RequestListDimensionEnum> unUserListDimension = new ArrayList<>();

    static {
        unUserListDimension.add(RequestListDimensionEnum.SHARE);
        unUserListDimension.add(RequestListDimensionEnum.ATTENTION);
        unUserListDimension.add(RequestListDimensionEnum.ALL);
        unUserListDimension.add(RequestListDimensionEnum.SUBORDINATE);
    }

    /**
     * 转换成个人的数据
     * @param oldDatas
     * @param user
     */
    public static void transferUnUserData(List<PortalRequestListDataEntity> oldDatas,WeaUser user){

        // Replaces, in place, each element of oldDatas with the current user's row for the same
        // request id when the DAO returns one, and keeps the old element otherwise, in the
        // original order. Example: old ids [5, 9] with a user row only for 9 become [old 5, user
        // 9].
        List<PortalRequestListDataEntity> results  = new ArrayList<>();
        if(CollectionUtils.isEmpty(oldDatas)){
            return ;
        }
        // Ids of zero or less are not sent to the DAO.
        List<Long> reqIds = oldDatas.stream()
            .filter(e -> e.getRequestid()>0L)
            .map(PortalRequestListDataEntity::getRequestid)
            .collect(Collectors.toList());
        RequestListDataQueryDto queryDto = new RequestListDataQueryDto();
        // The order string is built from null order params for table alias t1, so the DAO query
        // uses the order RequestListOrderUtil derives for this user without explicit parameters.
        queryDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(null,user,"t1"));
        // Goes through the static bean reference; an empty result returns early and leaves
        // oldDatas untouched.
        List<PortalRequestListDataEntity> newDatas = portalRequestListUtil.portalDataDao.selUserDataByReqIds(user, reqIds,queryDto);
        if(CollectionUtils.isEmpty(newDatas)){
            return ;
        }
        // When the DAO returns several rows for one request id, the first one in the order set
        // above is kept.
        Map<Long, PortalRequestListDataEntity> newDataMap = newDatas.stream().collect(Collectors.toMap(PortalRequestListDataEntity::getRequestid,Function.identity(),(map1, map2) -> map1));
        for (PortalRequestListDataEntity oldData : oldDatas) {
            PortalRequestListDataEntity userData = newDataMap.get(oldData.getRequestid());
            if(userData!=null){
                results.add(userData);
            }else{
                results.add(oldData);
            }
        }
        // results holds one entry per element of oldDatas, so it is non-empty whenever this point
        // is reached; clearing and refilling keeps the caller's list instance instead of returning
        // a new one.
        if(!CollectionUtils.isEmpty(results)) {
            oldDatas.clear();
            oldDatas.addAll(results);
        }

    }


    /**
     * Fills display fields of each row in place and returns the same list, or an empty immutable
     * list for null or empty input. Lookups are batched once before the row loop. Names are loaded
     * only for CREATER or CREATERDEPT, node names only for CURRENTNODE and level display only for
     * REQUESTLEVEL. Title config, level config, level display and stage prefixes are loaded on
     * every call. Each row then gets the requested columns, followed by flags and times that are
     * set whatever columns are requested.
     */
    public List<PortalRequestListDataEntity> transferRequestListData(List<PortalRequestListDataEntity> listData,
                                                                           WeaUser user,
                                                                           RequestListDimensionEnum dimension,
                                                                           List<RequestListSystemColumnEnum> needShowFields) {
        if (listData == null || listData.size() == 0) {
            return Collections.emptyList();
        }
        // Ids keep list order and may repeat; they feed the node name RPC and the per-user DAO
        // lookup.
        List<Long> requestIdList = listData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // 创建人ID列表
        List<Long> createrIdList = listData.stream()
            .filter(child -> child.getCreater()>0L)
            .map(RequestListDataEntity::getCreater)
            .collect(Collectors.toList());


        Map<Long, String> userNameMap = null;
        Map<Long, String> depNameMap = null;
        // 处理创建人ID
        if (needShowFields.contains(RequestListSystemColumnEnum.CREATER) || needShowFields.contains(RequestListSystemColumnEnum.CREATERDEPT)) {
            List<WeaUser> createrList = OrgUtil.getUserList(createrIdList);
            // A user id that appears twice keeps its first name.
            userNameMap = createrList
                    .stream()
                    .collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getUserName, (userId1, userId2) -> userId1));
            // Only positive department ids are resolved; rows with no resolved department get a
            // null department name.
            List<Long> createrdepId = listData.stream().filter(child -> child != null && child.getCreatordept() >0L).map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
            depNameMap = OrgConfig.getDepService().getDepartMentListByIds(createrdepId).stream()
                    .collect(Collectors.toMap(WeaDepartMent::getDepartMentId, dep -> DataTransUtil.null2String(dep.getDepartMentName()), (dep1, dep2) -> dep1));
        }

        // Starts as an empty map, so a failed RPC leaves each current node name null instead of
        // aborting the rows.
        Map<Long, String> currentNodeName = new HashMap<>();
        if (needShowFields.contains(RequestListSystemColumnEnum.CURRENTNODE)) {
            try {
                currentNodeName = core4ListRest.getCurrentNodeName(requestIdList, user.getUserId());
            } catch (Exception e) {
                logger.error("err",e);
            }
        }
        // Stays null unless REQUESTLEVEL is requested, and the REQUESTLEVEL case is the only
        // reader.
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelDisplayEntityMap = null;
        if (needShowFields.contains(RequestListSystemColumnEnum.REQUESTLEVEL)) {
            wfpCustomLevelDisplayEntityMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
        }

        // Distinct ids keep the batch lookups from repeating a workflow.
        List<Long> workflowIdList = listData.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());

        List<Long> currentNodeidList = listData.stream().map(RequestListDataEntity::getNodeid).collect(Collectors.toList());
        // Title config per workflow id; it is used only when a row's request name html has to be
        // built.
        Map<Long, WfpTitleConfigEntity> customTitleConfigMap = RequestListDataUtil.batchGetWfpTitleConfig(workflowIdList, user.getUserId());

        // 批量获取流程级别自定义级别配置
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = RequestListDataUtil.batchGetWfpLevelConfig(workflowIdList, user);

        // 获取自定义紧急程度展示配置
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());

        // 批量获取阶段前缀
        Map<Long, String> wfpPreTitleMap = RequestListDataUtil.batchGetWfpPreTitleMaps(currentNodeidList, user.getUserId());


        // Filled only when at least one row has datasrc 3, and only those rows read it in the
        // WORKFLOWNAME case.
        Map<Long, String> ofsFlowNameMap = null;
        // 处理ofs流程的工作流名称
        List<Long> ofsWfIds = listData.stream()
                .filter(child -> child.getDatasrc() == 3)
                .map(RequestListDataEntity::getWorkflowCode)
                .collect(Collectors.toList())
                .stream()
                .map(DataTransUtil::getLongValue)
                .collect(Collectors.toList());
        // The lookup ids are the workflowCode values of datasrc 3 rows converted to long, while
        // the row loop reads the map with the row's workflowid, so a name appears only where the
        // two keys match.
        if (!CollectionUtils.isEmpty(ofsWfIds)) {
            ofsFlowNameMap = OfsDataUtil.getOfsMuliFlowName(ofsWfIds, user);
        }

        // Keyed by request id; if the DAO returns the same id twice, the later row wins.
        Map<Long,RequestListDataVoEntity> userDataMap = new LinkedHashMap<>();
        // The same membership test is repeated in the row loop to choose between userDataMap and
        // the list row as the source of the flags.
        if (unUserListDimension.indexOf(dimension) >=0) {
            // The third argument is whatever RequestListUtil.needPartJob returns for this user,
            // passed on unchanged.
            List<RequestListDataVoEntity> userDataList = requestListDao.getUserDataList(requestIdList, user, RequestListUtil.needPartJob(user));
            for (RequestListDataVoEntity requestListDataVoEntity : userDataList) {
                userDataMap.put(requestListDataVoEntity.getRequestid(),requestListDataVoEntity);
            }
        }
        // Each row has its own try. An exception stops enrichment for that row only, and the list
        // is still returned with whatever was already set.
            for (PortalRequestListDataEntity data : listData) {
            try {
                // Columns are filled in needShowFields order; enum values without a case reach
                // default and change nothing.
                for (RequestListSystemColumnEnum curFiled : needShowFields) {
                    switch (curFiled) {
                        case REQUESTNAME:
                            // A non-empty html title on the row is kept. An empty one is built
                            // from title config, matched level config, level display and stage
                            // prefix, and falls back to the plain request name when the result is
                            // empty.
                            String requestnamehtml = data.getRequestnamehtml();
                            if (StringUtils.isEmpty(requestnamehtml)) {
                                // 流程级别自定义级别
                                List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(data.getWorkflowid());
                                // The workflow's level config list and the row's request level
                                // select one config entry, which may be absent.
                                WfpLevelListTitleRpcDto wfpCustomLevelConfig = RequestListDataUtil.getWfpCustomLevelConfig(wfpCustomLevelConfigList, data.getRequestlevel());
                                // 自定义级别
                                WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(data.getRequestlevel());
                                // 阶段前缀
                                String wfpPreTitle = wfpPreTitleMap.get(data.getNodeid());

                                // getRequestNameHtml receives the row, the workflow's title
                                // config, the matched level config, the display entry for the
                                // row's level and the prefix for its node.
                                requestnamehtml = RequestListDataUtil.getRequestNameHtml(data,
                                        customTitleConfigMap.get(Long.valueOf(data.getWorkflowid())),
                                        wfpCustomLevelConfig,
                                        wfpCustomLevelEntity,
                                        wfpPreTitle,user);
                                if(StringUtils.isEmpty(requestnamehtml)){
                                    requestnamehtml = data.getRequestname();
                                }
                                data.setRequestnamehtml(requestnamehtml);
                            }
                            // The tag-free title is derived on each pass, also when the html came
                            // with the row.
                            data.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestnamehtml));

                            break;
                        case CREATER:
                            // userNameMap is set here because CREATER in needShowFields enabled
                            // the batch lookup; creators not found get null.
                            data.setCreatername(userNameMap.get(data.getCreater()));
                            break;
                        case CREATERDEPT:
                            // depNameMap is set for the same reason; a department missing from the
                            // batch result yields null.
                            String depName = depNameMap.get(data.getCreatordept());
                            data.setCreatorDepName(depName);
                            break;
                        case CURRENTNODE:
                            // Rows with datasrc 3 keep the current node they already carry; other
                            // rows take the engine name, which is null when the RPC failed or had
                            // no entry.
                            if(data.getDatasrc() == 3){
                                data.setCurrentnode(data.getCurrentnode());
                            }else{
                                long requestid = data.getRequestid();
                                data.setCurrentnode(currentNodeName.get(requestid));
                            }
                            break;
                        case WORKFLOWNAME:
                            // datasrc 3 rows use the batch map built above, and the other rows
                            // call the path RPC once per row.
                            if (data.getDatasrc() == 3) {
                                data.setWorkflowname(ofsFlowNameMap.get(data.getWorkflowid()));
                            } else {
                                data.setWorkflowname(wfpPathRest.getWorkflowName(data.getWorkflowid(), user.getUserId()));
                            }
                            break;
                        case FLOW_STATUS:
                            // Archived statuses show the localized FINISH label and every other
                            // status NOTFINISH, each with its enum description as fallback text.
                            if (RequestFlowStatusEnum.isArchive(data.getFlowstatus())) {
                                data.setFlowstatusShow(SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.FINISH.getLabelid(), user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.FINISH.getDesc()));
                            } else {
                                data.setFlowstatusShow(SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getLabelid(), user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getDesc()));
                            }
                            break;
                        case REQUESTLEVEL:
                            // The display entry for the row's numeric level is null when none is
                            // configured, and getRequestLevelShow receives that null.
                            WfpCustomLevelRpcDto wfpCustomLevelEntity = wfpCustomLevelDisplayEntityMap.get(data.getRequestlevel());
                            data.setRequestlevelShow(RequestListDataUtil.getRequestLevelShow(data.getRequestlevel(), wfpCustomLevelEntity, user));
                            break;
                        default:
                            break;
                    }

                }
                // Stays 0 only when the dimension uses user data but the DAO returned no row for
                // this request.
                int readMark = 0;
                if (unUserListDimension.indexOf(dimension) >= 0) {//其它的标识 从重复查询获取
                    // For these dimensions the read mark, copy, agent and reject values all come
                    // from the user's own row, not from the list row.
                    RequestListDataVoEntity dataVoEntity = userDataMap.get(data.getRequestid());
                    if(dataVoEntity!=null){
                        // The else branch passes the same set of inputs taken from the list row,
                        // so the two paths differ only in which row they read; the enum result is
                        // stored as its code.
                        readMark =  RequestListReadMarkUtil.getReadMark(user, dataVoEntity.getRequestid(), dataVoEntity.getViewdatetime(), dataVoEntity.getLastCommonDateTime(), dataVoEntity.getLastfeedbackoperator(), dataVoEntity.getNeedwfback(), dataVoEntity.getIsprocessed(), dataVoEntity.getIsremark(), dataVoEntity.getUserid(), RequestListDimensionUtil.showOverSet(user),dataVoEntity.getMinOverDateTime()).getCode();
                        // isCopy tests preisremark once isremark reaches OPERATED's code.
                        data.setCopy(isCopy(dataVoEntity.getIsremark(), dataVoEntity.getPreisremark()));
                        // Agent is true when isremark grants agent rights or the row carries a
                        // positive beagentuserid.
                        data.setAgent(OperateRemarkEnum.isAgentRight(dataVoEntity.getIsremark()) || dataVoEntity.getBeagentuserid() > 0L);
                        // The reject flag is copied from the user row only for a to-do remark;
                        // otherwise the list row's own value stays.
                        if (OperateRemarkEnum.isToDoRight(OperateRemarkEnum.getOperateRemark(dataVoEntity.getIsremark()))) {
                            //驳回，代办标红
                            data.setIsbereject(dataVoEntity.getIsbereject());
                        }
                    }
                }else{
                    // Same computation as above, fed from the list row itself.
                    readMark = RequestListReadMarkUtil.getReadMark(user, data.getRequestid(), data.getViewdatetime(), data.getLastCommonDateTime(), data.getLastfeedbackoperator(), data.getNeedwfback(), data.getIsprocessed(), data.getIsremark(), data.getUserid(), RequestListDimensionUtil.showOverSet(user),data.getMinOverDateTime()).getCode();
                    data.setCopy(isCopy(data.getIsremark(), data.getPreisremark()));
                    data.setAgent(OperateRemarkEnum.isAgentRight(data.getIsremark()) || data.getBeagentuserid() > 0L);
                    // Here the reject flag is cleared for rows whose remark is not a to-do, so a 1
                    // survives only on to-do rows. Example: isbereject 1 with a non to-do isremark
                    // becomes 0.
                    if (data.getIsbereject() == 1 && !OperateRemarkEnum.isToDoRight(OperateRemarkEnum.getOperateRemark(data.getIsremark()))) {
                        //驳回，代办要标红, 其他ok
                        data.setIsbereject(0);
                    }
                }
                data.setReadMark(readMark);
                // In the ATTENTION dimension each row counts as watched without a lookup; other
                // dimensions check attention per row.
                data.setWatched(dimension == RequestListDimensionEnum.ATTENTION||RequestListAttentionUtil.isAttentioned(data.getRequestid(), user));
                /**设置是否超时*/
                LocalDateTime userOvertime = data.getMinOverDateTime();
                // Overdue requires an earliest overtime that lies before now; a null overtime
                // means not overdue.
                data.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
                /**设置个人超时时间*/
                data.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime, user));
                // The raw overtime is kept next to the user-converted value set on the previous
                // step.
                data.setCurUserOverTime(userOvertime);
                RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(data.getFlowstatus());
                // Submit time is set for every status except a DRAFT whose triggerSource is 0.
                // Example: a DRAFT with triggerSource 1 still gets its create time formatted.
                if (!(flowStatus == RequestFlowStatusEnum.DRAFT && data.getTriggerSource() == 0)) {
                    data.setSubmitDateTime(DateTimeUtil.format(data.getCreatedatetime()));
                }
                // finished is only ever set to true here, so a row that arrives with finished true
                // keeps it even without a finish time.
                if (null != data.getFinishdatetime()) {
                    data.setFinished(true);
                }
                // datasrc 3 rows take operatedatetime as last feedback time, or receivedatetime
                // when that is null; other rows keep their own value.
                data.setLastfeedbackdatetime(data.getDatasrc() == 3 ? data.getOperatedatetime() == null ? data.getReceivedatetime() : data.getOperatedatetime() : data.getLastfeedbackdatetime());

            } catch (Exception e) {
                logger.error("err",e);
            }
            }
        // The caller's list instance, mutated in place.
        return listData;
    }


    /**
     * Looks the implementation up in the service registry and casts it to the handler interface.
     */
    private RequestTitleParseHandler getRequestTitleParseHandler() {
        return (RequestTitleParseHandler) ServiceUtil.getService(RequestTitleParseHandlerImpl.class);
    }

    /**
     * At or above OPERATED's code the previous remark is tested for CC, and below it the current
     * remark.
     */
    private boolean isCopy(int isremark, int preisremark) {
        if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
            return OperateRemarkEnum.isCC(preisremark);
        } else {
            return OperateRemarkEnum.isCC(isremark);
        }
    }

    public static List<Long> getAllVersionWfIDs(List<Long> oldWfIds,WeaUser user) {
        // Expands the ids through the path RPC, reached via the static bean reference.
        return portalRequestListUtil.wfpPathRest.getAllVersionWfId(oldWfIds, user.getUserId());
    }


    /**
     *
     * 功能描述:新旧参数转换
     * 参数: [portalListParam]
     */
    public static PortalConfigEntity getPortalConfig(PortalRequestListParamEntity portalListParam ){
        // Only a null parameter returns null; getFilterParam is dereferenced next without a check,
        // so a non-null parameter needs a non-null filter param.
        if (portalListParam == null) {return null;}
        PortalConfigEntity configEntity = new PortalConfigEntity();
        String viewType = portalListParam.getFilterParam().getType();

        // Sets viewType and curDimension first, because handle2Check and the column lookup below
        // both read them.
        handleCurDimension(viewType, configEntity);
        handle2Check(portalListParam.getFilterParam().getChecks(), configEntity, configEntity.getViewType());
        String source = portalListParam.getSourceType();
        // An unknown source id leaves sourceType and sourceValues unset; source ids are copied
        // only for a recognized type with a non-empty id list.
        PortalSelectTypeEnum selectEnum = PortalSelectTypeEnum.getTypeById(source);
        if (selectEnum != null) {
           configEntity.setSourceType(PortalSelectTypeEnum.getTypeById(source));
            if(!CollectionUtils.isEmpty(portalListParam.getSourceIds())){
                configEntity.setSourceValues(portalListParam.getSourceIds());
            }
        }

        //解析显示列配置数据
        configEntity.setNeedShowColumns(new ArrayList<>());
        // Each data index resolves against the current dimension. requestname and
        // lastCommonDateTime fall back to REQUESTNAME and FEEDBACK_DATE, and other unresolved
        // indexes are dropped. With no fields at all, the base portal field set is used.
        List<String> fields = portalListParam.getFileds();
        if(!CollectionUtils.isEmpty(fields)){
            for (String dataindex : fields) {
                RequestListSystemColumnEnum columnEnum = RequestListSystemColumnEnum.getFieldEnumByDataIndex(dataindex, configEntity.getCurDimension());
                if (columnEnum != null) {
                    configEntity.getNeedShowColumns().add(columnEnum);
                }else{
                    if("requestname".equals(dataindex)){
                        configEntity.getNeedShowColumns().add(RequestListSystemColumnEnum.REQUESTNAME);
                    }
                    if("lastCommonDateTime".equals(dataindex)){
                        configEntity.getNeedShowColumns().add(RequestListSystemColumnEnum.FEEDBACK_DATE);
                    }
                }
            }
        }else{
            configEntity.getNeedShowColumns().addAll(RequestListSystemColumnEnum.getBasePortalSupportedField());
        }

        // Orders start empty; the overtime entry is added when the raw checks string contains
        // SHOWOVERTIME's id as a substring.
        configEntity.setOrderSets(new ArrayList<>());
        if (portalListParam != null && portalListParam.getFilterParam() != null && StringUtils.isNotEmpty(portalListParam.getFilterParam().getChecks()) && portalListParam.getFilterParam().getChecks().contains(PorDimensionSubEnum.SHOWOVERTIME.getId()+"")) {
            RequestListOrderEntity requestListOrderEntity = new RequestListOrderEntity();
            // Descending here, with sortOrder -1, below the 0-based numbers given to the
            // configured orders.
            requestListOrderEntity.setAsc(false);
            requestListOrderEntity.setOrderKey("minovertime");
            requestListOrderEntity.setSortOrder(-1);
            configEntity.getOrderSets().add(requestListOrderEntity);
        }
        List<PortalRequestListOrderParamEntity> orderParams = portalListParam.getOrderParam();
        if(!CollectionUtils.isEmpty(orderParams)){
            // i counts only accepted columns, so sort orders stay contiguous. Example:
            // [requestname, unknown, lastCommonDateTime] gives REQUESTNAME at 0 and FEEDBACK_DATE
            // at 1.
            int i = 0;
            for (PortalRequestListOrderParamEntity orderParamEntity : orderParams) {
                RequestListSystemColumnEnum orderColumn = null;
                if ("requestname".equals(orderParamEntity.getProperty())) {
                    orderColumn = RequestListSystemColumnEnum.REQUESTNAME;
                }else if ("lastCommonDateTime".equals(orderParamEntity.getProperty())) {
                    orderColumn = RequestListSystemColumnEnum.FEEDBACK_DATE;
                }else{
                    // Other properties resolve by data index alone, without the dimension that the
                    // column lookup above uses.
                    orderColumn = RequestListSystemColumnEnum.getSystemColumnByDataindex(orderParamEntity.getProperty());
                }
                if (orderColumn != null) {
                    RequestListOrderEntity orderEntity = new RequestListOrderEntity();
                    orderEntity.setSortOrder(i);
                    // The column's orderkey, not the property name, becomes the order key.
                    orderEntity.setOrderKey(orderColumn.getOrderkey());
                    orderEntity.setAsc(orderParamEntity.isAsc());
                    configEntity.getOrderSets().add(orderEntity);
                    i++;
                }
            }
        }
        if (StringUtils.isNotEmpty(portalListParam.getCountType())) {
            // countType is set only for a non-empty id, through the enum lookup.
            configEntity.setCountType(FlowCenterCountTypeEnum.getCountEnumById(portalListParam.getCountType()));
        }
        return configEntity;
    }

    /**
     * Fills subTypes from the comma-free checks string. PORTAL_FEEDBACK returns before subTypes is
     * set. tabEnum must be non-null; null checks count as empty.
     */
    public static void handle2Check(String checks, PortalConfigEntity configEntity,RequestListInitDimensionTabEnum tabEnum) {
        if (RequestListInitDimensionTabEnum.PORTAL_FEEDBACK == tabEnum) {
            return;
        }
        // A new list replaces any sub types set earlier, such as the empty list
        // getPortalConfig(String) sets.
        configEntity.setSubTypes(new ArrayList<>());
        checks = StringUtils.defaultString(checks);
        //配置 checks
        List<PorDimensionSubEnum> subTypeList = PorDimensionSubEnum.getSubTypeList(tabEnum.getTabid() + "");
        if(!CollectionUtils.isEmpty(subTypeList)){
            for (PorDimensionSubEnum porDimensionSubEnum : subTypeList) {
                if (configEntity.getCurDimension()!=RequestListDimensionEnum.MINE&&porDimensionSubEnum != PorDimensionSubEnum.SHOWOVERTIME
                        &&configEntity.getViewType()!=RequestListInitDimensionTabEnum.PORTAL_CY
                        &&configEntity.getViewType()!=RequestListInitDimensionTabEnum.PORTAL_FEEDBACK) {
                    // String.contains is a substring test on the raw checks, so an id that sits
                    // inside a longer id also counts as present.
                    if(checks.contains(porDimensionSubEnum.getId())){
                        //已勾选的不加入
                        continue;
                    }else{
                        configEntity.getSubTypes().add(porDimensionSubEnum);
                    }
                }
                else{
                    if(checks.contains(porDimensionSubEnum.getId())){
                        configEntity.getSubTypes().add(porDimensionSubEnum);
                    }
                }
            }
        }
    }

    /**
 *
 * 功能描述:组件配置转换
 * 参数: [compId]
 */
public static PortalConfigEntity getPortalConfig(String compId){
    // Only the empty string returns early; a null compId still reaches the RPC.
    if ("".equals(compId)) {return null;}

    List<RequestListOrderEntity> orderData = new ArrayList<>();
    PortalConfigEntity configEntity = new PortalConfigEntity();
    // The config is fetched through the static bean reference and read as a loosely typed map. The
    // casts below assume each key holds the expected shape and throw ClassCastException otherwise.
    // A null data map returns null.
    Map<String, Object> configdata = (Map<String, Object>)portalRequestListUtil.componentRest.getComponentConfigById(compId).getData();
    if (configdata == null) {return null;}

    //1.viewtype部分
    String searchModel = DataTransUtil.null2String(configdata.get("searchModel"));
    String viewType = "";
    String checks = "";
    // The category model takes the tab from searchCategory and the checks from the checkbox value.
    // Any other model, including a missing one, means view type all with no checks.
    if ("category".equals(searchModel)) {
        viewType = DataTransUtil.null2String(configdata.get("searchCategory"));
        // handle2Check replaces this empty list unless the resolved view is PORTAL_FEEDBACK.
        configEntity.setSubTypes(new ArrayList<>());
        Map<String, Object> checksMap = (Map<String, Object>)configdata.get("searchCategoryCheckBox") ;
        if (checksMap != null) {
            checks = DataTransUtil.null2String(checksMap.get("value"));
        }
    }else{
        viewType = "all";
    }

    handleCurDimension(viewType, configEntity);
    // handle2Check reads the view type and dimension that handleCurDimension has just set.
    handle2Check(checks, configEntity,configEntity.getViewType());

    //2.工作流来源部分
    String source = (String)configdata.get("workflowSource");
    PortalSelectTypeEnum selectEnum = PortalSelectTypeEnum.getTypeById(source);
    if (selectEnum != null) {
       configEntity.setSourceType(PortalSelectTypeEnum.getTypeById(source));
        // workflowType entries carry ids as strings, and getBrowserIds keeps only positive parsed
        // ids.
        List<Map<String,String>> sourceValues = (List<Map<String, String>>)configdata.get("workflowType");

        if(!CollectionUtils.isEmpty(sourceValues)) {

            List<Long> browserIds = getBrowserIds(sourceValues);
            configEntity.setSourceValues(browserIds);
        }
    }

    //3.列表字段部分
    configEntity.setNeedShowColumns(new ArrayList<>());
    // listField replaces the empty default only when at least one id resolves for the current
    // dimension. There is no fallback to the base field set and no requestname alias, unlike the
    // parameter path.
    List<Map<String,String>> showColumnsMap =(List<Map<String, String>>)configdata.get("listField");

    if(!CollectionUtils.isEmpty(showColumnsMap)) {

        List<RequestListSystemColumnEnum> field = getField(showColumnsMap, configEntity.getCurDimension());
        if (!CollectionUtils.isEmpty(field)) {
            configEntity.setNeedShowColumns(field);
        }
    }

    //4.排序部分
    configEntity.setOrderSets(new ArrayList<>());
    // The overtime order here is ascending and keyed off the parsed subTypes, while the parameter
    // path sorts it descending off the raw checks string.
    if(!CollectionUtils.isEmpty(configEntity.getSubTypes())&& configEntity.getSubTypes().contains(PorDimensionSubEnum.SHOWOVERTIME)){
        RequestListOrderEntity requestListOrderEntity = new RequestListOrderEntity();
        requestListOrderEntity.setAsc(true);
        requestListOrderEntity.setOrderKey("minovertime");
        requestListOrderEntity.setSortOrder(-1);
        configEntity.getOrderSets().add(requestListOrderEntity);
    }
    //根据order转换
    List<Map<String, String>> orderDatas = (List<Map<String, String>>)configdata.get("order");
    if(!CollectionUtils.isEmpty(orderDatas)) {

        // Returns resolved orders numbered from 0, or an empty list when no id resolves.
        List<RequestListOrderEntity> orderSets = getOrderData(orderDatas, configEntity.getCurDimension());

        if (!CollectionUtils.isEmpty(orderSets)) {
            configEntity.getOrderSets().addAll(orderSets);
            // t1.requestid descending is appended after the configured orders, with sortOrder 1
            // however many orders precede it.
            configEntity.getOrderSets().add(new RequestListOrderEntity("t1.requestid", false, 1));
        }
    }

    // Filter conditions are parsed only for the ALL dimension; other dimensions ignore the filter
    // key.
    if (RequestListDimensionEnum.ALL == configEntity.getCurDimension()) {
        List<Map<String, Object>> conditionsMap = (List<Map<String, Object>>)configdata.get("filter");
        if(!CollectionUtils.isEmpty(conditionsMap)) {
            handleAllTabConditions(conditionsMap, configEntity);
        }
    }

    return configEntity;
}

/**
 *
 * 功能描述:全部页签的过滤条件处理
 * 参数:[conditionsMap, configEntity]
 */
private static void handleAllTabConditions(List<Map<String, Object>> conditionsMap, PortalConfigEntity configEntity) {

    // Collects conditions by id into one search params object. Each case creates its list only
    // while empty, so repeated ids append to the same list. Unknown ids are ignored, and a missing
    // id makes the String switch throw NullPointerException.
    RequestListSearchParams searchParams = new RequestListSearchParams();
    for (Map<String, Object> condition : conditionsMap) {
        String id = (String)condition.get("id");
        switch(id){
            case "requestname"://名称
               if(CollectionUtils.isEmpty(searchParams.getRequestname())){
                   searchParams.setRequestname(new ArrayList<>());
               }
                // Each entry becomes one text condition, with its func mapped through
                // convertFunOpt.
                List<Map<String,Object>> contentList = (List<Map<String, Object>>)condition.get("conditions");
                if(!CollectionUtils.isEmpty(contentList)) {
                    for (Map<String, Object> map : contentList) {
                        RequestListSystemSearchParams requestNameParams = new RequestListSystemSearchParams();
                        String func = (String) map.get("func");
                        String value = (String) map.get("value");
                        requestNameParams.setContent(value);
                        requestNameParams.setTerm(convertFunOpt(func));
                        searchParams.getRequestname().add(requestNameParams);
                    }
                }
               break;
            case "creator"://申请人
               if(CollectionUtils.isEmpty(searchParams.getCreator())){
                   searchParams.setCreator(new ArrayList<>());
               }
                List<Map<String,Object>> creatorContentList = (List<Map<String, Object>>)condition.get("conditions");
                if(!CollectionUtils.isEmpty(creatorContentList)) {
                    // Reset per entry, so an entry that yields no id is skipped.
                    for (Map<String, Object> map : creatorContentList) {
                        String valueId = "";
                        RequestListSystemSearchParams creatorParams = new RequestListSystemSearchParams();
                        creatorParams.setBrowserDatas(new ArrayList<>());
                        RequestListBrowserSearchData creatorBrowser = new RequestListBrowserSearchData();

                        String func = (String) map.get("func");
                        // A value containing the {userid} placeholder becomes the current user's
                        // id. The custombyhander type passes the raw value, and any other type
                        // uses the first browser item's id.
                        if (DataTransUtil.null2String(map.get("value")).contains("{userid}")) {
                            valueId = OrgUtil.getCurrentUser().getUserId() + "";
                        } else {
                            String type = DataTransUtil.null2String(map.get("type"));
                            if("custombyhander".equals(type)){
                                valueId = DataTransUtil.null2String( map.get("value") );
                            }else{
                                List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("value");
                                if(!CollectionUtils.isEmpty(value)){
                                    // Only the first selected item counts; further items in the
                                    // value list are not used.
                                    valueId = (String)value.get(0).get("id");
                                }
                            }

                        }
                        if(!"".equals(valueId)){
                            creatorBrowser.setId(valueId);
                            creatorParams.getBrowserDatas().add(creatorBrowser);
                            creatorParams.setTerm(convertFunOpt(func));
                            searchParams.getCreator().add(creatorParams);
                        }

                    }
                }
               break;
            case "createdatetime"://创建日期
               if(CollectionUtils.isEmpty(searchParams.getCreatedatetime())){
                   searchParams.setCreatedatetime(new ArrayList<>());
               }
                List<Map<String,Object>> createDateContentList = (List<Map<String, Object>>)condition.get("conditions");

                if(!CollectionUtils.isEmpty(createDateContentList)) {
                    for (Map<String, Object> map : createDateContentList) {
                        RequestListSystemSearchParams createDateParams = new RequestListSystemSearchParams();
                        String func = (String) map.get("func");
                        // Date values pass through as the list the component sent, in its order.
                        List<String> value = (List<String>) map.get("value");
                        createDateParams.setDateContent(value);
                        createDateParams.setTerm(convertFunOpt(func));
                        searchParams.getCreatedatetime().add(createDateParams);
                    }
                }
               break;
            case "creatordept"://申请部门

               if(CollectionUtils.isEmpty(searchParams.getCreatordept())){
                   searchParams.setCreatordept(new ArrayList<>());
               }
                List<Map<String,Object>> creatorDeptContentList = (List<Map<String, Object>>)condition.get("conditions");
                if(!CollectionUtils.isEmpty(creatorDeptContentList)) {
                    for (Map<String, Object> map : creatorDeptContentList) {
                        String valueId = "";
                        RequestListSystemSearchParams creatorDeptParams = new RequestListSystemSearchParams();
                        creatorDeptParams.setBrowserDatas(new ArrayList<>());
                        RequestListBrowserSearchData creatorDeptBrowser = new RequestListBrowserSearchData();
                        String func = (String) map.get("func");

                        // The department placeholder must equal {departmentid} exactly, unlike the
                        // creator case, which matches {userid} anywhere in the value.
                        if("{departmentid}".equals(DataTransUtil.null2String(map.get("value")))){
                            valueId = OrgUtil.getCurrentUser().getDepartMentId()+"";
                        }else{
                            String type = DataTransUtil.null2String(map.get("type"));
                            if("custombyhander".equals(type)){
                                valueId = DataTransUtil.null2String( map.get("value") );
                            }else{
                                List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("value");
                                if(!CollectionUtils.isEmpty(value)){
                                    valueId = (String)value.get(0).get("id");
                                }
                            }

                        }
                        if(!"".equals(valueId)){
                            creatorDeptBrowser.setId(valueId);
                            creatorDeptParams.getBrowserDatas().add(creatorDeptBrowser);
                            creatorDeptParams.setTerm(convertFunOpt(func));
                            searchParams.getCreatordept().add(creatorDeptParams);
                        }

                    }
                }

               break;
            case "finishdatetime"://归档日期

               if(CollectionUtils.isEmpty(searchParams.getFinishdatetime())){
                   searchParams.setFinishdatetime(new ArrayList<>());
               }
                List<Map<String,Object>> finishDateContentList = (List<Map<String, Object>>)condition.get("conditions");
                if(!CollectionUtils.isEmpty(finishDateContentList)) {
                    for (Map<String, Object> map : finishDateContentList) {
                        RequestListSystemSearchParams finishDateParams = new RequestListSystemSearchParams();
                        String func = (String) map.get("func");
                        List<String> value = (List<String>)map.get("value");
                        // Same shape as the create date case, stored under finishdatetime.
                        finishDateParams.setDateContent(value);
                        finishDateParams.setTerm(convertFunOpt(func));
                        searchParams.getFinishdatetime().add(finishDateParams);
                    }
                }
               break;
            case "flowstatus"://流程状态
               if(CollectionUtils.isEmpty(searchParams.getFlowstatus())){
                   searchParams.setFlowstatus(new ArrayList<>());
               }
                List<Map<String,Object>> flowStatusContentList = (List<Map<String, Object>>)condition.get("conditions");
                if(!CollectionUtils.isEmpty(flowStatusContentList)) {
                    for (Map<String, Object> map : flowStatusContentList) {
                        RequestListSystemSearchParams flowStatusParams = new RequestListSystemSearchParams();
                        // Each entry wraps its single value in multiContent, so two status entries
                        // give two separate conditions, not one condition with two values.
                        flowStatusParams.setMultiContent(new ArrayList<>());
                        String func = (String) map.get("func");
                        String value = (String)map.get("value");
                        flowStatusParams.setTerm(convertFunOpt(func));
                        flowStatusParams.getMultiContent().add(value);
                        searchParams.getFlowstatus().add(flowStatusParams);
                    }
                }
               break;
       }
    }
    // Stored even when every case above produced empty lists.
    configEntity.setConditions(searchParams);
}

/**
 *
 * 功能描述:字段转换
 * 参数: [func]
 */
private static String convertFunOpt(String func) {
    // Names without a case pass through unchanged, e.g. eq stays eq; contains becomes in, and a
    // null func throws NullPointerException at the switch.
    switch (func) {
        case "endWith":
            func = "likeleft";
            break;
        case "startWith":
            func = "likeright";
            break;
        case "contains":
            func = "in";
            break;
        case "uncontains":
            func = "notlike";
            break;
        case "neq":
            func = "ne";
            break;

    }
    return func;
}

/**
 * Resolves a view name or numeric tab id into the tab enum and its portal dimension. Empty text
 * means PORTAL_ALL with ALL. A known name is first turned into its tab id string, and any other
 * text is parsed as an int tab id. Example: done becomes PORTAL_DONE's id, then PORTAL_DONE and
 * its dimension. A null viewType throws at the switch.
 */
private static void handleCurDimension( String viewType,PortalConfigEntity configEntity) {
   if ("".equals(viewType)) {
            configEntity.setCurDimension(RequestListDimensionEnum.ALL);
            configEntity.setViewType(RequestListInitDimensionTabEnum.PORTAL_ALL);
    }else{
        switch (viewType) {
            case "todo":
                viewType = RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid() + "";
                break;
            case "done":
                viewType = RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid() + "";
                break;
            case "draft":
                viewType = RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid() + "";
                break;
            case "mine":
                viewType = RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid() + "";
                break;
            case "share":
                viewType = RequestListInitDimensionTabEnum.PORTAL_SHARE.getTabid() + "";
                break;
            case "attention":
                viewType = RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabid() + "";
                break;
            case "subordinate":
                viewType = RequestListInitDimensionTabEnum.PORTAL_SUBORDINATES.getTabid() + "";
                break;
            case "all":
                viewType = RequestListInitDimensionTabEnum.PORTAL_ALL.getTabid() + "";
                break;

        }
        // Whatever getTabByTabId returns for an id with no tab is stored as the view type and also
        // used for the dimension lookup.
        RequestListInitDimensionTabEnum viewTypeEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(viewType));
        configEntity.setViewType(viewTypeEnum);
        RequestListDimensionEnum portalDimension = RequestListInitDimensionTabEnum.getPortalDimension(viewTypeEnum);
        configEntity.setCurDimension(portalDimension);
    }
}


/**
 * Same name-to-tab mapping as handleCurDimension, but it only returns the tab and sets no
 * dimension.
 */
public static RequestListInitDimensionTabEnum getCurTabEnum( String viewType){//导航
    if ("".equals(viewType)) {
        return RequestListInitDimensionTabEnum.PORTAL_ALL;
    }else{
        switch (viewType) {
            case "todo":
                viewType = RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid() + "";
                break;
            case "done":
                viewType = RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid() + "";
                break;
            case "draft":
                viewType = RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid() + "";
                break;
            case "mine":
                viewType = RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid() + "";
                break;
            case "share":
                viewType = RequestListInitDimensionTabEnum.PORTAL_SHARE.getTabid() + "";
                break;
            case "attention":
                viewType = RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabid() + "";
                break;
            case "subordinate":
                viewType = RequestListInitDimensionTabEnum.PORTAL_SUBORDINATES.getTabid() + "";
                break;
            case "all":
                viewType = RequestListInitDimensionTabEnum.PORTAL_ALL.getTabid() + "";
                break;

        }
        return RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(viewType));
    }
}

public static <T> void handleMorePageSqlWhere(PortalConfigEntity portalConfigEntity, QueryWrapper<T> queryWrapper){
    RequestListDimensionEnum dimension = portalConfigEntity.getCurDimension();
    String dimensionSql = RequestListDimensionUtil.getDimensionSql(dimension, null);
    // With a false condition argument, apply adds nothing, so an empty dimension SQL leaves the
    // wrapper unchanged.
    queryWrapper.apply(!StringUtils.isEmpty(dimensionSql),dimensionSql);

    switch (dimension) {
        case TODO:
            queryWrapper.apply(" t1.isremark < 100 ");

            break;
        case DONE:
            queryWrapper.apply("isremark >= 100");
            break;
        case MINE:
            queryWrapper.apply(" t1.userid = t1.creater ");
            break;
        case DRAFT:
            queryWrapper.apply(" t1.isremark < 100 ");

            break;
        default:
            break;
    }
}


/**
 * Ids resolve as in the parameter path, with aliases for requestname and lastCommonDateTime and a
 * dimension-aware lookup for the rest; unresolved ids are skipped and do not consume a sort
 * number.
 */
private static List<RequestListOrderEntity> getOrderData(List<Map<String, String>> orderDataMap, RequestListDimensionEnum dimensionEnum) {
    List<RequestListOrderEntity> orderEntities = new ArrayList<>();
    int i = 0;
    for (Map<String, String> order : orderDataMap) {
        RequestListOrderEntity orderEntity = new RequestListOrderEntity();
        String id = DataTransUtil.null2String(order.get("id"));
        String orderType = DataTransUtil.null2String(order.get("orderType"));
        RequestListSystemColumnEnum field = null;
        if( "requestname".equals(id)){
            field = RequestListSystemColumnEnum.REQUESTNAME;
        }else if("lastCommonDateTime".equals(id)){
            field = RequestListSystemColumnEnum.FEEDBACK_DATE;
        }else {
            field = RequestListSystemColumnEnum.getFieldEnumByDataIndex(id, dimensionEnum);
        }
        if (field != null) {
            orderEntity.setOrderKey(field.getOrderkey());
            orderEntity.setSortOrder(i);
            // Only DESC, in any case, sorts descending; a blank or other orderType sorts
            // ascending.
            orderEntity.setAsc(!"DESC".equalsIgnoreCase(orderType));
            orderEntities.add(orderEntity);
            i++;
        }
    }
    return orderEntities;
}


/**
 * Unresolved ids are dropped, and the order follows listField.
 */
private static List<RequestListSystemColumnEnum> getField(List<Map<String, String>> fieldMap, RequestListDimensionEnum dimensionEnum) {
    List<RequestListSystemColumnEnum> fields = new ArrayList<>();
    for (Map<String, String> curMap : fieldMap) {
        String id = DataTransUtil.null2String(curMap.get("id"));
        RequestListSystemColumnEnum field = RequestListSystemColumnEnum.getFieldEnumByDataIndex(id, dimensionEnum);
        if (field != null) {
            fields.add(field);
        }
    }
    return fields;
}

private static List<Long> getBrowserIds(List<Map<String, String>> sourceValue) {

        List<Long> sourceIds = new ArrayList<>();
        for (Map<String, String> map : sourceValue) {
            String idStr = DataTransUtil.null2String (map.get("id"));
            // Ids whose parsed value is not above zero are skipped.
            long longValue = DataTransUtil.getLongValue(idStr);
            if(longValue >0 ){
                sourceIds.add(longValue);
            }
        }
        return sourceIds;
}

    public static PortalConfigEntity generateTestData(){
        PortalConfigEntity portalConfigEntity = new PortalConfigEntity();
        portalConfigEntity.setCurDimension(RequestListDimensionEnum.TODO);
        portalConfigEntity.setViewType(RequestListInitDimensionTabEnum.PORTAL_TODO);
        portalConfigEntity.setSubTypes(new ArrayList<>(Arrays.asList(PorDimensionSubEnum.SHOWCY)));
        portalConfigEntity.setSourceType(PortalSelectTypeEnum.IN_WORKFLOWID);
        portalConfigEntity.setSourceValues(new ArrayList<>(Arrays.asList(631068375472365569L)));
        return portalConfigEntity;
    }


/**
 *
 * 功能描述: 处理配置信息，转变成sql条件集合
 * 参数: [portalConfigEntity, user, mustList]
 */
public static void handlePortalConfigCondition( PortalConfigEntity portalConfigEntity, WeaUser user,
                                               List<BaseConditionEntity> mustList) {

        // Appends to mustList in place, which must therefore be mutable. Sub type conditions come
        // first, then the workflow source filter, then, for ALL, the parsed advanced conditions.
        List<PorDimensionSubEnum> subTypes = portalConfigEntity.getSubTypes();//子标签
        if (!CollectionUtils.isEmpty(subTypes)) {
            // SHOWCC, SHOWFORWARD and SHOWCY each exclude a set of isRemark codes, and SHOWREJECT
            // excludes isBereject 1. SHOWFINISH excludes and FINISH includes the same three
            // archive statuses. UNFINISH includes DRAFT, APPROVAL, REJECT and PENDING_APPROVE. Sub
            // types without a case add nothing.
            for (PorDimensionSubEnum porDimensionSubEnum : subTypes) {
                switch (porDimensionSubEnum) {
                    case SHOWCC:// 抄送标签
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(30, 31, 70, 71),QueryOpertorEnum.NOTIN));
                        break;
                    case SHOWFORWARD://转发标签
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(40, 41, 80, 81),QueryOpertorEnum.NOTIN));
                        break;
                    case SHOWREJECT://驳回标签
                        mustList.add(new BaseConditionEntity("operateLogData.isBereject", Collections.singletonList(1),QueryOpertorEnum.NOTEQ));
                        break;
                    case SHOWCY://传阅标签
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(20, 21, 60, 61),QueryOpertorEnum.NOTIN));
                        break;
                    case SHOWFINISH://未办结流程
                        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(), RequestFlowStatusEnum.OUT_OF_DATE.getCode()),QueryOpertorEnum.NOTIN));
                        break;
                    case UNFINISH://未办结流程
                        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.APPROVAL.getCode(), RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()),QueryOpertorEnum.IN));
                        break;
                    case FINISH://已办结流程
                        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(), RequestFlowStatusEnum.OUT_OF_DATE.getCode()),QueryOpertorEnum.IN));
                        break;
                }
            }
        }
        // Source filters apply only with a non-empty value list and a non-null source type.
        List<Long> sourceValues = portalConfigEntity.getSourceValues();//工作流来源集合
        if (!CollectionUtils.isEmpty(sourceValues)) {
            List<Long> sourceIds = new ArrayList<>();//具体的工作流集合


            PortalSelectTypeEnum typeEnum = portalConfigEntity.getSourceType();
            if (typeEnum != null) {
                switch (typeEnum) {
                    case IN_WORKFLOWID://工作流
                    case NOTIN_WORKFLOWID:
                        // The expanded id list from getAllVersionWfIDs, not the configured list,
                        // is what the IN or NOT IN condition uses.
                        List<Long> allVersionWfIDs = getAllVersionWfIDs(sourceValues, user);//获取所有版本的工作流id
                        sourceIds.addAll(allVersionWfIDs);

                        if (typeEnum.isIn()) {
                            mustList.add(new BaseConditionEntity("workflowId", allVersionWfIDs,QueryOpertorEnum.IN));
                        }else{
                            mustList.add(new BaseConditionEntity("workflowId", allVersionWfIDs,QueryOpertorEnum.NOTIN));
                        }
                        break;
                    case IN_NODEID://流转节点
                    case NOTIN_NODEID:
                        // Node ids are matched as given against the operate log node id.
                        if (typeEnum.isIn()) {
                            mustList.add(new BaseConditionEntity("operateLogData.nodeId", sourceValues,QueryOpertorEnum.IN));
                        }else{
                            mustList.add(new BaseConditionEntity("operateLogData.nodeId", sourceValues,QueryOpertorEnum.NOTIN));

                        }
                        break;
                    case IN_WORKFLOWTYPE://工作流类型
                        sourceIds.addAll(sourceValues);
                        String chidsqlin = sourceIds.contains(-1L) ? "workflowtype is null or " : " ";
                        // Workflow type ids are matched as given, including -1 when present.
                        mustList.add(new BaseConditionEntity("workflowType", sourceIds,QueryOpertorEnum.IN));
                        break;
                    case NOTIN_WORKFLOWTYPE:
                        sourceIds.addAll(sourceValues);
                        String chidsqlnotin = sourceIds.contains(-1L) ? "workflowtype is null or " : " ";
                        mustList.add(new BaseConditionEntity("workflowType", sourceIds,QueryOpertorEnum.NOTIN));
                        break;
                }
            }

        }
        FlowCenterCountTypeEnum countType = portalConfigEntity.getCountType();
        if (countType != null) {

        }
        // Advanced conditions are parsed only for ALL and only when handleAllTabConditions stored
        // them; they are joined with and, using alias t1.
        if (RequestListDimensionEnum.ALL == portalConfigEntity.getCurDimension() && portalConfigEntity.getConditions() != null) {
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            RequestListSearchAdEsUtil.parseSearchAdCondition(searchConditionEntity, mustList, user, RequestListDimensionEnum.ALL, "t1");
        }
    }

}
