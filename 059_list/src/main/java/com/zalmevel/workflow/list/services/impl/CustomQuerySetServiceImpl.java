/*
 * Backs custom query report settings: report types, report sets, their columns, trees and totals,
 * each delegated to a command built with the inherited current user. Two methods do more than
 * delegate: getCustomQueryTree first builds the request-list tree for the chosen dimension,
 * harvests its workflow ids and hands them to the tree command, and getCustomQueryCount
 * precomputes to-do counts before its count command runs. hasCustomQuerySet and getFormNameById
 * take an explicit user and call static CustomQuerySetUtil helpers directly, and unBind runs a
 * cleanup command in response to a form-change message.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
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
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.customqueryset.SaveCustomQueryTypeSetCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.check.DelCustomSetType;
import com.zalmevel.workflow.list.cmd.customqueryset.config.GetCustomQuerySetConfigCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.config.GetCustomQueryTypeConfigCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.count.GetCustomQueryCountCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.data.GetCustomQuerySetListData;
import com.zalmevel.workflow.list.cmd.customqueryset.data.GetCustomQueryTypeListData;
import com.zalmevel.workflow.list.cmd.customqueryset.formunbind.CleanCustomQuerySetCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.setdetail.DelCustomQuerySetCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.setdetail.GetCustomItemCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.setdetail.SaveCustomItemCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.setdetail.SaveCustomSetBaseInfoCmd;
import com.zalmevel.workflow.list.cmd.customqueryset.total.GetCustomQuerySetListTotal;
import com.zalmevel.workflow.list.cmd.customqueryset.tree.GetCustomQuerySetListTree;
import com.zalmevel.workflow.list.cmd.customqueryset.tree.GetCustomQueryTreeCmd;
import com.zalmevel.workflow.list.services.CustomQuerySetService;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class CustomQuerySetServiceImpl extends WeaService implements CustomQuerySetService {
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    /**
     * 获取自定义报表类型前端配置
     *
     * @return
     */
    @Override
    public RequestCustomQueryTypeConfigRst getCustomQueryTypeConfig() {
        return commandExecutor.execute(new GetCustomQueryTypeConfigCmd(user));
    }

    /**
     * 获取自定义报表类型的表格数据
     *
     * @param customQueryTypeParams
     * @return
     */
    @Override
    public WeaTable getCustomQuerySetTypes(CustomQueryTypeParamsEntity customQueryTypeParams) {
        return commandExecutor.execute(new GetCustomQueryTypeListData(customQueryTypeParams, user));
    }

    /**
     * 保存自定义报表类型
     *
     * @param customQueryTypeEntity
     * @return
     */
    @Override
    public boolean saveType(CustomQueryTypeEntity customQueryTypeEntity) {
        // The (boolean) cast unboxes the command's result; a null result would throw
        // NullPointerException instead of reading as false.
        return (boolean) commandExecutor.execute(new SaveCustomQueryTypeSetCmd(customQueryTypeEntity, user));
    }

    /**
     * 删除自定义报表设置分类
     *
     * @param delParams
     * @return
     */
    @Override
    public boolean delType(CustomQueryDelParamsEntity delParams) {
        // Same unboxing as saveType: the delete command must yield a non-null Boolean.
        return (boolean) commandExecutor.execute(new DelCustomSetType(delParams, user));
    }

    /**
     * 获取自定义报表设置表格数据
     *
     * @param setParams
     * @return
     */
    @Override
    public WeaTable getCustomQuerySets(CustomQuerySetParamsEntity setParams) {
        return commandExecutor.execute(new GetCustomQuerySetListData(setParams, user));
    }

    /**
     * 获取自定义报表设置前端配置
     *
     * @return
     */
    @Override
    public RequestCustomQuerySetConfigRst getCustomSetConfig() {
        return commandExecutor.execute(new GetCustomQuerySetConfigCmd(user));
    }

    /**
     * 获取自定义报表设置Tree数据
     *
     * @param setParams
     * @return
     */
    @Override
    public WeaTree getCustomQuerySetTree(CustomQuerySetParamsEntity setParams) {
        return commandExecutor.execute(new GetCustomQuerySetListTree(setParams, user));
    }

    /**
     * 获取栏目匹配总数
     *
     * @param setParams
     * @return
     */
    @Override
    public Map<String, Long> getCustomQuerySetTotal(CustomQuerySetParamsEntity setParams) {
        // Returns the command's map of names to Long totals unchanged; the keys are whatever the
        // command puts in.
        return commandExecutor.execute(new GetCustomQuerySetListTotal(setParams, user));
    }

    /**
     * 保存栏目基础信息
     *
     * @param customQuerySetEntity
     * @return
     */
    @Override
    public Map<String, Object> saveCustomSetBaseInfo(CustomQuerySetEntity customQuerySetEntity) {
        // Returns the command's result map as is; this method adds no keys.
        return commandExecutor.execute(new SaveCustomSetBaseInfoCmd(customQuerySetEntity, user));
    }

    /**
     * 获取自定义报表设置详情
     *
     * @param params
     * @return
     */
    @Override
    public CustomQueryDetailResultEntity GetCustomItem(Map<String, Object> params) {
        // Argument order differs from its neighbours: user comes first here, then the raw params
        // map.
        return commandExecutor.execute(new GetCustomItemCmd(user, params));
    }

    /**
     * 保存自定义报表列
     *
     * @param customQueryParams
     * @return
     */
    @Override
    public Boolean saveCustomItem(CustomQueryParamsEntity customQueryParams) {
        // Unlike saveType, the boxed Boolean is returned as is, so a null from the command reaches
        // the caller unchanged.
        return commandExecutor.execute(new SaveCustomItemCmd(customQueryParams, user));
    }

    /**
     * 删除自定义报表设置
     *
     * @param queryIds
     * @return
     */
    @Override
    public Boolean delCustomQuerySet(List<Long> queryIds) {
        // Returns the command's boxed Boolean without unboxing, as saveCustomItem does.
        return commandExecutor.execute(new DelCustomQuerySetCmd(queryIds, user));
    }

    /**
     * 构建自定义报表数据栏目树
     *
     * @param requestListParamVoEntity
     * @return
     */
    @Override
    public WeaTree getCustomQueryTree(RequestListParamVoEntity requestListParamVoEntity) {
        // Sets the custom-query flag before the entity is handed to any tree service below, so the
        // shared tree methods receive it already set.
        requestListParamVoEntity.setFromCustomQuery(true);
        // The dimension is read from the params map under the key dimension; a null params map is
        // replaced by an empty one, so a missing map and a missing key both hand null2String a
        // null value.
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String((Optional.
                ofNullable(requestListParamVoEntity.getParams()).orElse(new HashMap<>())).get("dimension")));

        // Collects workflow ids from the dimension tree; it stays empty when the tree yields none
        // and is passed to the command even then.
        List<Long> results = new ArrayList<>();
        WeaTree allListTree = null;
        switch (dimensionEnum) {
            case ALL:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getAllListTree(requestListParamVoEntity);
                break;
            case TODO:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getTodoListTree(requestListParamVoEntity);
                break;
            case DONE:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getDoneListTree(requestListParamVoEntity);
                break;
            case MINE:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getMineListTree(requestListParamVoEntity);
                break;
            case ATTENTION:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getAttentionListTree(requestListParamVoEntity);
                break;
            case SHARE:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getShareListTree(requestListParamVoEntity);
                break;
            case DRAFT:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getDraftListTree(requestListParamVoEntity);
                break;
            case SUBORDINATE:
                allListTree = ServiceUtil.getService(RequestListTreeServiceImpl.class, user).getSubordinateListTree(requestListParamVoEntity);
                break;
            default:
                break;
        }
        // The null-or-empty check lets a null result from getAllWfIDsByWeaTree pass through
        // without adding anything.
        List<Long> allWfIDs = CustomQuerySetUtil.getAllWfIDsByWeaTree(allListTree, user);
        if (!CollectionUtils.isEmpty(allWfIDs)) {
            results.addAll(allWfIDs);
        }
        // The tree command gets the flagged parameter entity and the harvested ids, which may be
        // an empty list.
        return commandExecutor.execute(new GetCustomQueryTreeCmd(user, requestListParamVoEntity, results));
    }

    /**
     * 构建自定义报表的流程匹配数
     *
     * @param requestListParamVoEntity
     * @return
     */
    @Override
    public Map<String, Object> getCustomQueryCount(RequestListParamVoEntity requestListParamVoEntity) {
        Map<String, Object> results = null;
        // Unlike getCustomQueryTree, params is not null-guarded here, so the entity must carry a
        // non-null params map or this line throws NullPointerException.
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(requestListParamVoEntity.getParams().get("dimension")));

        switch (dimension) {
            case TODO:
                results =
                        ServiceUtil.getService(RequestListCountServiceImpl.class, user).
                                getTodoListCount(requestListParamVoEntity);
                break;
            default:
                break;
        }
        return commandExecutor.execute(new GetCustomQueryCountCmd(requestListParamVoEntity, user, results));
    }

    /**
     * 校验当前流程是否存在自定义报表统计设置
     *
     * @param wfId
     * @param user
     * @return
     */
    @Override
    public boolean hasCustomQuerySet(long wfId, WeaUser user) {
        // True only when the helper's result is positive; zero or a negative value both mean no
        // setting. Uses the user argument, not the inherited user field.
        return CustomQuerySetUtil.hasCustomQuerySet(wfId, user) > 0;
    }

    /**
     * 根据formId获取表单名称
     *
     * @param formid
     * @param user
     * @return
     */
    @Override
    public String getFormNameById(long formid, WeaUser user) {
        // Also resolved with the passed-in user rather than the inherited one.
        return CustomQuerySetUtil.getFormNameById(formid, user);
    }

    /**
     * 流程解绑, 对应报表设置中的流程也需要清理
     *
     * @param wfChangeFormMessage
     */
    @Override
    public void unBind(WfChangeFormMessage wfChangeFormMessage) {
        // Runs the cleanup command for the message with the inherited user; nothing is returned,
        // so callers get no success signal.
        commandExecutor.execute(new CleanCustomQuerySetCmd(wfChangeFormMessage, user));
    }
}
