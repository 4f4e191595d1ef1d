/*
 * Validates, converts and checks permissions for the parameters of workflow request operations
 * before they are passed to the core request services. The static methods need no bean state: they
 * null-check incoming parameter objects, copy operation DTOs into RequestParamDataEntity or
 * RequestCirculateParamEntity, and check receiver ID lists against the organisation services. The
 * instance methods fetch a per-user service through ServiceUtil.getService on every call and
 * delegate to it for authority checks, right-menu button checks and receiver-range filtering.
 * verifyCreateRequestAuth also uses the RPC-injected wfpPathRest, so it has to be called on the
 * container-managed bean.
 */
package com.zalmevel.workflow.core.util.publicApi;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.core.flow.PersonnelLimitEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.ReceiverRangeFilterEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.RequestRightMenuEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcCommParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestDeleteParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.RequestRightMenuService;
import com.zalmevel.workflow.core.services.RequestTurnTodoService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRightMenuServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestTurnTodoServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestOperateCheckUtil {

    /**
     * Remote path-definition service from the "workflow_engine" group. It is read only in
     * verifyCreateRequestAuth, to add workflow existence, lock and status details when create
     * authority is denied.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    private static Logger logger = LoggerFactory.getLogger(RequestOperateCheckUtil.class);

    /**
     * Returns false when either argument is null and true otherwise. Both arguments are logged as
     * JSON before the check, so every call pays for serialization.
     */
    public static boolean baseCheck(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        logger.info("参数1：{}，参数2：{}", JSON.toJSONString(wfcOperateData), JSON.toJSONString(employee));
        if (wfcOperateData == null || employee == null) {
            return false;
        }
        return true;
    }


    /**
     * Same null rule as the other baseCheck overloads, applied to the common parameter entity.
     */
    public static boolean baseCheck(WfcCommParamEntity wfcOperateData, SimpleEmployee employee) {
        logger.info("参数1：{}，参数2：{}", JSON.toJSONString(wfcOperateData), JSON.toJSONString(employee));
        if (wfcOperateData == null || employee == null) {
            return false;
        }
        return true;
    }

    /**
     * Same null rule, applied to the delete parameter entity.
     */
    public static boolean baseCheck(WfcRequestDeleteParamDataEntity wfcOperateData, SimpleEmployee employee) {
        logger.info("参数1：{}，参数2：{}", JSON.toJSONString(wfcOperateData), JSON.toJSONString(employee));
        if (wfcOperateData == null || employee == null) {
            return false;
        }
        return true;
    }
    /**
     * Passes only when the operate-data check passes and the form data is also non-null. The
     * inputs are logged twice, because the inner overload logs them again.
     */
    public static boolean baseCheck(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        logger.info("参数1：{}，参数2：{}", JSON.toJSONString(wfcOperateData), JSON.toJSONString(employee));
        if (baseCheck(wfcOperateData, employee) && formDataDto != null){
            return true;
        }
        return  false;
    }

    /**
     * Copies the operation fields one to one into a fresh RequestParamDataEntity. Only the
     * smart-approval flag and the comment are derived rather than copied.
     */
    public static RequestParamDataEntity tranParam(WfcRequestOperateParamDataEntity wfcOperateData) {
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestName(wfcOperateData.getRequestName());
        requestParamDataEntity.setRequestId(wfcOperateData.getRequestId());
        requestParamDataEntity.setWorkflowId(wfcOperateData.getWorkflowId());
        requestParamDataEntity.setRequestName(wfcOperateData.getRequestName());
        requestParamDataEntity.setModuleType(wfcOperateData.getModuleType());
        requestParamDataEntity.setSecLevel(wfcOperateData.getSecLevel());
        requestParamDataEntity.setSecValidity(wfcOperateData.getSecValidity());
        requestParamDataEntity.setRequestLevel(wfcOperateData.getRequestLevel());
        requestParamDataEntity.setRemark(wfcOperateData.getRemark());
        requestParamDataEntity.setSpecialRejectType(wfcOperateData.getSpecialRejectType());
        requestParamDataEntity.setModuleDataId(wfcOperateData.getModuleDataId());
        // Smart approval needs a non-empty allRequestParams map whose "isSmartApproval" value
        // hutool converts to true. For example, {"isSmartApproval":"true"} gives true, while a
        // missing key or an empty or null map gives false.
        requestParamDataEntity.setSmartApproval(MapUtils.isNotEmpty(wfcOperateData.getAllRequestParams()) && Convert.toBool(wfcOperateData.getAllRequestParams().get("isSmartApproval"), false));
        requestParamDataEntity.setBusinessData(wfcOperateData.getBusinessData());
        // If the caller sent no Comment, one is built from the remark, with both content and
        // at-content set to it. Downstream code therefore always receives a non-null comment.
        if (wfcOperateData.getComment() != null) {
            requestParamDataEntity.setComment(wfcOperateData.getComment());
        } else {
            Comment comment = new Comment();
            comment.setContent(wfcOperateData.getRemark());
            comment.setImAtContent(wfcOperateData.getRemark());
            requestParamDataEntity.setComment(comment);
        }

        requestParamDataEntity.setEmailApproveParam(wfcOperateData.getEmailApproveParam());

        return requestParamDataEntity;
    }


    /**
     * Runs the plain conversion first and then overwrites the workflow id with the one from the
     * verified authority data. The authority's workflow and current node win over anything the
     * caller supplied.
     */
    public static RequestParamDataEntity tranParam(WfcRequestOperateParamDataEntity wfcOperateData , RequestUserAuthorityDataEntity userAuth) {
        RequestParamDataEntity requestParam = tranParam(wfcOperateData);
        requestParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestParam.setWorkflowId(userAuth.getWorkflowId());
        return requestParam;
    }

    /**
     * Reads "workflowId" and "userCurrentNodeId" out of the common-parameter map as longs. It also
     * marks the parameter as not a create, meaning the operation works on an existing request.
     */
    public static void setWfIdAndNodeId(RequestParamDataEntity requestParamDataEntity, Map<String, Object> commonParam) {
        requestParamDataEntity.setUserCurrentNodeId(DataTransUtil.getLongValue(commonParam.get("userCurrentNodeId")));
        requestParamDataEntity.setWorkflowId(DataTransUtil.getLongValue(commonParam.get("workflowId")));
        requestParamDataEntity.setCreate(false);
    }

    /**
     * 获取抄送的参数实体
     *
     * @param receiveOperatorInfos
     * @param commonParam
     * @param wfcOperateData
     * @return
     */
    public static RequestCirculateParamEntity getCirculateParam(List<Map<String, Object>> receiveOperatorInfos, Map<String, Object> commonParam, WfcRequestOperateParamDataEntity wfcOperateData) {
        // Builds the circulate (copy-to) request from the resolved receiver list, the node and
        // workflow ids in commonParam, and the request id.
        RequestCirculateParamEntity requestCirculateParamEntity = new RequestCirculateParamEntity();
        requestCirculateParamEntity.setReceiveOperatorInfos(receiveOperatorInfos);
        requestCirculateParamEntity.setUserCurrentNodeId(DataTransUtil.getLongValue(commonParam.get("userCurrentNodeId")));
        requestCirculateParamEntity.setRequestId(wfcOperateData.getRequestId());
        requestCirculateParamEntity.setCirculateNeedBack(false);
        // The source is fixed to "circulate" for every request this method builds.
        requestCirculateParamEntity.setSrc("circulate");
        requestCirculateParamEntity.setWorkflowId(DataTransUtil.getLongValue(commonParam.get("workflowId")));
        requestCirculateParamEntity.setComment(wfcOperateData.getComment());
        requestCirculateParamEntity.setRemark(wfcOperateData.getRemark());
        // The Comment held by wfcOperateData is reused, so the setters below change the caller's
        // object. Its content and at-content always end up equal to the remark, whether or not a
        // comment was supplied.
        Comment comment = wfcOperateData.getComment();
        if (comment == null) {
            comment = new Comment();
            comment.setContent(wfcOperateData.getRemark());
            comment.setImAtContent(wfcOperateData.getRemark());
        }
        comment.setImAtContent(wfcOperateData.getRemark());
        comment.setContent(wfcOperateData.getRemark());
        requestCirculateParamEntity.setComment(comment);
        // Each of these Boolean options counts as true only when it is non-null and true. A null
        // value becomes false.
        requestCirculateParamEntity.setAllowCirculate(wfcOperateData.isAllowForward() != null && wfcOperateData.isAllowForward());
        requestCirculateParamEntity.setCirculateNeedBack(wfcOperateData.isNeedWfBack() != null && wfcOperateData.isNeedWfBack());
        requestCirculateParamEntity.setAllowAnnotation(wfcOperateData.isAllowAnnotation() != null && wfcOperateData.isAllowAnnotation());
        return requestCirculateParamEntity;
    }


    /**
     * @param userCurrentNodeId
     * @param workflowId
     * @param requestId
     * @param user
     * @param menuTypes
     * @return
     * @deprecated
     */
    @Deprecated
    public boolean judgeBtnRight(long userCurrentNodeId, long workflowId, long requestId, WeaUser user, List<WfpMenuType> menuTypes) {
        try {
            // Reduces the wanted menu types to their enum names, so they can be compared with the
            // string menutype of each right-menu entry.
            Set<String> menuTypeNames = menuTypes.stream().
                    map(Enum::name)
                    .collect(Collectors.toSet());
            RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
            requestViewParam.setCreate(false);
            requestViewParam.setRequestId(requestId);
            requestViewParam.setUserCurrentNodeId(userCurrentNodeId);
            requestViewParam.setWorkflowId(workflowId);
            // Loads the right menus that the flow page service shows for this request, node and
            // workflow as a non-create view.
            WeaResult<Map<String, Object>> rightMenu = getViewService(user).getRightMenu(requestViewParam);
            if (rightMenu.getData() != null) {
                Map<String, Object> data = rightMenu.getData();
                // The "rightMenus" entry is cast without a check. A missing list or any other
                // failure inside the try block ends in the catch and yields false.
                List<RequestRightMenuEntity> nodeMenus = (List<RequestRightMenuEntity>) data.get("rightMenus");
                for (RequestRightMenuEntity nodeMenu : nodeMenus) {
                    String menutype = nodeMenu.getMenutype();
                    // Returns true on the first menu whose type matches any wanted name. It is
                    // false when nothing matches or the result data is null.
                    if (menuTypeNames.contains(menutype)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return false;

    }

    public boolean judgeSpecifiedBtnRight(WfcRequestOperateParamDataEntity wfcOperateData, RequestUserAuthorityDataEntity userAuthData, WeaUser user, List<WfpMenuType> menuTypes) {
        // Uses only the request id from the operation data and delegates to the id-based overload.
        return this.judgeSpecifiedBtnRight(wfcOperateData.getRequestId(), userAuthData, user, menuTypes);
    }

    public boolean judgeSpecifiedBtnRight(long requestId, RequestUserAuthorityDataEntity userAuthData, WeaUser user, List<WfpMenuType> menuTypes) {
        // The view parameter carries only the request id. The right-menu service decides, from the
        // already verified authority data, whether any of the given menu types is available.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        RequestRightMenuService rightMenuService = ServiceUtil.getService(RequestRightMenuServiceImpl.class, user);
        return rightMenuService.judgeSpecifiedBtnRight(userAuthData, menuTypes, viewParam);
    }

    /**
     * @param requestId
     * @param user
     * @return
     * @deprecated
     */
    @Deprecated
    public Map<String, Object> getCommonParams(Long requestId, WeaUser user) {
        // Loads the base parameters of an existing request (create is false) and returns its
        // "commonParam" sub-map through an unchecked cast.
        RequestViewParamEntity param = new RequestViewParamEntity();
        param.setRequestId(requestId);
        param.setCreate(false);
        RequestFlowPageService viewService = getViewService(user);
        WeaResult<Map<String, Object>> mapWeaResult = viewService.loadBaseParam(param);
        Map<String, Object> data = mapWeaResult.getData();
        return (Map<String, Object>) data.get("commonParam");
    }

    /**
     * @param commonParams
     * @return
     * @deprecated
     */
    @Deprecated
    public boolean isDeleteByCommonParams(Map<String, Object> commonParams) {
        // True only when commonParams holds an "authInfo" map whose "verifyRight" equals the name
        // of REQUEST_DELETED. A null map, a missing or non-map authInfo, any other verifyRight
        // value, or an exception all give false.
        try {
            if (commonParams == null) {
                return false;
            }
            Object authInfo = commonParams.get("authInfo");
            if (authInfo == null || !(authInfo instanceof Map)) {
                return false;
            }
            Object verifyRight = ((Map) authInfo).get("verifyRight");

            if (!DataTransUtil.null2String(verifyRight).equals(RequestViewTypeEnum.REQUEST_DELETED.name())) {
                return false;
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return true;
    }

    /**
     * @param receiveOperator      = "13,15,32,33"
     * @param workflowId
     * @param nodeId
     * @param requestId
     * @param rangeSceneEnum
     * @param user
     * @return
     */
    public Map<String, List<Long>> receiveOperator(String receiveOperator, long workflowId, long nodeId, long requestId, ReceiverRangeSceneEnum rangeSceneEnum, WeaUser user) {
        // Both keys, "receives" and "notReceives", are always present in the result, even when the
        // lists stay empty.
        Map<String, List<Long>> result = new HashMap<>();
        List<Long> receives = new ArrayList<>();
        List<Long> notReceives = new ArrayList<>();
        result.put("receives", receives);
        result.put("notReceives", notReceives);
        List<HrmBrowserFilterInfos> browserFilterInfosList = new ArrayList<>();
        RequestTurnTodoService turnTodoService = getTurnTodoService(user);
        // Reads the receiver-range settings configured for this workflow, node and scene of the
        // request. These settings decide how the comma-separated receiver ids get split.
        RequestReceiverRangInfoEntity receiverRangInfo = turnTodoService.getReceiverRangInfo(workflowId, nodeId, rangeSceneEnum, requestId);
        Boolean isOpen = receiverRangInfo.getIsOpen();
        List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
        // With range limiting off, every id in the string goes to "receives" without filtering.
        // Unlike the filtered path below, values of zero or less are not skipped. For example,
        // "13,15" gives receives [13,15].
        if (!isOpen) {
            //未开启直接返回接收人
            String[] strings = receiveOperator.split(",");
            for (String string : strings) {
                receives.add(DataTransUtil.getLongValue(string));
            }
            return result;
        }

        // Limiting is on but no filters are configured, so both lists come back empty and no
        // receiver is accepted.
        if (filterInfos == null || filterInfos.size() == 0) {
            //范围为空直接返回空结果
            return result;
        }
        // Each configured range filter becomes an HRM browser filter, with its string ids
        // converted to longs.
        for (ReceiverRangeFilterEntity filterInfo : filterInfos) {
            HrmBrowserFilterInfos browserFilterInfos = new HrmBrowserFilterInfos();
            PersonnelLimitEnum filterType = filterInfo.getFilterType();
            String filterRelation = filterInfo.getFilterRelation();
            List<String> filterIds = filterInfo.getFilterIds();
            if (filterIds != null && filterIds.size() > 0) {
                browserFilterInfos.setFilterIds(filterIds.stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList()));
            }
            HrmBrowserFilterType hrmBrowserFilterType = null;
            // Maps each personnel-limit type to the HRM filter type of the same name. A type not
            // listed here leaves the filter type null.
            switch (filterType) {
                case CURRENT_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.CURRENT_DEPARTMENT;
                    break;
                case DIRECT_SUP_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.DIRECT_SUP_DEPARTMENT;
                    break;
                case ALL_SUP_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUP_DEPARTMENT;
                    break;
                case SUB_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.SUB_DEPARTMENT;
                    break;
                case ALL_SUB_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUB_DEPARTMENT;
                    break;
                case SPECIFIED_DEPARTMENT:
                    hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_DEPARTMENT;
                    break;
                case SPECIFIED_PERSON:
                    hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_PERSON;
                    break;
                case SPECIFIED_ROLE:
                    hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_ROLE;
                    break;
                case SPECIFIED_POSITION:
                    hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_POSITION;
                    break;
                case ALL_PERSON:
                    hrmBrowserFilterType = HrmBrowserFilterType.ALL_PERSON;
                    break;
                default:
            }
            browserFilterInfos.setFilterType(hrmBrowserFilterType);
            // Only the exact string "CONTAIN" gives a containing relation. Every other value is
            // treated as EXCLUDE.
            browserFilterInfos.setFilterRelation(filterRelation.equals("CONTAIN") ? HrmFilterRelationEnum.CONTAIN : HrmFilterRelationEnum.EXCLUDE);
            browserFilterInfosList.add(browserFilterInfos);
        }
        logger.info("browserFilterInfosList:{}", JSON.toJSONString(browserFilterInfosList));
        // The user service resolves all filters together, with the current user converted to an
        // employee as context, into the list of user ids that are allowed to receive.
        List<Long> longs = OrgConfig.getUserService().queryResourceFilterIds(browserFilterInfosList, OrgUtil.transWeaUser2Employee(user));
        logger.info("receiveOperator:{}", receiveOperator);
        logger.info("longs:{},,strings:{}", longs, JSON.toJSONString(longs));
        if (receiveOperator != null) {
            List<String> strings = Arrays.asList(receiveOperator.split(","));
            logger.info("strings:{}", strings);
            for (String string : strings) {
                logger.info("strings:{}", string);
                long longValue = DataTransUtil.getLongValue(string);
                // Ids of zero or less are dropped from both lists, so they appear in neither
                // receives nor notReceives.
                if (longValue <= 0) {
                    //id小于等于零直接跳过
                    continue;
                }
                // Sorts each id by whether it is in the allowed list. For example, receivers
                // "13,15,32,33" and allowed [13,32] give receives [13,32] and notReceives [15,33].
                if (longs.contains(longValue)) {
                    receives.add(longValue);
                } else {
                    notReceives.add(longValue);
                }
            }
        }
        logger.info("result:{},", JSON.toJSONString(result));
        return result;
    }

    /**
     * 实体转MAP
     *
     * @param obj
     * @return
     * @throws IllegalAccessException
     */
    public Map<String, Object> getObjectToMap(Object obj) throws IllegalAccessException {
        // Reads only the fields declared on the object's runtime class, including static ones but
        // not inherited ones. Each field is made accessible, and null values are stored as an
        // empty string, so the map never holds null values.
        Map<String, Object> map = new HashMap<String, Object>();
        Class<?> cla = obj.getClass();
        Field[] fields = cla.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String keyName = field.getName();
            Object value = field.get(obj);
            if (value == null) {
                value = "";
            }
            map.put(keyName, value);
        }
        return map;
    }

    /**
     * A new service lookup bound to the given user is made on every call. No service is cached in
     * this class.
     */
    private RequestTurnTodoService getTurnTodoService(WeaUser user) {
        return ServiceUtil.getService(RequestTurnTodoServiceImpl.class, user);
    }

    private RequestFlowPageService getViewService(WeaUser user) {
        return ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
    }

    /**
     * @param userIds
     * @return
     */
    public static boolean checkUserid(List<Long> userIds) {
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        Set<Long> userSet = new HashSet<>(userIds);
        Set<Long> foundUserIds = userList.stream().map(WeaUser::getUserId).collect(Collectors.toSet());
        if (foundUserIds.size() == userSet.size()) {
            return true;
        }
        return false;
    }

    /**
     * @param userIds
     * @return
     */
    public static String checkUserid(List<Long> userIds, List<String> types) {
        logger.info("userIds:{},,types：{}", userIds, types);
        // Ids and types are paired by index, so the two lists must be the same length. Otherwise
        // the mismatch message is returned at once.
        if (userIds.size() != types.size()) {
            return "用户id与类型id对应不上";
        }
        Set<Long> userSet = new HashSet<>();
        Set<Long> deptSet = new HashSet<>();
        Set<Long> groupSet = new HashSet<>();
        GroupService groupService = OrgConfig.getGroupService();
        DepartMentService depService = OrgConfig.getDepService();
        // Sorts each id into a user, department or group set by its type. Unknown types are
        // ignored, and repeated ids collapse into a single entry.
        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case "user":
                    userSet.add(userIds.get(i));
                    break;
                case "dept":
                    deptSet.add(userIds.get(i));
                    break;
                case "group":
                    groupSet.add(userIds.get(i));
                    break;
                default:
                    break;
            }
        }
        // Users and departments are each checked with one batch lookup, where fewer results than
        // distinct ids means at least one id is not that kind of entity. Groups are looked up one
        // at a time.
        if (userSet.size() > 0) {
            List<WeaUser> userList = OrgUtil.getUserList(new ArrayList<>(userSet));
            if (userList.size() != userSet.size()) {
                return "接收人信息中存在不是人员的数据";
            }
        }
        if (deptSet.size() > 0) {
            List<WeaDepartMent> departMentListByIds = depService.getDepartMentListByIds(new ArrayList<>(deptSet));
            if (departMentListByIds.size() != deptSet.size()) {
                return "接收人信息中存在不是部门的数据";
            }
        }
        if (groupSet.size() > 0) {
            for (Long groupId : groupSet) {
                WeaGroup groupByGroupId = groupService.getGroupByGroupId(groupId);
                if (groupByGroupId == null) {
                    return "接收人信息中存在不是群组的数据";
                }
            }

        }
        // Returns "1" when every check passes. Otherwise it returns the message of the first
        // failing category, checked in the order user, department, group. For example, ids [3,8]
        // with types ["user","group"] return "1" only if user 3 and group 8 both exist.
        return "1";
    }

    /**
     * @Description: 验证权限
     * @param: [wfcOperateData, user]
     */
    public RequestUserAuthorityDataEntity verifyRequestAuth(WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user) {
        // Checks operate authority for the request through the user's authentication service. Only
        // the request id of the operation data is used.
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return authService.verifyOperateAuthority(wfcOperateData.getRequestId());
    }

    /**
     * @param requestId
     * @param user
     * @return
     * @throws
     * @Description: 验证权限
     * @Method:
     */
    public RequestUserAuthorityDataEntity verifyRequestAuth(long requestId, WeaUser user) {
        // Same operate-authority check as the overload above, taking the request id directly.
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return authService.verifyOperateAuthority(requestId);
    }

    /**
     * @param requestId
     * @param user
     * @param userCurrentNodeId 为空入参用当前的
     * @return
     */
    public RequestUserAuthorityDataEntity verifyRequestAuth(long requestId, WeaUser user, Long userCurrentNodeId) {
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        // A null node id or -1 leaves the node unset, so the service works from its own current
        // node. Any other value is passed as the node to check. This overload checks view
        // authority, not operate authority.
        if (userCurrentNodeId != null && userCurrentNodeId != -1) {
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
        }
        return authService.verifyRequestViewAuthority(viewParam);
    }

    /**
     * @param requestId
     * @param user
     * @return
     * @throws
     * @Description: 验证权限有没有查看流程的权限
     * @Method:
     */
    public RequestUserAuthorityDataEntity verifyViewRequestAuth(long requestId, WeaUser user) {
        // Checks view authority using only the request id, with no node specified.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return authService.verifyRequestViewAuthority(viewParam);
    }

    public RequestUserAuthorityDataEntity verifyCreateRequestAuth(RequestCreateParamEntity createParam, WeaUser user) {
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity auth = authService.verifyCreateAuthority(createParam);
        // When the user cannot view the create page, the same auth object is enriched with
        // workflow details. A failed or null path build marks the workflow as absent.
        if (!auth.isCanView()) {
            //无创建权限时补充流程不存在、锁定及状态信息
            WfpPathEntity wfpPath = null;
            try {
                // Any Throwable from the remote call is logged and handled like a missing
                // workflow, so the authority result is still returned.
                wfpPath = wfpPathRest.buildPathEntity(createParam.getWorkflowId(), WfpPathConfig.BASE, user);
            } catch (Throwable e) {
                logger.error("-----> 无创建权限构建工作流路径对象异常，workflowId = {}", createParam.getWorkflowId(), e);
            }
            if (wfpPath == null) {
                auth.getOtherEntity().setWorkflowAbsent(true);
            } else {
                WfpBaseInfoEntity baseInfo = wfpPath.getBaseInfo();
                if (baseInfo != null) {
                    // An isLock value of 1 flags the workflow as locked. The status is copied
                    // whenever base information exists.
                    if (baseInfo.getIsLock() == 1) {
                        auth.getOtherEntity().setWorkflowLock(true);
                    }
                    auth.getOtherEntity().setWorkflowStatus(baseInfo.getStatus());
                }
            }
        }
        return auth;
    }

    public RequestUserAuthorityDataEntity verifyCreateRequestAuth(Long workflowId, WeaUser user) {
        RequestCreateParamEntity createParam = new RequestCreateParamEntity();
        // A null workflow id is replaced by -1 before the create-authority check. The check then
        // runs with that value instead of failing on the null.
        createParam.setWorkflowId(Optional.ofNullable(workflowId).orElse(-1L));
        return this.verifyCreateRequestAuth(createParam, user);
    }
}
