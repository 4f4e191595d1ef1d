/*
 * Builds the list of tabs shown across the top of a request page and returns it with the page-tab
 * configuration it was filtered against. execute first assembles the built-in tabs from the page
 * mode (create, test or view) and from permission lookups. For existing requests it also adds the
 * related-matters tab and the sub, main and parallel flow tabs. It then keeps and orders the tabs
 * by the workflow's tab configuration through filterDataByConfig. Finally, managerExtendTabs
 * splices the caller-supplied extension tabs into both the tab list and the configuration list at
 * the same index. If a lookup fails, the failure is logged and the unfiltered built-in list is
 * used instead.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.authresp.AuthRespSetRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.entity.flow.flowpage.FrameTabEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.subwf.SyncDataByRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.AuthRespSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 刷新上方tab命令
 **/
public class GetFrameTabCmd extends AbstractCommonCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    SubRequestDao subRequestDao;
    /**
     * 前端请求参数
     */
    private RequestViewParamEntity requestViewParam;


    /**
     * 扩展tab
     */
    private List<ExtendFrameTabEntity> extendTabs;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    private WfpFlowPageConfigRest wfpFlowPageConfigRest;

    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;
    @Autowired
    SubRequestUtil subRequestUtil;
    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;
    @RpcReference(group = "workflow_engine")
    private AuthRespSetRest authRespSetRest;

    @Autowired
    private WfSecLevelUtil  wfSecLevelUtil;

    @Autowired
    private SyncDataByRequestUtil syncDataByRequestUtil;



    /**
     * The user is kept in the inherited user field. Every label lookup and remote call below uses
     * its language, tenant key or user ID.
     */
    public GetFrameTabCmd(RequestViewParamEntity requestViewParam, WeaUser user,
                          List<ExtendFrameTabEntity> extendTabs) {
        this.requestViewParam = requestViewParam;
        this.user = user;
        this.extendTabs = extendTabs;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        List<FrameTabEntity> result = new ArrayList<FrameTabEntity>();
        boolean isCreate = requestViewParam.isCreate();
        boolean isTest = requestViewParam.isTest();
        // This is the workflow ID as sent. It may be replaced below when it is not positive and a
        // request ID is known, so the chart-permission lookup on the create page uses the value as
        // sent.
        long workflowId = requestViewParam.getWorkflowId();
        // 审批表标签
        FrameTabEntity entity = new FrameTabEntity("main", SystemEnv.getHtmlLabelName(19382L, user.getLanguageId(), user.getTenantKey(), "审批表"));
        result.add(entity);

        // 增加流程图标签
        boolean showChart = true;
        if (isCreate) {
            AuthRespSetRpcDTO respConfig = this.authRespSetRest.getAuthRespSetInfo(workflowId, user.getUserId());
            showChart = respConfig.getAllowViewTrend() == 1;
        }
        if (showChart) {
            entity = new FrameTabEntity("chart", SystemEnv.getHtmlLabelName(15314L, user.getLanguageId(), user.getTenantKey(), "流程图"));
            result.add(entity);
        }
        if (!isCreate) {
            result.add(new FrameTabEntity("status", SystemEnv.getHtmlLabelName(17380L, user.getLanguageId(), user.getTenantKey(), "流程状态")));
        }

        // In the share condition below, && binds tighter than ||. So outside test mode the share
        // tab appears on any non-create page, but on a create page only when flow sharing is
        // allowed for the user and classified protection is off. createFlowShare is called only on
        // create pages.
        boolean isOpenClassifiedProtection = this.wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());

        /*
            流程设计时不展示共享标签
            创建页面 分享关闭的时候不展示
         */
        if(!isTest && (!isCreate || (wfpApplySetRest.createFlowShare(user)) && !isOpenClassifiedProtection)) {
            result.add(new FrameTabEntity("share", SystemEnv.getHtmlLabelName(58834L, user.getLanguageId(), user.getTenantKey(), "共享")));
        }

        // The returned map holds "tabConfig", the visible tabs, and "customTabConfig", the
        // page-tab configuration including any extension entries.
        Map<String, Object> apiResult = new HashMap<>();
        List<FrameTabEntity> tabs = new ArrayList<>();
        List<WfpFlowPageTabRpcDTO> pageTabs = new ArrayList<>();
        // Any failure inside this block is logged and the unfiltered built-in list becomes the
        // result, so the page still gets tabs. pageTabs stays the empty list when the failure
        // happens before the configuration is fetched.
        try {
            long requestId = requestViewParam.getRequestId();
            // 未传流程ID时根据请求ID获取
            if (requestViewParam.getWorkflowId() <= 0 && requestId > 0) {
                RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
                workflowId = requestBaseInfo.getWorkflowId();
                // The ID is written back because appendSubRequestTabs reads the workflow ID from
                // requestViewParam, not from this local variable. Without it, the sub-flow
                // settings would be looked up for an ID of zero or less.
                requestViewParam.setWorkflowId(workflowId);
            }
            if (!isCreate) {
                // 相关事项
                result.add(new FrameTabEntity(WfpTabNameEnum.RELATEDMATTERS.getKey(), SystemEnv.getHtmlLabelName(WfpTabNameEnum.RELATEDMATTERS.getLabelId(), user.getLanguageId(), user.getTenantKey(), WfpTabNameEnum.RELATEDMATTERS.getName())));
                // 添加子流程标签
                appendSubRequestTabs(result);
            }

            // 开启页签设置,根据配置过滤数据
            pageTabs = this.wfpFlowPageConfigRest.getFlowPageTabInfo(workflowId, user.getUserId());
            // filterDataByConfig returns tabs in configuration order, so built-in tabs absent from
            // the configuration are dropped.
            tabs = this.filterDataByConfig(result, pageTabs);
        } catch (Exception e) {
            logger.error("error", e);
            tabs = result;
        }

        // Extension tabs are spliced in after filtering, so the configuration never hides them;
        // only their own PC or mobile flag decides.
        this.managerExtendTabs(tabs, pageTabs);
        apiResult.put("tabConfig", tabs);
        // 自定义设置数据
        apiResult.put("customTabConfig", pageTabs);
        return apiResult;
    }

    /**
     * 过滤tab签
     *
     * @param result
     * @return
     */
    private List<FrameTabEntity> filterDataByConfig(List<FrameTabEntity> result, List<WfpFlowPageTabRpcDTO> pageTabs) {
        // The output follows the order of pageTabs, not of result. Example: built-in ids main,
        // chart, status with the configuration status (PC on), main (PC off), chart (PC on) gives
        // status, chart on PC. An empty configuration yields an empty list, and a failure part way
        // returns the tabs collected so far.
        List<FrameTabEntity> resultList = new ArrayList<>();
        try {
            // The map is keyed by tab ID, and if two built-in tabs share an ID the first one wins.
            // The entities are the same objects as in result, so renaming below also changes them
            // there.
            Map<String, FrameTabEntity> tabMap = result.stream().collect(Collectors.toMap(FrameTabEntity::getId, e -> e, (e1, e2) -> e1));
            for (WfpFlowPageTabRpcDTO dto : pageTabs) {
                String customName = dto.getTabName();
                WfpTabNameEnum tabNameEnum = dto.getTab();
                String tabKey = dto.getTabKey();
                // An entry without its own key falls back to its enum's key, and entries with
                // neither are skipped.
                if(StringUtils.isEmpty(tabKey)){
                    tabKey = null == tabNameEnum ? null :tabNameEnum.getKey();
                }
                if(StringUtils.isEmpty(tabKey)){
                    continue;
                }
                FrameTabEntity tab = null;
                if (tabMap.containsKey(tabKey)) {
                    tab = tabMap.get(tabKey);
                    if (StringUtils.isNotBlank(customName)) {
                        tab.setContent(customName);
                    }
                }else if (null != tabNameEnum && tabNameEnum == WfpTabNameEnum.CUSTOMSET) {
                    tab = new FrameTabEntity();
                    tab.setId(tabKey);
                    tab.setContent(customName);
                }
                // The flag is written onto the configuration entry itself, which is returned to
                // the client as customTabConfig.
                if("chart".equals(tabKey) && !tabMap.containsKey(tabKey)){
                    //未展示流程图时，隐藏移动端流程图按钮
                    dto.setShowInMobileMenu(0);
                }
                if(null == tab){
                    continue;
                }
                // Each kept tab must also be enabled for the current client type. The PC and
                // mobile flags are read through BoolTransUtil.
                if (requestViewParam.isMobile()) {
                    if (BoolTransUtil.toBool(dto.getShowInMobile())) {
                        resultList.add(tab);
                    }
                } else {
                    if (BoolTransUtil.toBool(dto.getShowInPc())) {
                        resultList.add(tab);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        return resultList;

    }


    /**
     * 追加子流程相关tab页签
     *
     * @param tabs
     * @return
     */
    private List<FrameTabEntity> appendSubRequestTabs(List<FrameTabEntity> tabs) {
        // Each tab is added only when its matching count is positive. An exception is logged and
        // leaves any tabs added before it in place. The same list passed in is returned.
        try {
            // 设置下分表类型
            ShardingTableUtil.setKeyWfcSpareType2All();

            long requestId = requestViewParam.getRequestId();
            long workflowId = requestViewParam.getWorkflowId();
            WeaResult<List<SubWfDetailSetEntity>> allDetailSet = this.subWfSetRest.getAllDetailSet(String.valueOf(workflowId), user.getTenantKey());
            List<SubWfDetailSetEntity> datas = allDetailSet.getData();
            // Sub-requests are counted only for detail settings that allow reading sub-flows or
            // whose data source is the ET value.
            List<String> readSubDetailId = datas.stream().filter(data -> data.isReadSub() || data.getDataSrc() == DataSrcEnum.ET.getValue()).map(data -> data.getId()).collect(Collectors.toList());
            int subRequestCount = this.subRequestDao.getSubRequestCountSync(String.valueOf(requestId), readSubDetailId, user.getTenantKey());
            if (subRequestCount > 0) {

                tabs.add(new FrameTabEntity("subwf", SystemEnv.getHtmlLabelName(33776L, user.getLanguageId(), user.getTenantKey(), "子流程")));
            }
            SubWfDetailSetEntity viewSet = this.subRequestUtil.getSubRequestViewSet(requestId, user.getTenantKey());
            // The main and parallel flow tabs depend on the view settings of the current request,
            // not on its workflow's detail sets.
            if (viewSet.isReadMain()) {
                int mainRequestCount = this.subRequestDao.getMainRequestCount(String.valueOf(requestId), user.getTenantKey());
                if (mainRequestCount > 0) {
                    tabs.add(new FrameTabEntity("mainwf", SystemEnv.getHtmlLabelName(53721L, user.getLanguageId(), user.getTenantKey(), "主流程")));
                }
            }
            if (viewSet.isReadParalle()) {
                int paralleRequestCount = this.subRequestDao.getParalleRequestCount(String.valueOf(requestId), user.getTenantKey());
                if (paralleRequestCount > 0) {
                    tabs.add(new FrameTabEntity("parallewf", SystemEnv.getHtmlLabelName(66534L, user.getLanguageId(), user.getTenantKey(), "平行流程")));
                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        } finally {
            // 移除分表类型
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }
        return tabs;
    }

    /**
     * 追加扩展tab
     *
     * @param tabConfig
     * @param pageTabs
     */
    private void managerExtendTabs(List<FrameTabEntity> tabConfig, List<WfpFlowPageTabRpcDTO> pageTabs) {
        // Items are handled in list order, so two items with position First end up in reverse
        // order, with the later one at index 0.
        for (ExtendFrameTabEntity item : extendTabs) {
            com.zalmevel.workflow.common.entity.core.flowpage.FrameTabEntity addTab = item.getTabItem();
            FrameTabEntity tabEntity = new FrameTabEntity();
            tabEntity.setId(addTab.getTabKey());
            tabEntity.setContent(addTab.getShowName());

            WfpFlowPageTabRpcDTO tabDto = new WfpFlowPageTabRpcDTO();
            // The enum is set only when the key matches a known tab name; the key itself is always
            // copied.
            WfpTabNameEnum tabNameEnum = WfpTabNameEnum.getWfpTabNameEnumByKey(addTab.getTabKey());
            if (null != tabNameEnum) {
                tabDto.setTab(tabNameEnum);
            }
            tabDto.setTabKey(addTab.getTabKey());
            tabDto.setDefOpen(addTab.isDefOpen() ? 1 : 0);
            tabDto.setShowInPc(addTab.isShowInPc() ? 1 : 0);
            tabDto.setShowInMobile(addTab.isShowInMobile() ? 1 : 0);

            // 根据客户端添加
            if ((requestViewParam.isMobile() && addTab.isShowInMobile() || (!requestViewParam.isMobile() && addTab.isShowInPc()))) {
                // 如果是默认，重置之前的默认页签
                if (addTab.isDefOpen()) {
                    // Clearing the default flag on every configuration entry present now leaves
                    // the new tab as the only one among them marked to open first.
                    pageTabs.stream().forEach(s -> s.setDefOpen(0));
                }
                // Any position other than the first three appends at the end. The index is capped
                // at the current tab count, so position Third with one tab gives index 1 rather
                // than 2. The same index is used for both lists.
                int addIndex = tabConfig.size();
                switch (item.getPosition()) {
                    case First:
                        addIndex = 0;
                        break;
                    case Second:
                        addIndex = 1;
                        break;
                    case Third:
                        addIndex = 2;
                        break;
                }
                if (addIndex > tabConfig.size()) {
                    addIndex = tabConfig.size();
                }

                tabConfig.add(addIndex, tabEntity);
                pageTabs.add(addIndex, tabDto);
            }
        }
    }

    /**
     * No business log context is provided for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
