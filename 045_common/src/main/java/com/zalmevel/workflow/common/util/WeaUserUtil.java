/*
 * Static helpers that turn user ids into display names and browser data, restrict id lists and
 * browser entries to one tenant, and pick the identity a request acts as: agent, part-time job or
 * belonging user. getUserName resolves comma-separated ids one by one through the shared
 * UserService, with id "0" mapped to the robot user. getUserBorowserData formats ids through
 * HrmBrowserDataFormat and drops entries of other tenants. getSelectFlowUserBrowserData then adds
 * department paths through getDepId and getDeptNameCache. Tenant keys are compared ignoring case,
 * after DataTransUtil.null2String.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.flow.RobotUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class WeaUserUtil {
    private static Logger logger = LoggerFactory.getLogger(WeaUserUtil.class);
    /**
     * Fetched once when the class loads and shared by all calls.
     */
    private static UserService userService = OrgConfig.getUserService();

    /**
     * Converts the id to text and takes the comma-separated path, so it returns one name, or the
     * id itself when no name is found.
     */
    public static String getUserName(long userId) {
        return getUserName(userId + "");

    }

    public static String getUserName(String userId) {
        // Read before the empty check; the current user supplies the robot's context and the
        // tenant for name translation.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (userId == null || "".equals(userId)) {
            return "";
        }
        StringBuilder userName = new StringBuilder();
        // Example: "12,0,99" where user 99 is not found yields "<name of 12>,<robot name>,99";
        // each part is resolved separately and keeps its position.
        String[] useridStr = userId.split(",");
        for (String userid : useridStr) {
            WeaUser weaUser = null;
            // Id "0" never goes to the user service; it is answered by RobotUtil for the current
            // user.
            if (userid.equals("0")) {
                userName.append(",").append(RobotUtil.getRoboter(currentUser).getUserName());
            } else {
                try {
                    weaUser = userService.getUserById(DataTransUtil.getLongValue(userid));
                } catch (Exception e) {
                    logger.error("err", e);
                }
                if (weaUser == null || "".equals(DataTransUtil.null2String(weaUser.getUserName()))) {
                    userName.append(",").append(userid);
                } else {
                    // The name is translated for the current user's tenant before it is appended.
                    weaUser = OrgUtil.transI18SingleUser(weaUser, currentUser.getTenantKey());
                    userName.append(",").append(weaUser.getUserName());
                }
            }
        }
        // Every part was prefixed with a comma, so the first character is cut off.
        return userName.length() > 0 ? userName.substring(1) : "";
    }

    /**
     * Builds an id/name pair for one id string; the name is comma-joined if the string holds
     * several ids.
     */
    private static Map<String, Object> getUserBorowserFormat(String userId) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", userId);
        user.put("name", getUserName(userId));
        return user;
    }

    /**
     * currentUser must be non-null whenever userIds holds a positive id, since its tenant key is
     * read for formatting and filtering; a null or empty string gives an empty list.
     */
    public static List<BrowserDataDto> getUserBorowserData(String userIds,WeaUser currentUser) {
        List<BrowserDataDto> data = new ArrayList<>();
        if (userIds!=null&&userIds.length()>0){
            List<Long> userIdList = new ArrayList();

            String[] useridArr = userIds.split(",");
            for (String userId : useridArr) {
                // Parts that do not give a positive long are dropped; if none remain, an empty
                // list is returned without calling the formatter.
                long longValue = DataTransUtil.getLongValue(userId, -1L);
                if (longValue > 0) {
                    userIdList.add(longValue);
                }
            }
            if (userIdList.size() <= 0) {
                return data;
            }
            //需要过滤下租户
            data = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, userIdList,currentUser.getTenantKey());
            logger.info("userIdList:{},tenantKey:{},HrmBrowserDataFormat.format->data:{}",JSONObject.toJSONString(userIdList),currentUser.getTenantKey(),JSONObject.toJSONString(data));
            // If the formatter returns null, null is passed back to the caller.
            if (data!=null){
                Iterator<BrowserDataDto> iterator = data.iterator();
                while (iterator.hasNext()) {
                    BrowserDataDto next = iterator.next();
                    String dataTenantKey = DataTransUtil.null2String(next.getTenantKey());
                    // Entries with no tenant key are kept; only entries whose key differs from the
                    // current user's, ignoring case, are removed.
                    if (StringUtils.isEmpty(dataTenantKey)) {
                        continue;
                    }
                    String currentTenantKey = DataTransUtil.null2String(currentUser.getTenantKey());
                    if (!dataTenantKey.equalsIgnoreCase(currentTenantKey)) {
                        iterator.remove();
                    }
                }
            }
        }
        return data;

    }

    /**
     * 获取选择人员的浏览数据（含部门路径）
     */
    public static List getSelectFlowUserBrowserData(String userIds, WeaUser currentUser) {
        List<BrowserDataDto> userBorowserData = getUserBorowserData(userIds,currentUser);
        try {
            // A null from getUserBorowserData is passed on as null.
            if (userBorowserData==null){
                return null;
            }
            List<Long> userIdList = userBorowserData.stream().map(BrowserDataDto::getId).map(e1 -> DataTransUtil.getLongValue(e1)).collect(Collectors.toList());
            List<WeaUser> userList = OrgUtil.getUserList(userIdList);
            Map<Long, String> deptNameCache = getDeptNameCache(userList,currentUser);
            // Each DTO becomes a map so that extra keys can be added; contentDesc copies the
            // display name.
            List<Map> maps = BeanMapUtil.beansToMaps(userBorowserData);
            for (Map map : maps) {
                map.put("contentDesc", map.get("name"));
                // Users with no department found get no department key; a department id missing
                // from deptNameCache puts a null value.
                Long depId = getDepId(userList,DataTransUtil.getLongValue(map.get("id")));
                if (depId!=null){
                    map.put("department",deptNameCache.get(depId));
                }
            }
            return maps;
        } catch (IllegalAccessException e) {
            logger.error("err",e);
            // If the bean-to-map conversion fails, the DTO list without department data is
            // returned instead.
            return userBorowserData;
        }
    }

    public static Long getDepId(List<WeaUser> userList,long userId){
        if(CollectionUtils.isEmpty(userList)){
            return null;
        }
        // Linear search by user id; returns null for an empty list, an unknown id, or a user
        // without a department.
        Optional<WeaUser> any = userList.stream().filter(e -> e.getUserId()!=null && e.getUserId() == userId).findAny();
        if (any.isPresent()){
            WeaUser weaUser = any.get();
            if (weaUser!=null){
                return weaUser.getDepartMentId();
            }
        }
        return null;
    }

    /**
     * 获取部门id到部门路径名称的映射
     */
    public static Map<Long,String> getDeptNameCache(List<WeaUser> userList,WeaUser user){
        // Department ids are deduplicated and nulls removed, so each path is fetched once; the
        // returned map is keyed by department id, with ALL_LEVEL paths joined by "/".
        List<Long> depIdList = userList.stream().map(WeaUser::getDepartMentId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (depIdList.isEmpty()){
            return new HashMap<>();
        }
        DepartMentService weaDepService = OrgConfig.getDepService();
        return weaDepService.getDeptPaths(depIdList, WeaDeptPathLevel.ALL_LEVEL, "/", user.getTenantKey(), false);
    }

    /**
     * 根据租户过滤用户id列表
     */
     public static List<Long> fiterOutByTenantKey(List<Long> userIds,String tenantKey){
        // A null or empty input is returned as given, null included.
        if (userIds!=null &&userIds.size()>0){
            List<WeaUser> userList = Optional.ofNullable(OrgUtil.getUserList(userIds)).orElse(new ArrayList<>());
            Iterator<WeaUser> iterator = userList.iterator();
            while (iterator.hasNext()){
                WeaUser next = iterator.next();
                String userTenantKey = DataTransUtil.null2String(next.getTenantKey());
                String expectedTenantKey = DataTransUtil.null2String(tenantKey);
                if (!userTenantKey.equalsIgnoreCase(expectedTenantKey)){
                    iterator.remove();
                }
            }
            // Ids come back in the order OrgUtil.getUserList returns users; ids with no user
            // found, or with a different tenant key ignoring case, are left out.
            return userList.stream().map(e -> e.getUserId()).collect(Collectors.toList());
        }else{
            return userIds;
        }
    }

    public static Map<Long, WeaUser> getUserMap(List<Long> userIds){
        if (userIds!=null&& userIds.size()>0){
            List<WeaUser> userList = Optional.ofNullable(OrgUtil.getUserList(userIds)).orElse(new ArrayList<>());
            // Null users and users with a null id are skipped; on a repeated id the first user
            // wins.
            Map<Long, WeaUser> userMap = userList.stream().filter(e -> e != null && e.getUserId() != null).collect(Collectors.toMap(e -> e.getUserId(), e -> e, (e1, e2) -> e1));
            return userMap == null? new HashMap<>():userMap;
        }else {
            return new HashMap<>();
        }
    }

    /**
     * 根据身份类型（代办者、兼岗、归属人）获取对应身份的用户，不满足条件时返回原用户
     * @param user
     * @param identityType
     * @param identityId
     * @return
     */
    public static WeaUser getParttimeJobUser(WeaUser user,Integer identityType,Long identityId){
        // A null identity type means no switch, so the given user is returned.
        if (identityType==null){
            return user;
        }else if(identityType.intValue() == WfcIdentityTypeEnum.AGENT.getCode()){//代办者
            // Agent case: the second employee id from the security context is used only when it is
            // positive, differs from the user's id and its user shares the user's main user id;
            // otherwise the method ends by returning the user.
            Long secondEmployeeId = UserContext.checkSecondEmployeeId();
            if(secondEmployeeId!=null&&secondEmployeeId>0 && !secondEmployeeId.equals(user.getUserId())){
                WeaUser secondUser = OrgUtil.getUser(secondEmployeeId.longValue());
                if(secondUser!=null && secondUser.getMainUserId()!=null && secondUser.getMainUserId().equals(user.getMainUserId()) ){
                    return secondUser;
                }
            }
        }else if(identityType.intValue()==WfcIdentityTypeEnum.PARTTIME_JOB.getCode()||identityType.intValue()==WfcIdentityTypeEnum.BELONG_USER.getCode()){//兼岗或者归属人
            // A missing or non-positive identity id, or the user's own id, needs no switch.
            if(identityId==null||identityId<=0){
                return user;
            }
            if(identityId.equals(user.getUserId())){
                return user;
            }
            WeaUser parttimeJobUser = OrgUtil.getUser(identityId.longValue());
            if(parttimeJobUser==null||parttimeJobUser.getUserId()==null){
                return user;
            }
            if(identityType.intValue() == WfcIdentityTypeEnum.BELONG_USER.getCode()){//归属人
                // Belonging user: accepted only if its belongTo is the current user's id;
                // otherwise the mismatch is logged and the original user is returned.
                if(parttimeJobUser.getBelongTo()!=null && parttimeJobUser.getBelongTo().equals(user.getUserId())){
                    return parttimeJobUser;
                }else {
                    logger.info("getBelongUser identityId:{},belongTo:{},userId:{}",identityId,parttimeJobUser.getBelongTo(),user.getUserId());
                }
            }else{//兼岗
                // Part-time job: accepted only if the target's main user id is the current user's
                // id. Example: user 100 asks for identity 205, whose main user id is 100, so user
                // 205 is returned; were it 101, the call logs and returns user 100.
                Long userMasterId = parttimeJobUser.getMainUserId();
                if(userMasterId!=null && userMasterId.equals(user.getUserId())){
                    return parttimeJobUser;
                }else {
                    logger.info("getParttimeJobUser identityId:{},userMasterId:{},userId:{}",identityId,userMasterId,user.getUserId());
                }
            }
        }
        // Any other identity type, and every rejected switch, ends here with the original user.
        return user;
    }
}
