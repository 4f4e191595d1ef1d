/*
 * Builds the left-hand workflow tree for the monitor list as hooks on AbstractRequestListTreeCmd,
 * with the dimension fixed to MONITOR. The query wrapper from getQueryWrapper is refined by the
 * search and parameter hooks and handed to getTreeDataFromDao. That method either reads the tree
 * from RequestMonitorListDao or, when the configuration value is "1" and the user may monitor
 * every workflow, lists all company and personal workflows from the path REST service. The
 * inherited treeQueryDto field links fetching and conversion: the REST branch stores the fetched
 * workflow list on it, and convertTreeData passes it to the converter.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.dao.monitorlist.RequestMonitorListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.monitor.WflMonitorCommonUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMonitorListTreeCmd extends AbstractRequestListTreeCmd {

    @Autowired
    RequestMonitorListDao requestMonitorListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Remote path service in the workflow_engine RPC group, used only by the monitor-all branch of
     * getTreeDataFromDao.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflMonitorCommonUtil wflMonitorCommonUtil;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    public GetMonitorListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MONITOR;
    }

    private final Logger logger = LoggerFactory.getLogger(GetMonitorListTreeCmd.class);

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Base conditions use the MONITOR dimension and the "t1" table alias, and the same alias
        // is passed to every helper in this class so all conditions address one alias.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

        // ObjectUtil.equal tolerates null, so an unset configuration value just fails the check
        // and the DAO query runs. The REST branch needs both the value "1" and the monitor-all
        // permission.
        if (ObjectUtil.equal(wflCommonConfig.getControlPageModeToMore(), "1") && wflMonitorCommonUtil.isMonitorAllWorkflow(user)) {
            List<RequestListTreeDataEntity> rtnList = new ArrayList<>();

            //组织和个人所有流程
            List<WfpBaseInfoEntity> allWfpBaseList = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), new HashMap<>());

            // Personal workflows are appended after the company ones in the same list. The
            // queryWrapper argument is not used in this branch, so search and filter conditions
            // don't narrow this list.
            allWfpBaseList.addAll(wfpPathRest.getBaseInfoByBelongType(WfpBelongType.ALL_PERSONAL, user.getUserId(), new HashMap<>()));

            allWfpBaseList.stream().forEach(wfpBaseInfoEntity -> {
                RequestListTreeDataEntity treeDataEntity = new RequestListTreeDataEntity();
                treeDataEntity.setWorkflowid(wfpBaseInfoEntity.getId());
                treeDataEntity.setWorkflowtype(wfpBaseInfoEntity.getWorkflowType());
                treeDataEntity.setOfsType(0);

                rtnList.add(treeDataEntity);
            });

            // The inherited field is created here when absent so the workflow list can be attached
            // and later reach convertTreeData.
            if (treeQueryDto == null) {
                treeQueryDto = new RequestListTreeQueryDto();
            }

            treeQueryDto.setWfpBaseInfoList(allWfpBaseList);

            return rtnList;
        }

        // This local shadows the inherited treeQueryDto field, so the DTO passed to the DAO is not
        // the one convertTreeData later hands to the converter.
        RequestListTreeMonitorQueryDto treeQueryDto = new RequestListTreeMonitorQueryDto("", false, this.user);

        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVAL_MONITOR, this.user)) {
        }

        // ModuleUtil.getModule() supplies the current module to the monitor DAO query along with
        // the refined wrapper.
        return requestMonitorListDao.getMonitorListTree(queryWrapper, treeQueryDto, ModuleUtil.getModule());
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Conversion time is logged at info level in milliseconds.
        long startTime = System.currentTimeMillis();

        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user, this.dimension, treeQueryDto);

        logger.info("convertTreeData----耗时:{}ms", System.currentTimeMillis() - startTime);

        // The converted nodes are returned in the order sortLeftTree gives them.
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
