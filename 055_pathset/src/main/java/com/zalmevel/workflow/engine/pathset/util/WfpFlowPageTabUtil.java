/*
 * Converts workflow flow-page tabs between enum definitions, DTOs, stored entities and RPC
 * objects, and builds default tab sets. transTabNameEnum2TabDTO is the base conversion that
 * initTab, appendsNewTab and transTabEntity2DTO reuse, with display defaults taken from four
 * static lists filled once in the static block. initTabData builds entity rows separately with
 * literal flags, and doHandleExtData adds tabs supplied by an extension hook. isHasChanged
 * compares two stored tabs, and the doCleanTabRepeatData pair loads a workflow's tabs through the
 * DAO and deletes repeated system-tab rows.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.WfpFlowPageEntity;
import com.zalmevel.workflow.common.hook.constant.WfListDataExtSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.util.WfListDataExtUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dto.flowpage.WfpFlowPageTabDTO;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 页签工具类
 */
@Component
public class WfpFlowPageTabUtil {

    private static final Logger log = LoggerFactory.getLogger(WfpFlowPageTabUtil.class);

    /**
     * Used only by the duplicate-cleaning methods to load a workflow's stored tabs and delete
     * repeated rows.
     */
    @Autowired
    private WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    @Autowired
    WfpMultiLangUtil multiLangUtil;

    /**
     * Display-default sets read by transTabNameEnum2TabDTO: defOpen, showInPc, showInMobile or
     * showInMobileMenu is true only when the tab's enum is in the matching list, so an enum
     * missing from a list gets false for that flag. The lists are static and shared by all
     * instances.
     */
    private static List<WfpTabNameEnum> defOpenIsTrueList = new ArrayList<>();
    private static List<WfpTabNameEnum> showInPcTrueList = new ArrayList<>();
    private static List<WfpTabNameEnum> showInMobileTrueList = new ArrayList<>();
    private static List<WfpTabNameEnum> showInMobileMenuTrueList = new ArrayList<>();

    static {
        // APPROVAL alone is open by default and shown on mobile; the PC list holds seven tabs and
        // the mobile-menu list three.
        defOpenIsTrueList.add(WfpTabNameEnum.APPROVAL);

        showInPcTrueList.add(WfpTabNameEnum.APPROVAL);
        showInPcTrueList.add(WfpTabNameEnum.FLOW_CHART);
        showInPcTrueList.add(WfpTabNameEnum.WFSTATUS);
        showInPcTrueList.add(WfpTabNameEnum.SHARE);
        showInPcTrueList.add(WfpTabNameEnum.MAIN_WF);
        showInPcTrueList.add(WfpTabNameEnum.SUB_WF);
        showInPcTrueList.add(WfpTabNameEnum.PARALLE_WF);

        showInMobileTrueList.add(WfpTabNameEnum.APPROVAL);

        showInMobileMenuTrueList.add(WfpTabNameEnum.FLOW_CHART);
        showInMobileMenuTrueList.add(WfpTabNameEnum.WFSTATUS);
        showInMobileMenuTrueList.add(WfpTabNameEnum.SHARE);
    }

    /**
     * 转换 WfpTabNameEnum 为 页签 dto
     */
    public WfpFlowPageTabDTO transTabNameEnum2TabDTO(WfpTabNameEnum wfpTabNameEnum, WeaUser user) {
        // A null enum yields null, which transTabEntity2DTO relies on to drop rows whose tab id
        // has no enum. user must not be null, because its language id selects the label text, with
        // the enum name as fallback.
        if (wfpTabNameEnum == null)
            return null;

        // Every call takes a fresh id from IdGenerator, so converting the same enum twice gives
        // two DTOs with different ids. Tab type 0 and an empty custom name are the defaults for a
        // built-in tab.
        WfpFlowPageTabDTO tabDTO = new WfpFlowPageTabDTO();

        //id值
        tabDTO.setId(IdGenerator.generate());
        //页签标识id
        tabDTO.setFlowPageTabId(wfpTabNameEnum.getType());
        //页签名称
        tabDTO.setTabName(SystemEnv.getHtmlLabelName(wfpTabNameEnum.getLabelId(), user.getLanguageId(), wfpTabNameEnum.getName()));
        //自定义页签名称
        tabDTO.setCustomName("");
        //页签类型
        tabDTO.setFlowPageTabType(0);
        //默认打开页签
        tabDTO.setDefOpen(defOpenIsTrueList.contains(wfpTabNameEnum));
        // pc端显示
        tabDTO.setShowInPc(showInPcTrueList.contains(wfpTabNameEnum));
        //移动端显示
        tabDTO.setShowInMobile(showInMobileTrueList.contains(wfpTabNameEnum));
        //移动端菜单显示
        tabDTO.setShowInMobileMenu(showInMobileMenuTrueList.contains(wfpTabNameEnum));

        //是否pc端可放入灰色区域
        tabDTO.setPcPutAsh(wfpTabNameEnum.isPcPutAsh());
        //是否移动端可放入灰色区域
        tabDTO.setMobilePutAsh(wfpTabNameEnum.isMobilePutAsh());
        //是否移动端菜单可放入灰色区域
        tabDTO.setMobileMenuPutAsh(wfpTabNameEnum.isMobileMenuPutAsh());
        //排序id值
        tabDTO.setOrderId((int) wfpTabNameEnum.getFieldOrder());

        // The four display flags come from the static lists, while the three put-ash flags come
        // straight from the enum. The order id is the enum field order cast to int.
        return tabDTO;
    }

    /**
     * 转换 系统内置的页签类型枚举 为 页签 dto
     */
    public List<WfpFlowPageTabDTO> initTab(WeaUser user) {
        // Produces one DTO per entry of WfpTabNameEnum.initTabList, in array order, each carrying
        // the defaults and a new id from transTabNameEnum2TabDTO.
        List<WfpFlowPageTabDTO> originalTab = new ArrayList<>();

        //系统内置的页签
        List<WfpTabNameEnum> originalTabEnums = Arrays.asList(WfpTabNameEnum.initTabList);
        for (WfpTabNameEnum wfpTabNameEnum : originalTabEnums) {
            originalTab.add(transTabNameEnum2TabDTO(wfpTabNameEnum, user));
        }

        return originalTab;
    }

    /**
     * 追加新的页签
     */
    public List<WfpFlowPageTabDTO> appendsNewTab(List<WfpFlowPageTabDTO> tabDTOS, WeaUser user) {
        // Type of every built-in tab, to be compared against the flowPageTabId of the DTOs the
        // caller already has.
        List<Integer> originalTabIds = Arrays.stream(WfpTabNameEnum.initTabList).map(WfpTabNameEnum::getType).collect(Collectors.toList());

        /**
         * 老数据追加新页签
         */
        List<Integer> tabIds = tabDTOS.stream().map(WfpFlowPageTabDTO::getFlowPageTabId).collect(Collectors.toList());
        // Keeps only built-in types the caller's list lacks. For example, built-in types [1, 2, 3]
        // and saved ids [1, 3] leave only 2, and a default DTO for it is appended. Repeated saved
        // ids make no difference because only contains is used.
        originalTabIds = originalTabIds.stream().filter(id -> !tabIds.contains(id)).collect(Collectors.toList());

        if (originalTabIds.size() > 0) {
            for (Integer originalTabId : originalTabIds) {
                // The passed list itself is extended and returned, so it must be mutable and
                // callers holding it see the new tabs. Types with no matching enum are skipped.
                WfpTabNameEnum appendTabEnum = WfpTabNameEnum.getWfpTabNameEnumByType(originalTabId);
                if (appendTabEnum != null)
                    tabDTOS.add(transTabNameEnum2TabDTO(appendTabEnum,user));
            }
        }

        return tabDTOS;
    }

    /**
     * 转换 实体 为 页签 dto
     */
    public WfpFlowPageTabDTO transTabEntity2DTO(WfpFlowPageTabEntity wfpFlowPageTabEntity, WeaUser user) {
        if (wfpFlowPageTabEntity == null)
            return null;

        // Starts from the enum defaults, so the localized tab name and the three put-ash flags
        // come from the enum. The stored fields are then written over them. If the tab id has no
        // enum, the row is dropped by returning null.
        WfpTabNameEnum wfpTabNameEnum = WfpTabNameEnum.getWfpTabNameEnumByType(wfpFlowPageTabEntity.getTabId());

        WfpFlowPageTabDTO tabDTO = transTabNameEnum2TabDTO(wfpTabNameEnum,user);
        if (tabDTO == null)
            return null;

        // The stored id replaces the generated one. Stored integer flags become booleans through
        // BoolTransUtil.
        tabDTO.setId(wfpFlowPageTabEntity.getId());
        tabDTO.setFlowPageTabId(wfpFlowPageTabEntity.getTabId());
        tabDTO.setFlowPageTabType(wfpFlowPageTabEntity.getTabType());
        tabDTO.setCustomName(wfpFlowPageTabEntity.getCustomName());
        tabDTO.setDefOpen(BoolTransUtil.toBool(wfpFlowPageTabEntity.getDefOpen()));
        tabDTO.setShowInPc(BoolTransUtil.toBool(wfpFlowPageTabEntity.getShowInPc()));
        tabDTO.setShowInMobile(BoolTransUtil.toBool(wfpFlowPageTabEntity.getShowInMobile()));
        tabDTO.setShowInMobileMenu(BoolTransUtil.toBool(wfpFlowPageTabEntity.getShowInMobileMenu()));
        tabDTO.setOrderId(wfpFlowPageTabEntity.getOrderId());

        return tabDTO;
    }

    /**
     * 页签dto 转换到 实体
     */
    public WfpFlowPageTabEntity transTabDTOToEntity(WfpFlowPageTabDTO tabDTO, long workflowId, WeaUser user) {
        // Reverse of transTabEntity2DTO for saving. The DTO's tab name and put-ash flags are not
        // copied, isGlobal is fixed at 0, the module is WORKFLOW and the tenant key comes from the
        // user.
        WfpFlowPageTabEntity wfpFlowPageTabEntity = new WfpFlowPageTabEntity();

        wfpFlowPageTabEntity.setId(tabDTO.getId());
        wfpFlowPageTabEntity.setWorkflowId(workflowId);
        wfpFlowPageTabEntity.setTenantKey(user.getTenantKey());
        wfpFlowPageTabEntity.setTabId(tabDTO.getFlowPageTabId());
        wfpFlowPageTabEntity.setTabType(tabDTO.getFlowPageTabType());
        wfpFlowPageTabEntity.setCustomName(tabDTO.getCustomName());
        wfpFlowPageTabEntity.setDefOpen(BoolTransUtil.toInt(tabDTO.getDefOpen()));
        wfpFlowPageTabEntity.setShowInPc(BoolTransUtil.toInt(tabDTO.getShowInPc()));
        wfpFlowPageTabEntity.setShowInMobile(BoolTransUtil.toInt(tabDTO.getShowInMobile()));
        wfpFlowPageTabEntity.setShowInMobileMenu(BoolTransUtil.toInt(tabDTO.getShowInMobileMenu()));
        wfpFlowPageTabEntity.setIsGlobal(0);
        wfpFlowPageTabEntity.setBelongModule(ModuleType.WORKFLOW.getType());
        wfpFlowPageTabEntity.setOrderId(tabDTO.getOrderId());
        return wfpFlowPageTabEntity;
    }

    /**
     * 转换 页签dto 为 rpc实体
     */
    public WfpFlowPageTabRpcDTO transTabDTO2Rpc(WfpFlowPageTabDTO tabDTO){
        WfpFlowPageTabRpcDTO rpcDTO = new WfpFlowPageTabRpcDTO();
        // The RPC name is the custom name when it is non-empty after null2String, otherwise the
        // localized tab name. For example, customName "Review" wins over the enum label, while ""
        // falls back to it. The tab field holds the enum found from the tab id.
        rpcDTO.setTabName("".equals(DataTransUtil.null2String(tabDTO.getCustomName())) ? tabDTO.getTabName() : tabDTO.getCustomName());
        rpcDTO.setTab(WfpTabNameEnum.getWfpTabNameEnumByType(tabDTO.getFlowPageTabId()));
        rpcDTO.setTabType(tabDTO.getFlowPageTabType());
        rpcDTO.setDefOpen(BoolTransUtil.toInt(tabDTO.getDefOpen()));
        rpcDTO.setShowInPc(BoolTransUtil.toInt(tabDTO.getShowInPc()));
        rpcDTO.setShowInMobile(BoolTransUtil.toInt(tabDTO.getShowInMobile()));
        rpcDTO.setShowInMobileMenu(BoolTransUtil.toInt(tabDTO.getShowInMobileMenu()));
        rpcDTO.setOrderId(tabDTO.getOrderId());
        return  rpcDTO;
    }

    /**
     * 初始化系统默认页签信息
     */
    public List<WfpFlowPageEntity> initTabData(int isGlobal, Long workflowId, WeaUser user) {
        // Builds eight system tab rows in a fixed order for the given workflow id and isGlobal
        // value. Each row has a fresh id, an empty custom name, the SYSTEM tab type and that
        // type's label in the user's language. The seven trailing booleans are positional
        // constructor arguments written literally here rather than taken from the static lists, so
        // editing those lists does not change these rows.
        List<WfpFlowPageEntity> list = new ArrayList<>();
        //审批页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.APPROVAL.getFieldOrder(),
                WfpTabNameEnum.APPROVAL.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.APPROVAL.getLabelId(), user.getLanguageId(), WfpTabNameEnum.APPROVAL.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                true,
                true,
                true,
                false,
                true,
                true,
                true));
        //流程图页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.FLOW_CHART.getFieldOrder(),
                WfpTabNameEnum.FLOW_CHART.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.FLOW_CHART.getLabelId(), user.getLanguageId(), WfpTabNameEnum.FLOW_CHART.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                true,
                false,
                false,
                false));
        //流程状态页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.WFSTATUS.getFieldOrder(),
                WfpTabNameEnum.WFSTATUS.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.WFSTATUS.getLabelId(), user.getLanguageId(), WfpTabNameEnum.WFSTATUS.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                true,
                false,
                false,
                false));
        //共享页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.SHARE.getFieldOrder(),
                WfpTabNameEnum.SHARE.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.SHARE.getLabelId(), user.getLanguageId(), WfpTabNameEnum.SHARE.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                true,
                false,
                false,
                false));
        //主流程页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.MAIN_WF.getFieldOrder(),
                WfpTabNameEnum.MAIN_WF.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.MAIN_WF.getLabelId(), user.getLanguageId(), WfpTabNameEnum.MAIN_WF.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                false,
                true,
                false,
                true));
        //子流程页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.SUB_WF.getFieldOrder(),
                WfpTabNameEnum.SUB_WF.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.SUB_WF.getLabelId(), user.getLanguageId(), WfpTabNameEnum.SUB_WF.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                false,
                true,
                false,
                true));
        //平行流程页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.PARALLE_WF.getFieldOrder(),
                WfpTabNameEnum.PARALLE_WF.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.PARALLE_WF.getLabelId(), user.getLanguageId(), WfpTabNameEnum.PARALLE_WF.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                true,
                false,
                false,
                true,
                false,
                true));
        //相关事项页签
        list.add(new WfpFlowPageEntity(
                IdGenerator.generate(),
                workflowId,
                isGlobal,
                ModuleType.WORKFLOW.getType(),
                WfpTabNameEnum.RELATEDMATTERS.getFieldOrder(),
                WfpTabNameEnum.RELATEDMATTERS.getType(),
                SystemEnv.getHtmlLabelName(WfpTabNameEnum.RELATEDMATTERS.getLabelId(), user.getLanguageId(), WfpTabNameEnum.RELATEDMATTERS.getName()),
                "",
                WfpTabTypeEnum.SYSTEM.getType(),
                SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(), user.getLanguageId(), WfpTabTypeEnum.SYSTEM.getName()),
                false,
                false,
                false,
                false,
                false,
                false,
                true));

        // Nothing is saved here; the caller receives the built rows.
        return list;
    }

    /**
     * 调用hook接口获取扩展页签数据
     */
    public List<WfpFlowPageTabEntity> doHandleExtData(long workflowId, int isGlobal, WeaUser user) throws Exception{
        // Asks the WF_FLOWPAGE list-data extension for extra tabs. It passes the user, the ODOC
        // module type, and a map holding workflowId and isGlobal.
        List<WfpFlowPageTabEntity> result = new ArrayList<>();
        WfDataExtendParamEntity extendParam = new WfDataExtendParamEntity();
        extendParam.setUser(user);
        extendParam.setModuleType(ModuleType.ODOC);
        Map<String,Object> mapDatas = new HashMap<>();
        mapDatas.put("workflowId",workflowId);
        mapDatas.put("isGlobal",isGlobal);
        extendParam.setMapDatas(mapDatas);
        List<Object> list = WfListDataExtUtil.execute(WfListDataExtSceneEnum.WF_FLOWPAGE,extendParam);
        // Only results that are WfpFlowPageTabEntity are kept. Each has its tab id overwritten
        // with MAIN_TEXT's type, so every extension tab arrives as that tab whatever id the hook
        // set. Other objects are ignored, and exceptions from the hook reach the caller.
        for (Object obj : list) {
            if(obj instanceof WfpFlowPageTabEntity){
                WfpFlowPageTabEntity entity = (WfpFlowPageTabEntity)obj;
                entity.setTabId(WfpTabNameEnum.MAIN_TEXT.getType());
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * 获取自定义标签的标签类型
     */
    public List<WeaFormOption> getCustomTabTypeOption(){
        // Offers a single option with value "1". Its label is resolved by id, with the given text
        // as fallback.
        List<WeaFormOption> tabTypeList = new ArrayList<WeaFormOption>();
        tabTypeList.add(new WeaFormOption("1" , SystemEnv.getHtmlLabelName(97570L, "自定义页签")));// 自定义页签
        return tabTypeList;
    }

    /**
     * 比较页签配置是否发生变更
     */
    public boolean isHasChanged(WfpFlowPageTabEntity oldValue,WfpFlowPageTabEntity newValue){
        // Checks fields in order and returns true at the first difference: tab type, custom name,
        // the four display flags, order id, PC URL and mobile URL. Id, workflow id and tab id are
        // not compared, and string fields pass through null2String before equals. Both arguments
        // must be non-null.
        if(oldValue.getTabType() != newValue.getTabType())
            return true;
        if(!DataTransUtil.null2String(newValue.getCustomName()).equals(DataTransUtil.null2String(oldValue.getCustomName())))
            return true;
        if(oldValue.getDefOpen() != newValue.getDefOpen())
            return true;
        if(oldValue.getShowInPc() != newValue.getShowInPc())
            return true;
        if(oldValue.getShowInMobile() != newValue.getShowInMobile())
            return true;
        if(oldValue.getShowInMobileMenu() != newValue.getShowInMobileMenu())
            return true;
        if(oldValue.getOrderId() != newValue.getOrderId())
            return true;
        if(!DataTransUtil.null2String(newValue.getPcUrl()).equals(DataTransUtil.null2String(oldValue.getPcUrl())))
            return true;
        if(!DataTransUtil.null2String(newValue.getMobileUrl()).equals(DataTransUtil.null2String(oldValue.getMobileUrl())))
            return true;

        return false;
    }

    /**
     * Loads every stored tab of the workflow for the user's tenant and runs the list overload on
     * it, which may delete duplicates. The cleaned list that overload returns is discarded here.
     */
    public void doCleanTabRepeatData(long workflowId, WeaUser user){
        List<WfpFlowPageTabEntity> tabDataList = wfpFlowPageTabSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        doCleanTabRepeatData(workflowId,tabDataList,user);
    }

    /**
     * 脏数据清理，清理重复页签
     * 只处理系统页签数据
     */
    public List<WfpFlowPageTabEntity> doCleanTabRepeatData(long workflowId, List<WfpFlowPageTabEntity> oldEntityList, WeaUser user){
        // An empty input gives a new empty list rather than the input itself.
        if(oldEntityList.size() == 0){
            return new ArrayList<>();
        }
        // Only rows with tab type 0 are checked. A duplicate is found by comparing the count of
        // their tab ids with the count of distinct ones; for example, ids [3, 5, 3] give 3 against
        // 2.
        List<WfpFlowPageTabEntity> sysList = oldEntityList.stream().filter(item -> item.getTabType() == 0).collect(Collectors.toList());
        List<Integer> allTabList = sysList.stream().map(WfpFlowPageTabEntity::getTabId).collect(Collectors.toList());
        List<Integer> distinctTabList = allTabList.stream().distinct().collect(Collectors.toList());
        if (allTabList.size() != distinctTabList.size()) {
            List<Long> deleteIds = new ArrayList<>();
            List<Integer> tabIdList = new ArrayList<>();
            List<WfpFlowPageTabEntity> filterList = new ArrayList<>();
            for (WfpFlowPageTabEntity entity : oldEntityList) {
                // In list order the first system entity for a tab id is kept and every later system
                // one with that id is queued for deletion; custom tabs are always kept. For example,
                // [A(tab 3), B(tab 5), C(tab 3)] keeps A and B and deletes C.
                if (entity.getTabType() == 0 && tabIdList.contains(entity.getTabId())) {
                    deleteIds.add(entity.getId());
                } else {
                    filterList.add(entity);
                }
                // The id is recorded after the check, so the first system row with a given tab id
                // is never matched against itself.
                if (entity.getTabType() == 0)
                    tabIdList.add(entity.getTabId());
            }
            if (deleteIds.size() > 0) {
                // Logs the removed ids at error level, then deletes them under the user's tenant
                // key, passing the current date to the DAO.
                log.error("clean tab repeat data=workflowId" + workflowId + "=tk:" + user.getTenantKey() + "==ids:" + deleteIds);
                wfpFlowPageTabSetDao.deleteByIds(deleteIds,user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }

            // filterList keeps the input order minus the deleted rows. When there are no
            // duplicates, the input list itself is returned unmodified.
            return filterList;
        }
        return oldEntityList;
    }
}
