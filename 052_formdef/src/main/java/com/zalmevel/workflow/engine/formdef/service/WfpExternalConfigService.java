package com.zalmevel.workflow.engine.formdef.service;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * Hide rules and component overrides for the HR scene. Each lookup takes a
 * FormManagerBaseCondition plus the item asked about. The card-item and func-item lookups return
 * String arrays, while the card and menu lookups return enum lists.
 */
public interface WfpExternalConfigService {

    /**
     * 判断人力场景隐藏项
     * @param manager
     * @param hideItem
     * @param user
     * @return
     */
    boolean judgeFuncHide(FormManagerBaseCondition manager, FuncEnum hideItem, WeaUser user);

    /**
     * 获取人力场景隐藏卡片
     * @param manager
     * @param user
     * @return
     */
    List<FormCardEnum> getHideCard(FormManagerBaseCondition manager, WeaUser user);

    /**
     * 获取人力场景卡片隐藏项
     * @param manager
     * @param hideItem
     * @param user
     * @return
     */
    String[] getCardHideItem(FormManagerBaseCondition manager, FormCardEnum hideItem, WeaUser user);

    /**
     * 获取人力场景详情页隐藏的工具栏
     * @param condition
     * @param user
     * @return
     */
    List<WfpMenuType> getHideMenu(FormManagerBaseCondition condition, WeaUser user);

    /**
     * 获取人力场景详情页隐藏项
     * @param manager
     * @param hideItem
     * @param user
     * @return
     */
    String[] getFuncItem(FormManagerBaseCondition manager, FuncEnum hideItem, WeaUser user);

    /**
     * 读取人力定制
     * 目前只支持代码逻辑的定制；实际上基本不改，或者说，后面改了，不影响工段开发
     * @param execCmp  如自定义表单为适配改form-main、form-page-header
     * @param condition 方便后续按需定制  如：按不同租户定制 fc_testProxyCmp、fc_testIndexCmp
     * @param user
     * @return 根据不同wfId，通过condition配置自定义节点，默认使用conditionId为-1的 如果Cond数组没有-1的默认配置，后台需需求需要添加-1
     */
    WeappCompEntity getDynamicComp(FormManagerBaseCondition condition, FuncCompEnum execCmp, WeaUser user);

}
