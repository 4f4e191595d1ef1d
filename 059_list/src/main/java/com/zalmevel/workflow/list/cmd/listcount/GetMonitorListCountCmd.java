/*
 * Counts requests in the monitor dimension for the list tree, per tab and for the global tab.
 * getQueryWrapper supplies the base wrapper on alias t1, and parseOtherParams adds the
 * advanced-search and date conditions to it. getTabCount and handleGlobalTabCount pass those
 * wrappers to RequestMonitorListDao together with the current module. The global count either
 * relabels the per-tab counts already collected or runs its own query, depending on how many tabs
 * exist.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountMonitorQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.monitorlist.RequestMonitorListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求监控 列表统计
 */
public class GetMonitorListCountCmd extends AbstractRequestListCountCmd {

    private final Logger logger = LoggerFactory.getLogger(GetMonitorListCountCmd.class);


    @Autowired
    RequestMonitorListDao requestMonitorListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Injected over RPC from the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Fixes the dimension to MONITOR; all other inputs come from the shared params map.
     */
    public GetMonitorListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MONITOR;
    }

    /**
     * 获取dimension的子页签列表(默认不过滤掉父层)
     * @return
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList(){
        // needGlobalTab is true unless the param is exactly "false", so a missing value keeps the
        // global tab.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids"))
                , !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),DataTransUtil.null2String(params.get("pageUid")));
    }



    /**
     * 获取基础的mybatis的QueryWrapper
     *
     * @return
     */
    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Only the base wrapper is used here; no portal, flow-center or accelerated filters apply
        // to this dimension.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0, false);
    }


    /**
     * 日期等其它解析
     * @param queryWrapper
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper){
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * 处理初始化默认条件(继承请重写此方法)
     * @param queryWrapper
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

    }

    /**
     * 普通页签分页count
     * @param dimensionTab 对象
     * @param queryWrapperTab QueryWrapper
     * @return
     */
    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // The count query carries the tab id, key and user; the module from ModuleUtil is passed
        // as a separate DAO argument.
        RequestListCountMonitorQueryDto countQueryDto = new RequestListCountMonitorQueryDto(dimensionTab.getTabid(), dimensionTab.getTabkey(), user);
        if(requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVAL_MONITOR, user)) {

        }
        return requestMonitorListDao.getMonitorListCount(queryWrapperTab, countQueryDto, ModuleUtil.getModule());
    }

    /**
     * 查询全部页签
     * @param globalTab
     * @param isAutoGlobalTab
     * @param queryWrapperGlobalTab
     * @return
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab,
                                                                    QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        RequestListCountMonitorQueryDto countQueryDto = new RequestListCountMonitorQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        if((dimensionTabList.size()<=1) && isAutoGlobalTab) {
            for(RequestListTreeCountEntity count : countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(), count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            // The copies are also appended to countList, so they end up both there and in the
            // returned list.
            countList.addAll(countAllTabList);
        }else {
            // Otherwise the global wrapper is queried with the global tab's own id and key.
            countAllTabList = requestMonitorListDao.getMonitorListCount(queryWrapperGlobalTab, countQueryDto, ModuleUtil.getModule());
        }
        return countAllTabList;
    }

    /**
     * 获取列表左侧类型对应的统计提示属性(一般只会有一个'全部审批')
     * @return
     */
    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        // A single legend entry: the visible all-requests entry keyed by MONITOR_ALL's tab id as
        // text.
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        allProps.setIsShow(true);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.MONITOR_ALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.MONITOR_ALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }
}
