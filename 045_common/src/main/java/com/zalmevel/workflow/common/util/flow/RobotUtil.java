/*
 * Describes the approval robot as a pseudo-user with user id 0 and a localized display name. Its
 * tenant key comes from the given user or, failing that, from the current thread or RPC context,
 * and its language is the tenant's default. The same name lookup is cached per language and tenant
 * in robotNameMap. Also detects robot-type nodes and builds a RobotTaskEntity from a node's robot
 * settings plus the current operation's request, workflow, node and tenant.
 */
package com.zalmevel.workflow.common.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class RobotUtil {

    private static Logger logger = LoggerFactory.getLogger(RobotUtil.class);

    /**
     * isRoboter compares against this, so any real user with id 0 would also be reported as the
     * robot.
     */
    public static final long ROBOTER_ID = 0l;
    /**
     * 机器人自定义按钮id，主要区分审批按钮和机器人自定义按钮
     */
    public static final long ROBOTER_CUSTOM_BTN_ID = -1101l;
    /**
     * Label id passed to SystemEnv.getHtmlLabelName, with ROBOTER_NAME as the fallback text.
     */
    public static final long ROBOTER_LABELID=67334l;
    public static final String ROBOTER_NAME="审批机器人";

    /**
     * Shared across threads, keyed "languageId_tenantKey", and entries are never evicted.
     */
    public static Map<String,String> robotNameMap = Collections.synchronizedMap(new HashMap<String,String>());
    /**
     * 是否是机器人节点
     *
     * @param wfpNodeType
     * @return
     */
    public static boolean isRobotNode(WfpNodeType wfpNodeType) {
        // Both ROBOT and WAIT nodes count as robot nodes; null gives false.
        if (wfpNodeType != null && (wfpNodeType == WfpNodeType.ROBOT || wfpNodeType == WfpNodeType.WAIT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是机器人
     *
     * @param userId
     * @return
     */
    public static boolean isRoboter(long userId) {
        return userId == ROBOTER_ID;
    }

    /**
     * 引入jobkey map配置,优先从curHrm获取tenantKey
     * return tenantKey
     */
    public static String getCurrentTenantKey() {
        // 通过场景hrm获取
        String tenantKey = TenantUtil.getCurrentTenantKey();
        // Sources are tried in order: TenantUtil, then the job thread context, then the RPC
        // context. The first non-empty key wins, and "" is returned only when all three are null
        // or empty.
        if (!StringUtils.isEmpty(tenantKey)) {
            return tenantKey;
        }

        // 通过job线程上下文获取
        tenantKey = (String) MainThreadTagContainer.jobKeyThreadContext.get();
        if (!StringUtils.isEmpty(tenantKey)) {
            return tenantKey;
        }

        // 通过rpc context获取
        tenantKey = TenantRpcContext.getTenantKey();
        if (!StringUtils.isEmpty(tenantKey)) {
            return tenantKey;
        }
        // 都获取不到则返回空
        return "";
    }

    /**
     * 获取机器人，机器人id为0，如果传过来的是一个失败用户对象，那么就返回一个0的机器人对象
     *
     * @param currentUser
     * @return
     */
    public static WeaUser getRoboter(WeaUser currentUser) {
        // Kept if the tenant's default language lookup throws.
        int languageId = 7;
        String tenantKey = "";
        if (currentUser != null) {
            tenantKey = currentUser.getTenantKey();
        }

        try {
            // A user whose tenant key is blank is treated like a missing user and falls back to
            // the context lookup.
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = RobotUtil.getCurrentTenantKey();
            }
            languageId = I18nLanguageUtil.selectTeamDefaultLang(tenantKey);
        } catch (Exception e) {
            logger.error("err", e);
        }

        WeaUser roboter = new WeaUser();
        roboter.setUserId(0L);
        roboter.setTenantKey(tenantKey);

        // When no tenant key was found, the calling user id (or a placeholder text for a null
        // user) is logged. The context is queried again and its value goes on the robot, but the
        // name lookup below still uses the local, blank tenantKey.
        if (StringUtils.isEmpty(tenantKey)) {
            String threadTentkey = RobotUtil.getCurrentTenantKey();
            String threadUserId = currentUser == null ? "currentUser is null" :
                    DataTransUtil.null2String(currentUser.getUserId());
            logger.error("RobotUtil.getRoboter tenantkey is null! userId = {}, currentTk = {}",
                    threadUserId,
                    threadTentkey);
            roboter.setTenantKey(threadTentkey);
        }

        roboter.setLanguageId(languageId);
        roboter.setMainUserId(0l);
        roboter.setUserName(SystemEnv.getHtmlLabelName(ROBOTER_LABELID, languageId, tenantKey,ROBOTER_NAME));
        return roboter;
    }

    /**
     * 获取机器人SimpleEmployee
     *
     * @param currentUser
     * @return
     */
    public static SimpleEmployee getRoboterSimpleEmployee(WeaUser currentUser) {
        // All three ids are 0; only the tenant key and localized name are taken from the robot
        // user.
        WeaUser roboter = getRoboter(currentUser);
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(0l);
        simpleEmployee.setUserId(0l);
        simpleEmployee.setMainId(0l);
        simpleEmployee.setTenantKey(roboter.getTenantKey());
        simpleEmployee.setUsername(roboter.getUserName());
        return simpleEmployee;
    }

    /**
     * Unlike the WeaUser overload, the tenant key is used exactly as given, with no context
     * fallback.
     */
    public static WeaUser getRoboter(String tenantKey) {
        int languageId = 7;

        try {
            languageId = I18nLanguageUtil.selectTeamDefaultLang(tenantKey);
        } catch (Exception e) {
            logger.error("err", e);
        }

        WeaUser roboter = new WeaUser();
        roboter.setUserId(0L);
        roboter.setTenantKey(tenantKey);
        roboter.setMainUserId(0l);
        roboter.setLanguageId(languageId);
        roboter.setUserName(SystemEnv.getHtmlLabelName(ROBOTER_LABELID, languageId, tenantKey,ROBOTER_NAME));
        return roboter;
    }

    public static RobotTaskEntity getRobotTaskEntity(OperateEntity operateEntity, WfpNodeRobotSetDTO wfpNodeRobotSetDTO) {
        RobotTaskEntity robotTaskEntity = new RobotTaskEntity();
        // Copies same-named properties from the node settings. The setters that follow then
        // overwrite request, workflow, node and tenant with the operation's values.
        BeanUtils.copyProperties(wfpNodeRobotSetDTO, robotTaskEntity);
        robotTaskEntity.setRequestId(operateEntity.getRequestId());
        robotTaskEntity.setWorkflowId(operateEntity.getWorkflowId());
        robotTaskEntity.setNodeId(operateEntity.getNodeId());
        robotTaskEntity.setTenantKey(operateEntity.getTenantKey());

        // A missing assign node is stored as 0.
        robotTaskEntity.setAssignNodeId(wfpNodeRobotSetDTO.getAssignNode() == null ? 0L : wfpNodeRobotSetDTO.getAssignNode().longValue());
        return robotTaskEntity;
    }
    public static String getRoboterName(int languageId,String tenantKey) {
        String key=languageId+"_"+tenantKey;
        String name =robotNameMap.get(key);
        // A missing or empty name triggers a label lookup. An empty result is still stored, so it
        // is looked up again on every call.
        if(StringUtils.isEmpty(name)){
            name = SystemEnv.getHtmlLabelName(ROBOTER_LABELID, languageId, tenantKey, "审批机器人");
            robotNameMap.put(key,name);
        }
        return name;
    }
}
