/*
 * Lists the workflows the current user may edit by building a MyBatis-Plus QueryWrapper in
 * getQueryWrapper and passing it to baseInfoDao.getByCusCondition. The wrapper always limits rows
 * to undeleted, company-owned workflows of the user's tenant and current module whose status is
 * null, VALID or INVALID. It is then narrowed by two facts: whether the user holds the
 * PATH_MANAGE_EDIT menu permission and whether the tenant is detachable. That narrowing combines
 * per-workflow permission ids from jugdeAuthUtil with organization ids from wfDetachableUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取可编辑的流程列表（考虑分权和单条流程编辑权限）
 */
public class GetCanEditListCmd extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {

    private final Logger logger = LoggerFactory.getLogger(GetCanEditListCmd.class);

    /**
     * 流程操作
     */
    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * 权限判断
     */
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;


    /**
     * 权限
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 分权
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    /**
     * @param params 参数map
     */
    public GetCanEditListCmd(Map<String, Object> params,WeaUser weaUser) {
        this.params = params;
        this.user = weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        //根据参数获取流程列表查询条件
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = getQueryWrapper();
        //得到流程列表
        return baseInfoDao.getByCusCondition(null, queryWrapper);
    }


    /**
     * Four outcomes: edit permission and not detachable adds nothing, so every base row is listed;
     * edit permission and detachable filters by organizations granted under the edit codes; no
     * edit permission and detachable filters by organizations granted under the PATH_MANAGE codes;
     * no edit permission and not detachable keeps only per-workflow permitted ids.
     */
    private QueryWrapper<WfpBaseInfoEntity> getQueryWrapper() {
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(),user);

        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
        //查询状态valid和invalid和空数据的流程
        queryWrapper.and(wrapper -> {
            // Wrapped in and(...) so the ORs stay inside one parenthesized group; chained directly
            // they would bind with the preceding eq conditions and let rows of other tenants or
            // modules through.
            wrapper.isNull("status").or().eq("status", WfpBaseStatus.VALID.getCode()).or().eq("status", WfpBaseStatus.INVALID.getCode());
        });

        //有流程管理-编辑权限 判断是否有分权，做分权过滤
        if (hasEditAuth) {
            if (detachable) {
                //获取有编辑管理权限的 机构id
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
                logger.info("==GetCanEditdsCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());

                // An organization list containing -1 adds no organization filter, leaving every
                // row that passed the base conditions.
                if (!detachDeptIds.contains(-1L)) {
                    //得到具有单条流程 编辑权限的流程
                    List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
                    if (hasPathAuthIds.size() > 0) {
                        queryWrapper.and(wrapper -> {
                            // Either condition suffices: ids [5] and organizations [10, 11] give
                            // (id IN (5) OR subcompanyid IN (10, 11)), so a permitted workflow
                            // outside those organizations still appears.
                            wrapper.in("id", hasPathAuthIds).or()
                                    .in("subcompanyid", detachDeptIds);//or所属机构在分权范围内的
                        });
                    } else {
                        queryWrapper.in("subcompanyid", detachDeptIds);
                    }
                }
                //detachDeptIds.isEmpty() 为空：没有分权 ；为-1 ：全部分权无交集;正常则过滤所属机构
            }
            //未分权情况下，所有流程都列出
        } else {
            //无流程管理-编辑权限，判断是否有编辑权限流程，有则需列出
            //得到具有单条流程 编辑权限的流程
            List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
            if (detachable) {
                //获取有列表管理权限的 机构id
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                logger.info("==GetCanEditdsCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());

                if (!detachDeptIds.contains(-1L)) {
                    if (hasPathAuthIds.size() > 0) {
                        queryWrapper.and(wrapper -> {
                            wrapper.in("id", hasPathAuthIds)
                                    .or().in("subcompanyid", detachDeptIds);//所属机构在分权范围内的

                        });
                    } else {
                        //所属机构在分权范围内的
                        queryWrapper.in("subcompanyid", detachDeptIds);
                    }
                }
            } else {
                //仅列出具有单条流程编辑权限的流程
                WorkflowPageUtil.wrapperIn(queryWrapper, "id", hasPathAuthIds);
            }
        }
        return queryWrapper;

    }
}
