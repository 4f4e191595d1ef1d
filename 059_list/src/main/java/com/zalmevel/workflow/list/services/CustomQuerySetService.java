/*
 * Declares the service behind custom queries, which works on two levels: query types and the query
 * sets under them. Types are listed as a WeaTable, changed through saveType and removed through
 * delType. Sets can be read as a paged WeaTable or as a WeaTree, and getCustomQuerySetTotal
 * returns their counts keyed by string. A set's basic fields go through saveCustomSetBaseInfo,
 * which answers with a map. Its detail items are written by saveCustomItem and read back by
 * GetCustomItem, which takes a plain parameter map instead of an entity. Other members serve the
 * related-request list with a tree and counts built from RequestListParamVoEntity, check a set by
 * id for a user, look up form names, and run unBind on a form-change message.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQuerySetConfigRst;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQueryTypeConfigRst;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDelParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDetailResultEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 自定义查询配置处理
 */
public interface CustomQuerySetService {

    /**
     *  获取自定义类型配置
     * @return
     */
    RequestCustomQueryTypeConfigRst getCustomQueryTypeConfig();

    /**
     *  获取自定义类型列表
     * @return
     */
    WeaTable getCustomQuerySetTypes(CustomQueryTypeParamsEntity customQueryTypeParams);


    /**
     *  编辑自定义类型
     * @param customQueryType
     * @return
     */
    boolean saveType(CustomQueryTypeEntity customQueryType);

    /**
     *  删除自定义类型
     * @param delQueryType
     * @return
     */
    boolean delType(CustomQueryDelParamsEntity delQueryType);

    /**
     *  获取查询设置
     * @param customQueryTypeParams
     * @return
     */
    WeaTable getCustomQuerySets(CustomQuerySetParamsEntity customQueryTypeParams);

    /**
     *  获取查询配置信息
     * @return
     */
    RequestCustomQuerySetConfigRst getCustomSetConfig();

    /**
     *  获取自定义查询树
     * @return
     */
    WeaTree getCustomQuerySetTree(CustomQuerySetParamsEntity customSetParams);

    /**
     *  获取自定义查询的总条数
     * @return
     */
    Map<String, Long> getCustomQuerySetTotal(CustomQuerySetParamsEntity customSetParams);

    /**
     *  保存自定义查询基础信息
     * @param customQuerySetEntity
     * @return
     */
    Map<String, Object> saveCustomSetBaseInfo(CustomQuerySetEntity customQuerySetEntity);

    /**
     *  获取自定义查询详细信息
     * @param customQueryParams
     * @return
     */
    CustomQueryDetailResultEntity GetCustomItem(Map<String, Object> customQueryParams);

    /**
     * Saves the detail items described by the parameter entity. The result is a boxed Boolean, so
     * unboxing it into a primitive throws NullPointerException if an implementation returns null.
     */
    Boolean saveCustomItem(CustomQueryParamsEntity customQueryParamsEntity);

    /**
     * @Description 根据自定义类型ids删除自定义查询
     */
    Boolean delCustomQuerySet(List<Long> customTypeIds);

    /**
     * 相关流程列表自定义查询相关
     * 获取自定义查询列表树
     */
    WeaTree getCustomQueryTree(RequestListParamVoEntity params);
    /**
     * 相关流程列表自定义查询相关
     * 获取自定义查询的总条数
     */
    Map<String, Object> getCustomQueryCount(RequestListParamVoEntity params);

    /**
     * 根据id判断自定义查询是否存在
     */
    boolean hasCustomQuerySet(long customid, WeaUser weaUser);

    /**
     * Looks up a form name by its numeric id, passing the WeaUser along as hasCustomQuerySet does.
     */
    String getFormNameById(long id, WeaUser weaUser);
    /**
     * 表單變更，自定義查詢做還原處理
     */
    void unBind(WfChangeFormMessage wfChangeFormMessage);

}
