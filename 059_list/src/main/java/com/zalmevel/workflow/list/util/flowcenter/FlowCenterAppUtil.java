/*
 * Turns flow-center app request parameters into a FlowCenterAppCfgEntity, then into query
 * conditions, and builds the tab menus, page ids and count parameters the request list uses for
 * such an app. convertParams fills the config: view tab, sub checks through handle2Check, source
 * filter, ordering and operation buttons. handleFlowCenterAppCondition later reads that config and
 * appends SQL fragments to a MyBatis-Plus QueryWrapper. handle2Check needs the Spring-managed
 * instance, reached through a static field set in init, to call the remote menu service. The other
 * static methods are lookups over the tab, column, button and dimension enums.
 */
package com.zalmevel.workflow.list.util.flowcenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteEbMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.FlowCenterAppReleatedEnum;
import com.zalmevel.workflow.common.constant.list.component.MenuItem;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterAppOptMenuEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaMenuItemEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterOrderParams;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程中心应用util
 *
 */
@Component
public class FlowCenterAppUtil {

    /**
     * Static handle to the Spring bean so static methods such as handle2Check can reach the
     * injected remoteEbMenuService; it is null until init has run.
     */
    private static FlowCenterAppUtil flowCenterAppUtil;

    /**
     * Remote menu service injected through the RPC framework; handle2Check uses it to load a
     * custom menu's tab configuration.
     */
    @RpcReference
    RemoteEbMenuService remoteEbMenuService;

    /**
     * Runs once after injection and publishes this bean through the static field, so static
     * callers can use its remote service.
     */
    @PostConstruct
    public void init(){
        flowCenterAppUtil=this;
    }
    private static final Logger logger = LoggerFactory.getLogger(FlowCenterAppUtil.class);
    /**
     * 根据流程中心传递参数转换为配置参数
     * @param paramEntity
     * @param configEntity
     * @param dimensionEnum
     * @return
     */
    public static FlowCenterAppCfgEntity convertParams(FlowCenterRequestListParamEntity paramEntity, FlowCenterAppCfgEntity configEntity, RequestListDimensionEnum dimensionEnum){
        // A null paramEntity yields a brand-new entity, and the passed configEntity is neither
        // modified nor returned.
        if(paramEntity == null){
           return new FlowCenterAppCfgEntity();
        }
        // A caller-supplied config keeps its existing lists, so source values and opts build on
        // what it already holds, while sub checks and order params are replaced below.
        if(configEntity == null){
            configEntity = new FlowCenterAppCfgEntity();
            configEntity.setOrderParams(new ArrayList<RequestListOrderEntity>());
            configEntity.setSourceValues(new ArrayList<Long>());
            configEntity.setSubCheckEnums(new ArrayList<PorDimensionSubEnum>());
            configEntity.setOpts(new ArrayList<FlowCenterAppOptMenuEnum>());
        }
        // Dimension and view tab must be set before handle2Check runs, because it reads both: the
        // dimension decides whether the remote menu is fetched, and the view tab selects include
        // or exclude matching.
        configEntity.setDimensionEnum(dimensionEnum);//维度
        //标签字段设置
        configEntity.setViewTyepEnums(RequestListInitDimensionTabEnum.getTabByTabId(paramEntity.getViewType()));
        //解析数据来源
        handle2Check(paramEntity.getSubChecks(),configEntity,configEntity.getViewTyepEnums());
        //来源类型--流程id、流程类型、节点id
        String source = paramEntity.getSourceType();
        // An unknown source type leaves both the source type and the source values untouched. Ids
        // are copied only when the type is recognised and the id list is non-empty.
        PortalSelectTypeEnum selectEnum = PortalSelectTypeEnum.getTypeById(source);
        if(selectEnum != null){
            configEntity.setSourceTypeEnum(PortalSelectTypeEnum.getTypeById(source));
            if(!CollectionUtils.isEmpty(paramEntity.getSourceIds())){
                configEntity.setSourceValues(paramEntity.getSourceIds());
            }
        }
        // Order params are always rebuilt from scratch, so any ordering already on a supplied
        // config is discarded.
        configEntity.setOrderParams(new ArrayList<RequestListOrderEntity>());
        //按照超时时间
        if(dimensionEnum == RequestListDimensionEnum.TODO && !CollectionUtils.isEmpty(configEntity.getSubCheckEnums()) && configEntity.getSubCheckEnums().contains(PorDimensionSubEnum.SHOWOVERTIME)){
            RequestListOrderEntity requestListOrderEntity = new RequestListOrderEntity();
            requestListOrderEntity.setAsc(false);
            // The key depends on the current user's overtime display setting: a value of 0 sorts
            // by planfinishdatetime and anything else by minovertime, always descending.
            requestListOrderEntity.setOrderKey(RequestListDimensionUtil.showOverSet(OrgUtil.getCurrentUser()) == 0?"planfinishdatetime":"minovertime");
            // Sort order -1 places this entry ahead of any user column that has a non-negative
            // display order once the list is sorted.
            requestListOrderEntity.setSortOrder(-1);
            configEntity.getOrderParams().add(requestListOrderEntity);
        }
        //排序--转化为排序实体类
        List<FlowCenterOrderParams> orderParams = paramEntity.getOrderParam();
        if(!CollectionUtils.isEmpty(orderParams)){
            for (FlowCenterOrderParams orderParamEntity : orderParams){
                // Order ids that match no system column are dropped silently.
                RequestListSystemColumnEnum orderColumn = RequestListSystemColumnEnum.getSystemColumnByOrderKey(orderParamEntity.getId());
                if(orderColumn != null){
                    RequestListOrderEntity orderEntity = new RequestListOrderEntity();
                    orderEntity.setSortOrder(orderParamEntity.getDspOrder());
                    orderEntity.setOrderKey(orderColumn.getOrderkey());
                    // Only the exact string "asc" gives ascending order; any other value,
                    // including null or "ASC", gives descending.
                    orderEntity.setAsc("asc".equals(orderParamEntity.getSortType()));
                    configEntity.getOrderParams().add(orderEntity);
                }
            }
            // Sorting happens only when user order params exist, and it uses display order.
            // Example: overtime entry -1 plus columns with dspOrder 2 and 1 ends up ordered -1, 1,
            // 2.
            Collections.sort(configEntity.getOrderParams(), new Comparator<RequestListOrderEntity>() {
                @Override
                public int compare(RequestListOrderEntity o1, RequestListOrderEntity o2) {
                    return o1.getSortOrder() - o2.getSortOrder();
                }
            });
        }
        //按钮
        if(!CollectionUtils.isEmpty(paramEntity.getOptMenusIds())){
            for (String s : paramEntity.getOptMenusIds()){
                // Unknown operation ids are skipped, and repeated ids add the same enum more than
                // once.
                FlowCenterAppOptMenuEnum optEnumByOptId = FlowCenterAppOptMenuEnum.getOptEnumByOptId(s);
                if(optEnumByOptId!=null){
                    configEntity.getOpts().add(optEnumByOptId);
                }
            }
        }
        return configEntity;
    }

    /**
     * 根据流程中心配置参数添加查询条件
     * @param cfgEntity
     * @param user
     */
    public static <T> void handleFlowCenterAppCondition(FlowCenterAppCfgEntity cfgEntity, WeaUser user, QueryWrapper<T> queryWrapper){
        //维度处理，判断
        RequestListInitDimensionTabEnum viewTyepEnums = cfgEntity.getViewTyepEnums();
        // Without a view tab the method adds no conditions at all, not even the source filter.
        if(viewTyepEnums == null){
            return;
        }
        //根据维度取sql语句
        String sqlwhere = viewTyepEnums.getSqlwhere();
        // The overtime tab has no fixed SQL; its condition is built per user.
        if(RequestListInitDimensionTabEnum.PORTAL_OVERTIME == viewTyepEnums){
            sqlwhere = RequestListDimensionUtil.getOverTimeSql(user);
        }
        if(!"".equals(DataTransUtil.null2String(sqlwhere))){
            //未处理-已处理
            if(!CollectionUtils.isEmpty(cfgEntity.getSubCheckEnums()) && cfgEntity.getSubCheckEnums().contains(PorDimensionSubEnum.UNHANDLE)){
                // With UNHANDLE selected, the tab's base condition is replaced by a condition that
                // is always true, so only the sub-type and source conditions below restrict the
                // rows.
                queryWrapper.apply(" 1=1 ");
            }else{
                String newSqlWhere = RequestListDataUtil.convertSqlWhere(sqlwhere, user);
                queryWrapper.apply(newSqlWhere);
            }
        }
        //子集
        List<PorDimensionSubEnum> subTypes = cfgEntity.getSubCheckEnums();
        if(!CollectionUtils.isEmpty(subTypes)){
            // Each selected sub type adds its own fragment after user substitution, and fragments
            // that convert to an empty string are skipped. The wrapper joins the fragments with
            // AND.
            for (PorDimensionSubEnum porDimensionSubEnum : subTypes){
                String subsql = RequestListDataUtil.convertSqlWhere(porDimensionSubEnum.getSql(), user);
                if(!"".equals(DataTransUtil.null2String(subsql))){
                    queryWrapper.apply(subsql);
                }
            }
        }
        //来源选项
        List<Long> sourceValues = cfgEntity.getSourceValues();
        // The source filter applies only when values exist and a source type is set. An unhandled
        // type adds nothing.
        if(!CollectionUtils.isEmpty(sourceValues)){
            List<Long> sourceIds = new ArrayList<Long>();
            PortalSelectTypeEnum typeEnum = cfgEntity.getSourceTypeEnum();
            if(typeEnum != null){
                switch (typeEnum){
                    case IN_WORKFLOWID:
                    case  NOTIN_WORKFLOWID:
                        // Workflow ids are widened to every version of those workflows before the
                        // IN or NOT IN, so a selection matches requests from older versions too.
                        List<Long> allVersionWfIDs = PortalRequestListUtil.getAllVersionWfIDs(sourceValues,user);
                        sourceIds.addAll(allVersionWfIDs);
                        if(typeEnum.isIn()){
                            // The column name comes from the source type combined with the
                            // config's table alias.
                            WorkflowPageUtil.wrapperIn(queryWrapper,typeEnum.getDbname(cfgEntity.getTableAlias()),sourceIds);
                        }else{
                            WorkflowPageUtil.wrapperNotIn(queryWrapper,typeEnum.getDbname(cfgEntity.getTableAlias()),sourceIds);
                        }
                        break;
                    case  IN_WORKFLOWTYPE:
                        sourceIds.addAll(sourceValues);
                        // Workflow type filters use the fixed alias "t1" rather than the config's
                        // table alias.
                        RequestListSearchAdUtil.handleWorkflowtypeQuery(sourceIds,RequestListSearchAdTermTypeEnum.IN.name(),queryWrapper,user,"t1");
                        break;
                    case  NOTIN_WORKFLOWTYPE:
                        sourceIds.addAll(sourceValues);
                        RequestListSearchAdUtil.handleWorkflowtypeQuery(sourceIds,RequestListSearchAdTermTypeEnum.NOTIN.name(),queryWrapper,user,"t1");
                        break;
                    default:
                        break;
                }
            }
        }
    }
    //维度分类
    public static void handle2Check(List<String> checks,FlowCenterAppCfgEntity configEntity,RequestListInitDimensionTabEnum tabEnum){
        CusAppMenu cusAppMenu = null;
        try {
            if(configEntity.getDimensionEnum() != null && new ArrayList<>(Arrays.asList(RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE)).contains(configEntity.getDimensionEnum())){
                // Any failure here is caught and logged, and cusAppMenu stays null, so the
                // caller's checks are used unchanged. That includes an exception raised because
                // init has not run yet.
                WeaResult<CusAppMenu> weaCusMenu = flowCenterAppUtil.remoteEbMenuService.getCusMenuById(configEntity.getCusMenuId());
                if(weaCusMenu != null){
                    cusAppMenu = weaCusMenu.getData();
                }
            }
        }catch (Exception e){
            logger.error("流程中心应用，调用菜单接口异常",e);
        }

        if(cusAppMenu != null){
            // The menu's tabs JSON is parsed into a map only to test whether any tabs are
            // configured; its contents are not read further.
            Map<String, Object> tabsMap = JSON.parseObject(cusAppMenu.getTabs(),
                    new TypeReference<Map<String, Object>>() {
                    });
            if(CollectionUtils.isEmpty(tabsMap)){
                //待办：退回、传阅、抄送、转办
                //已办：办结
                RequestListDimensionEnum dimensionEnum = configEntity.getDimensionEnum();
                if(dimensionEnum != null){
                    switch (dimensionEnum){
                        case TODO:
                            checks=new ArrayList<>();
                            checks.add(PorDimensionSubEnum.SHOWREJECT.getId());
                            checks.add(PorDimensionSubEnum.SHOWCY.getId());
                            checks.add(PorDimensionSubEnum.SHOWCC.getId());
                            checks.add(PorDimensionSubEnum.SHOWFORWARD.getId());
                            break;
                        case  DONE:
                            checks=new ArrayList<>();
                            checks.add(PorDimensionSubEnum.SHOWFINISH.getId());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Sub checks are recomputed from scratch on every call. A null tab yields no sub checks,
        // and checks must be non-null whenever the tab has sub types.
        configEntity.setSubCheckEnums(new ArrayList<PorDimensionSubEnum>());
        // The sub types offered by the view tab are looked up by the tab id as a string.
        List<PorDimensionSubEnum> subTypeList = tabEnum == null ? null : PorDimensionSubEnum.getSubTypeList(tabEnum.getTabid()+"");
        if(!CollectionUtils.isEmpty(subTypeList)){
            for (PorDimensionSubEnum porDimensionSubEnum : subTypeList){
                if(configEntity.getDimensionEnum() == RequestListDimensionEnum.MINE || porDimensionSubEnum == PorDimensionSubEnum.SHOWOVERTIME
                        || configEntity.getViewTyepEnums() == RequestListInitDimensionTabEnum.PORTAL_CY
                        || configEntity.getViewTyepEnums() == RequestListInitDimensionTabEnum.PORTAL_FEEDBACK){
                    if(checks.contains(porDimensionSubEnum.getId())){
                        configEntity.getSubCheckEnums().add(porDimensionSubEnum);
                    }
                }else{
                    //不包含
                    if(!checks.contains(porDimensionSubEnum.getId())){
                        configEntity.getSubCheckEnums().add(porDimensionSubEnum);
                    }
                }
            }
        }
    }

    /**
     * 获取所有维度
     * @param isUser
     * @return
     */
    public static List<Integer> getUserTabIDsByIsUser(Boolean isUser){
        // isUser must be non-null because it is unboxed. Both branches start with the same eleven
        // portal tabs; the non-user list adds share, subordinates, finish, attention, all,
        // supervise and feedback, and lists overtime a second time.
        List<Integer> results = new ArrayList<>();
        if (isUser){
            results.addAll(new ArrayList<>(Arrays.asList(
                    RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_VIEW.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_REJECT.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_READ.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_FORWARD.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_CY.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_OVERTIME.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_CC.getTabid()
            )));
        }else{
            results.addAll(new ArrayList<>(Arrays.asList(
                    RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_VIEW.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_REJECT.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_READ.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_FORWARD.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_CY.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_OVERTIME.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_SHARE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_SUBORDINATES.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_FINISH.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_OVERTIME.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_ALL.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_SUPERVISE.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_FEEDBACK.getTabid(),
                    RequestListInitDimensionTabEnum.PORTAL_CC.getTabid()
            )));
        }
        return results;
    }

    /**
     * 获取当前支持字段
     * @return
     */
    public static List<RequestListSystemColumnEnum> getSupportedFields(){
        // Only receive time and operate time are returned as supported fields.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(RequestListSystemColumnEnum.RECEIVEDATETIME);
        results.add(RequestListSystemColumnEnum.OPERATEDATETIME);
        return results;
    }

    /**
     * 是否支持
     * @param buttonEnum
     * @return
     */
    public static List<Integer> getSupportedTabsByButton(RequestListInitButtonEnum buttonEnum){

        List<Integer> results = new ArrayList<>();
        // Collects the portal tab id of every related-enum entry whose supported buttons include
        // this button's id, in the enum's declaration order. An empty list means no tab supports
        // the button.
        for (FlowCenterAppReleatedEnum releatedEnum : FlowCenterAppReleatedEnum.values()){
            if(releatedEnum.getSupportedButtons().contains(buttonEnum.getButtonid())){
                results.add(releatedEnum.getPortalTabId());
            }
        }
        return results;
    }

    /**
     * 构建移动端数据
     * @param paramMenus
     * @param user
     * @param currentFlowMenuId
     * @return
     */
    public static Map<String, Object> generateMobileTabs(List<FlowMenu> paramMenus,WeaUser user,String currentFlowMenuId){
        Map<String, Object> results = new HashMap<>();
        String curTabid = "";
        String curDimensionStr = "";
        Menu dimensionTabMenu = new Menu();
        dimensionTabMenu.setData(new ArrayList<>());
        // Builds one top-level item per flow menu, in input order, and its child items from the
        // sub tabs of that menu's portal dimension.
        for (FlowMenu flowMenu : paramMenus){
            WeaMenuItemEntity dimensionItem = new WeaMenuItemEntity();
            RequestListInitDimensionTabEnum tab = RequestListInitDimensionTabEnum.getTabByTabId(flowMenu.getConfig().getViewType());
            RequestListDimensionEnum portalDimension = RequestListInitDimensionTabEnum.getPortalDimension(tab);
            List<RequestListDimensionEntity> subTabs = RequestListInitDimensionTabEnum
                    .getTabListByDimension(portalDimension.getDimension(), user);
            // Top-level id is dimension, target id and menu id joined by underscores; with
            // dimension D, target 5 and menu 9 it reads "D_5_9".
            dimensionItem.setId(portalDimension.getDimension()+"_"+flowMenu.getTargetId()+"_"+flowMenu.getId());
            dimensionItem.setContent(flowMenu.getContent());
            dimensionItem.setChildren(new ArrayList<>());
            dimensionItem.setConditionId(DataTransUtil.null2String(flowMenu.getTargetId()));
            for (RequestListDimensionEntity dimensionTab : subTabs){
                //菜单是否下钻  不显示子菜单  （sql条件维度）
                if (Optional.ofNullable(flowMenu.getNeedSubMenu()).orElse(true) || !CollectionUtils.isEmpty(flowMenu.getChildren())){
                    //全部维度 新建和未读去掉
                    if(portalDimension == RequestListDimensionEnum.ALL && (RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid()) == RequestListInitDimensionTabEnum.ALL_FLOWNEW
                            || RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid()) == RequestListInitDimensionTabEnum.ALL_UNREAD)){
                        // In the ALL dimension the new-flow and unread sub tabs are left out of
                        // the menu.
                        continue;
                    }
                    MenuItem dimensionTabItem=new MenuItem();
                    // Child id puts the tab id before the menu id, so dimension D, target 5, tab 7
                    // and menu 9 gives "D_5_7_9".
                    dimensionTabItem.setId(portalDimension.getDimension()+"_"+flowMenu.getTargetId()+"_"+dimensionTab.getTabid()+"_"+flowMenu.getId());
                    // The current tab becomes the first child built for the menu whose id equals
                    // currentFlowMenuId. It stays empty when no menu matches or the matching menu
                    // has no children.
                    if("".equals(curTabid) && flowMenu.getId().equals(currentFlowMenuId)){
                        curTabid = dimensionTabItem.getId();
                        curDimensionStr = portalDimension.getDimension();
                    }
                    dimensionTabItem.setContent(
                            SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(),user.getLanguageId(),user.getTenantKey(),dimensionTab.getDefaultLabel())
                    );
                    // The tabs whose default label is "unread" or "new feedback" reload when
                    // opened; all other tabs keep their content.
                    if("未读".equals(dimensionTab.getDefaultLabel()) || "新反馈".equals(dimensionTab.getDefaultLabel())){
                        dimensionTabItem.setOpenReload(true);
                    }else{
                        dimensionTabItem.setOpenReload(false);
                    }
                    dimensionTabItem.setParentId(dimensionItem.getId());
                    dimensionItem.getChildren().add(dimensionTabItem);
                }
            }
            dimensionTabMenu.getData().add(dimensionItem);
        }
        results.put("dimensionTabType",MenuType.menu.toString());
        WeaForm personalSetItem = ServiceUtil.getService(PersonalSetServiceImpl.class,
                OrgUtil.getCurrentUser()).getPersonalSetItem(new HashMap<>());
        Map<String, Object> data = personalSetItem.getData();
        // Personal settings are merged before the menu keys are put, so dimensionTabMenu,
        // dimension and currentTabid overwrite any same-named setting.
        results.putAll(data);
        results.put("dimensionTabMenu",dimensionTabMenu);
        results.put("dimension",curDimensionStr);
        results.put("currentTabid",curTabid);
        return results;
    }
    /**
     * 获取流程中心应用请求获取高级列表列表的uuid，保持唯一性
     * @param flowCenterAppCfgEntity
     * @param params
     * @return
     */
    public static String getFlowCenterAppPageUid(FlowCenterAppCfgEntity flowCenterAppCfgEntity,Map<String, Object> params){
        // Returns the "_flowcenter_" prefix followed by the cusMenuId parameter, for example
        // "_flowcenter_42" for menu 42. A config without a view tab gives an empty string and
        // never reads params.
        return (flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null)? "_flowcenter_" + DataTransUtil.null2String(params.get("cusMenuId")) : "";
    }

    /**
     * 封装高级列表信息
     * @param flowCenterParams
     * @return
     */
    public static  RequestListParamVoEntity convertCountParams(FlowCenterRequestListParamEntity flowCenterParams){
        RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
        // The flow-center params are attached first, but the entity is discarded whenever null is
        // returned below.
        listParamVoEntity.setFlowCenterParam(flowCenterParams);
        RequestListInitDimensionTabEnum viewTypeEnum = RequestListInitDimensionTabEnum.getTabByTabId(flowCenterParams.getViewType());
        // Returns null when the view type is not a portal tab, when that tab has no portal
        // dimension, or when the dimension has no global tab id. Callers must handle all three
        // null cases.
        if(!RequestListInitDimensionTabEnum.getPortalTabs().contains(viewTypeEnum)){
            //非维度不支持
            return null;
        }else{
            RequestListDimensionEnum portalDimension = RequestListInitDimensionTabEnum.getPortalDimension(viewTypeEnum);
            if(portalDimension == null){
                //非维度
                return null;
            }else{
                String globalTabId = RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(portalDimension.getDimension());
                if(globalTabId == null){
                    //非维度
                    return null;
                }else{
                    // The count query is keyed by dimension and global tab id, marked as
                    // flow-center output, and asks for lookup by condition id.
                    Map<String, Object> params = new HashMap<>();
                    params.put("dimension",portalDimension.getDimension());
                    params.put("outType", RequestListOutTypeEnum.FLOWCENTER.getCode());
                    params.put("queryByConditionId",true);
                    params.put("tabid",globalTabId);
                    listParamVoEntity.setParams(params);
                    // The search condition attached to the returned entity is empty.
                    listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());
                }
            }
        }
        return listParamVoEntity;
    }
}
