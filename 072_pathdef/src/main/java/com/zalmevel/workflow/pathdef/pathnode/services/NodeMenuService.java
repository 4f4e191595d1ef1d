/*
 * Declares the service operations for the menus of a workflow node, built around WfpNodeMenuEntity
 * records that are added, listed, updated and deleted by workflow and node IDs. Around that core
 * sit settings for custom menu kinds (create-flow, create-message, extend, feedback and triggered
 * sub-workflow), each with its own read and save calls. Many methods take and return a plain
 * Map<String, Object>, so the key names are an agreement between callers and the implementation,
 * not something the compiler checks.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeMenuFeedbackTitleDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendEntity;

import java.util.List;
import java.util.Map;

/**
 * @ClassName NodeMenuService
 * @description 流程节点菜单
 */
public interface NodeMenuService {

    /**
     * Single-record counterpart of batchAddNodeMenuInfo: one WfpNodeMenuEntity goes in and one
     * comes back.
     */
    public WfpNodeMenuEntity addNodeMenuInfo(WfpNodeMenuEntity nodeMenu);

    /**
     * 批量新增流程节点菜单数据
     *
     * @param nodeMenuEntities 流程节点菜单实体
     */
    public List<WfpNodeMenuEntity> batchAddNodeMenuInfo(List<WfpNodeMenuEntity> nodeMenuEntities);

    /**
     * 根据流程节点ID获取流程节点菜单数据
     * @param workflowId
     * @param nodeId
     * @return
     */
    public List<WfpNodeMenuEntity> getNodeMenuInfo(long workflowId, long nodeId);

    /**
     * 根据流程节点ID获取流程节点菜单数据,返回Map
     *
     * @param nodeId 流程节点ID
     * @return Map
     */
    public Map<String, Object> getNodeMenuInfoMap(long workflowId, long nodeId);

    /**
     * @return 菜单
     * @Description 根据菜单类型获取菜单配置，如果不存在进行新增
     */
    public WfpNodeMenuEntity getSingleNodeMenuConfig(WfBaseParamEntity baseParam, WfpMenuType menuType);

    /**
     * @param baseParam
     * @param menuType
     * @return 此菜单是否失效，如果有菜单且不存在子节点，或不存在异常回退节点，则菜单置灰
     * @Description 菜单是够失效，如果可用则正常订阅事件，否则将其他选项置灰
     */
    public boolean getSingleNodeMenuUseble(WfBaseParamEntity baseParam, WfpMenuType menuType);

    /**
     * 根据流程节点,流程ID获取流程节点菜单数据
     *
     * @param nodeId 流程节点ID，流程ID
     */
    public List<WfpNodeMenuEntity> getFlowStepNodeMenuInfo(long workflowId, long nodeId);

    /**
     * 根据流程节点菜单数据修改
     *
     * @param nodeMenuEntity 流程节点菜单实体
     */
    public WfpNodeMenuEntity updateNodeMenuInfo(WfpNodeMenuEntity nodeMenuEntity);

    /**
     * 根据流程节点、菜单数据删除
     *
     * @param menuId 菜单ID，流程节点ID
     */
    public boolean deleteNodeMenuInfo(long nodeId, long menuId);

    /**
     * 根据流程节点、菜单数据获取
     *
     * @param menuId 菜单ID，流程节点ID
     */
    public WfpNodeMenuEntity getNodeMenuInfoById(long nodeId, long menuId);

    /**
     * @return
     * @Description 获取节点菜单列表数据，用于编辑表格
     */
    public Map<String, Object> getNodeMenuListInfo(long workflowId, long nodeId, boolean hasTemplate);

    /**
     * 查询自定义按钮动作列表
     *
     */
    public List<WfpCustomMenuActionEntity> getCustomMenuActionList(long workflowId);

    /**
     * @return
     * @Description 保存节点菜单数据，用于编辑表格
     */
    public boolean saveNodeMenuListInfo(long nodeId, Map<String, Object> params);

    /**
     * @return
     * @Description 获取默认签字意见保存Form
     */
    public WeaForm getDefaultSignSetForm(Map<String, Object> params);

    /**
     * @return
     * @Description 保存默认签字意见
     */
    public boolean saveDefaultSignSetForm(Map<String, Object> params);

    /**
     * @return
     * @Description 流程菜单初始化
     */
    public boolean initMenu(Map<String, Object> params);

    /**
     * @return
     * @Description 获取自定义操作书新建流程设置cmd
     */
    public WeaForm getCustomOperateFLowSetFormCmd(Map<String, Object> params);

    /**
     * @return
     * @Description 获取同步菜单需要的表单
     */
    public WeaForm getSyncForm(Map<String, Object> params);

    /**
     * @return
     * @Description 同步自定义操作菜单
     */
    public boolean doSync(Map<String, Object> params);

    /**
     * @return
     * @Description 保存菜单多语言
     */
    public boolean saveNodeMenuLang(Map<String, Object> params);

    /**
     * @return
     * @Description 获取菜单多语言
     */
    public List<MultilangsetBean> getNodeMenuLang(Map<String, Object> params);

    /**
     * @return 节点ID与该菜单是否启用
     * @Description 获取特定菜单数据
     */
    public Map<Long, Boolean> getNodeMenuIsEnable(WfpMenuType menuType, List<Long> nodeIds);

    /**
     * @param workflowId
     * @param versionId
     * @param nodeIds
     * @return
     * @Description 批量获取节点菜单信息
     */
    public Map<Long, List<WfpNodeMenuEntity>> batchGetNodeMenuInfo(long workflowId, long versionId, List<Long> nodeIds);

    /**
     * @param workflowId
     * @param nodeIds
     * @return
     * @Description 批量获取节点菜单简要信息
     */
    public Map<Long, List<WfpSimpleNodeMenuSetDTO>> batchGetNodeMenuSimpleInfo(long workflowId, List<Long> nodeIds);

    /**
     * Reads the create-flow settings of a custom menu; both request and reply are untyped maps.
     */
    public Map<String, Object> getCusCreateFlowMenuSet(Map<String, Object> params);

    /**
     * Typed lookup by menu ID that returns a WfpCustomMenuCreateFlowEntity instead of a map, with
     * the WeaUser passed alongside.
     */
    public WfpCustomMenuCreateFlowEntity getCusCreateFlowSetByMenuId(long menuId, WeaUser user);

    /**
     * Save side of getCusCreateFlowMenuSet; it reports its outcome as a map rather than a boolean.
     */
    public Map<String, Object> saveCusCreateFlowMenuSet(Map<String, Object> params);

    /**
     * Saves a custom operate menu from a parameter map and answers with a map.
     */
    public Map<String, Object> saveCustomOperateMenu(Map<String, Object> params);

    /**
     * Returns a boxed Boolean, which the language allows to be null, unlike the primitive boolean
     * of doSync above, so unboxing it directly can throw.
     */
    public Boolean doSyncCusCreateFlowMenuSet(Map<String, Object> params);

    /**
     * Create-message counterpart of getCusCreateFlowMenuSet, with the same map-in, map-out shape.
     */
    public Map<String, Object> getCusCreateMsgMenuSet(Map<String, Object> params);

    /**
     * Typed lookup by menu ID returning a WfpCustomMenuCreateMsgEntity.
     */
    public WfpCustomMenuCreateMsgEntity getCusCreateMsgSetByMenuId(long menuId, WeaUser user);

    /**
     * Save side of getCusCreateMsgMenuSet, answering with a map.
     */
    public Map<String, Object> saveCusCreateMsgMenuSet(Map<String, Object> params);

    /**
     * Builds the extend form for one menu of a node; the String method argument is passed through
     * as given.
     */
    public Map<String, Object> getCustomMenuExtendForm(long workflowId, long nodeId, long menuId, String method);

    /**
     * Takes a parameter map and answers with a boxed Boolean that may be null.
     */
    public Boolean checkCustomTriggerSubReqSet(Map<String, Object> params);

    /**
     * Fetches extend records for a list of IDs in one call.
     */
    public List<WfpCustomMenuExtendEntity> getCustomMenuExtendData(List<Long> extendIds);

    /**
     * Takes the module's own CustomMenuExtendEntity, a different type from the
     * WfpCustomMenuExtendEntity returned by getCustomMenuExtendData, so read results cannot be
     * passed back here unchanged.
     */
    public Boolean saveCustomMenuExtend(CustomMenuExtendEntity extend);

    /**
     * Create-message counterpart of doSyncCusCreateFlowMenuSet, also returning a boxed Boolean.
     */
    public Boolean doSyncCusCreateMsgMenuSet(Map<String, Object> params);

    /**
     * Takes a list of WfpMenuType values, so several menu kinds can be asked for in one call, and
     * needs no workflow ID, unlike getNodeMenuInfo.
     */
    public List<WfpNodeMenuEntity> getNodeMenuInfoByType(long nodeId, List<WfpMenuType> menuTypes);

    /**
     * Returns the feedback settings as an editable table whose rows are untyped maps.
     */
    public EditTableEntity<Map<String, Object>> getFeedBackSetEditTable(long workflowId, long nodeId);

    /**
     * Saves the feedback table from a parameter map.
     */
    public Boolean saveFeedBackSetEditTable(Map<String, Object> params);

    /**
     * Typed read of the feedback settings keyed by node ID alone.
     */
    public WfpNodeMenuFeedbackTitleDto getFeedBackSet(long nodeId);

    /**
     * Takes a WfpTriSubMenuEntity, the type that getTriSubWfMenuSetData returns, and builds a map
     * from it.
     */
    public Map<String, Object> getTriSubWfMenuSet(WfpTriSubMenuEntity triSubMenu);

    /**
     * Turns a node menu entity into a WfpTriSubMenuEntity, whose result can be fed to
     * getTriSubWfMenuSet or saveTriSubWfMenuSet.
     */
    public WfpTriSubMenuEntity getTriSubWfMenuSetData(WfpNodeMenuEntity menuEntity);

    /**
     * Saves a WfpTriSubMenuEntity and answers with a boxed Boolean.
     */
    public Boolean saveTriSubWfMenuSet(WfpTriSubMenuEntity triSubMenu);
}
