/*
 * Collects, for each given object id, the workflows that can be created, keeping only ids that end
 * up with a non-empty list. When otherParams flags isPartTime, each id goes to
 * GetPartTimeUserCreateWorkflowListCmd with a belongType taken from otherParams. Otherwise one
 * shared parameter map is filled with company-level, tenant, status and user data, and for each id
 * it is completed with either a department id or a part-time id before
 * GetCreateWorkflowListCommonCmd runs. In both modes the filterHide flag drops workflows whose
 * addDefaultHide is 1.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 获取兼职相关的可建流程
 *
 */
public class getCreateWorkflowListExtendCmd extends AbstractCommonCommand<Map<Long, List<WfpBaseInfoEntity>>> {

    private WeaUser user;
    private List<Long> objIds;
    /**
     * Defaults to 0 and is assigned only in part-time mode.
     */
    private int belongType = 0;
    /**
     * isPartTime, filterHide and department are cast directly, so when present they must hold
     * Boolean values; belongType is read only in part-time mode.
     */
    private Map<String, Object> otherParams;

    /**
     * 构造方法
     * @param objIds 查询对象idList，如果是对人力资源，则是id，如果是部门则是部门ID，如果是兼职，则是兼职ID
     * @param otherParams 其他参数，包括是不是人力资源，是否兼职等
     * @param user
     */
    public getCreateWorkflowListExtendCmd(List<Long> objIds, Map<String, Object> otherParams, WeaUser user){
        this.objIds = objIds;
        this.user = user;
        this.otherParams = otherParams;
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> execute(CommandContext commandContext) {
        Map<Long, List<WfpBaseInfoEntity>> createJobMap = new HashMap<>();
        //如果是兼职模式
        if(this.otherParams != null && this.otherParams.get("isPartTime") != null && (Boolean)this.otherParams.get("isPartTime")){
            // A belongType of -1 is mapped to 0, so -1 and 0 behave the same, while a value such
            // as 3 is kept as 3.
            int belongtype = DataTransUtil.getIntValue(this.otherParams.get("belongType"));
            this.belongType = belongtype == -1 ? 0 : belongtype;


            if(objIds != null && !objIds.isEmpty()){
                for (Long objId : objIds) {
                    //兼职执行命令
                    List<WfpBaseInfoEntity> createWorkflowList = CommandExecutorUtil.execute(new GetPartTimeUserCreateWorkflowListCmd(objId, this.belongType, this.otherParams, this.user));
                    //是否过滤掉被隐藏的流程
                    if(otherParams != null && otherParams.get("filterHide") != null && (Boolean)otherParams.get("filterHide")){
                        // Entries with addDefaultHide equal to 1 are removed; a list emptied this
                        // way is then left out of the map.
                        createWorkflowList = createWorkflowList.stream().filter(info -> info.getAddDefaultHide() != 1).collect(Collectors.toList());
                    }

                    // Ids with no creatable workflow get no entry, so a missing key means an empty
                    // result for that id.
                    if(createWorkflowList != null && !createWorkflowList.isEmpty()){
                        createJobMap.put(objId, createWorkflowList);
                    }
                }
            }
        }else{
            //参数设置--查询公共通用部分
            Map<String, Object> createParams = new HashMap<>();
            //部门和分部先置为空
            createParams.put("deptId", null);
            // Both org keys start as null and are filled only in department mode.
            createParams.put("subId", null);
            createParams.put("module", ModuleUtil.getModule());
            createParams.put("belongType", WfpBelongType.COMPANY.getCode());
            createParams.put("tenantKey", getTenantKey());
            createParams.put("workflowStatus", WfpBaseStatus.VALID.getCode());
            createParams.put("workflowId", 0);
            // This branch reads the user directly, so it needs a non-null user.
            createParams.put("userType", user.getType().getType());
            createParams.put("userLanguageId", user.getLanguageId());
            createParams.put("userId", user.getUserId());
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
            // The security level is added only when the user's tenant has security levels enabled.
            if(enableSecurityLevel){
                createParams.put("level", user.getSecLevel());
            }
            //基本参数设置完

            List<WfpBaseInfoEntity> createWorkflowList = new ArrayList<>();
            // The same createParams map is reused; each pass overwrites the keys it sets, so the
            // query for id 7 in department mode carries deptId [7] and subId [7], not the previous
            // id's values.
            if(objIds != null && !objIds.isEmpty()) {
                //idList是被查询的对象得到ID
                for (Long objId : objIds) {
                    //判断被查询对象是否是部门
                    if (otherParams != null && otherParams.get("department") != null && (boolean) otherParams.get("department")) {
                        //这时候被查询的就是部门了
                        List<Long> orgIds = new ArrayList<>();
                        orgIds.add(objId);
                        createParams.put("deptId", orgIds);
                        createParams.put("subId", orgIds);
                    } else {
                        // Outside department mode the id is passed as a string under
                        // jobPartTimeIds.
                        createParams.put("jobPartTimeIds", DataTransUtil.null2String(objId));
                    }

                    //执行命令
                    Map<String, Object> resultMap = CommandExecutorUtil.execute(new GetCreateWorkflowListCommonCmd(createParams));
                    // The common command returns a map, and only its createWorkflowList entry is
                    // used.
                    createWorkflowList = (List<WfpBaseInfoEntity>) resultMap.get("createWorkflowList");

                    //是否过滤掉被隐藏的流程
                    if (otherParams != null && otherParams.get("filterHide") != null && (Boolean) otherParams.get("filterHide")) {
                        createWorkflowList = createWorkflowList.stream().filter(info -> info.getAddDefaultHide() != 1).collect(Collectors.toList());
                    }

                    if (createWorkflowList != null && createWorkflowList.size() > 0) {
                        createJobMap.put(objId, createWorkflowList);
                    }
                }
            }
        }

        return createJobMap;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Prefers the user's tenant and falls back to the current tenant when no user is set.
     */
    private String getTenantKey(){
        if(user != null){
            return user.getTenantKey();
        }else{
            return TenantUtil.getCurrentTenantKey();
        }
    }

}
