/*
 * Builds the default request-list settings and lays a user's saved settings over them.
 * getDefaultValueEntity and getDimensionDefaultSwitchEntity each create a new entity with fixed
 * defaults. convertSetEntity and convertNewFlowSet then copy every user value that is set onto
 * that default entity in place. A value counts as set when it is a non-empty string or an int of
 * zero or more, so the defaults must be built first and passed as the first argument. The other
 * helpers expand a comma-separated unoperator-type string into localized entries, cut a list into
 * fixed-size chunks, and pick workflow ids flagged for stop-flowing.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestCustomSettingEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestDimensionSettingEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.UnOperaterTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RequestListSettingUtil {

    /**
     * Returns a new instance on every call, so callers can overlay one user's settings on it
     * without touching any other result. nodeUnOperaterType defaults to ids 0 through 6, and
     * getunOperaterTypeDatas later expands those ids into label entries.
     */
    public static RequestCustomSettingEntity getDefaultValueEntity() {
        RequestCustomSettingEntity customSettingEntity = new RequestCustomSettingEntity();
        customSettingEntity.setNewFlowSortType("0");
        customSettingEntity.setNewFlowViewType("card");
        customSettingEntity.setShowCommonTab(1);
        customSettingEntity.setCommonWorkflowTab(0);
        customSettingEntity.setFlowPageOpentype("newpage");
        customSettingEntity.setNewFlowTopTab("0");
        customSettingEntity.setNewFlowSortType("workflowtype");
        customSettingEntity.setContinuousHandle(0);
        customSettingEntity.setMultiSubmitAddsign(1);
        customSettingEntity.setRequestlogViewType("0");
        customSettingEntity.setNodeUnOperaterType("0,1,2,3,4,5,6");
        customSettingEntity.setShowNodeUnOperater(1);
        customSettingEntity.setChLastAndNext("0");
        return customSettingEntity;
    }

    /**
     * 获取默认的维度视图配置
     * @param dimensionEnum
     * @return
     */
    public static RequestDimensionSettingEntity getDimensionDefaultSwitchEntity(RequestListDimensionEnum dimensionEnum){
        RequestDimensionSettingEntity dimensionEntity = new RequestDimensionSettingEntity();

        if(dimensionEnum == null){
            dimensionEnum = RequestListDimensionEnum.TODO;
        }

        dimensionEntity.setListViewStyle(ListViewEnum.LISTVIEW_WATERFALL.getName());
        dimensionEntity.setTabStyle(0);
        dimensionEntity.setDimension(dimensionEnum.getDimension());
        dimensionEntity.setSyncTreeAllList(0);
        dimensionEntity.setCustomPageSize(25);

        // Every dimension listed here hides the left tree with 0. Any dimension outside these
        // cases skips setShowLeftTree and keeps whatever the new entity holds.
        switch (dimensionEnum){
            case ALL:
            case TODO:
            case ATTENTION:
            case SHARE:
            case RECYCLE:
            case MINE:
            case SUBORDINATE:
            case DONE:
            case MONITOR:
                dimensionEntity.setShowLeftTree(0);
                break;
            case DRAFT:
                dimensionEntity.setShowLeftTree(0);
                break;
            default:
                break;
        }
        return dimensionEntity;
    }

    /**
     * 组装节点未操作人枚举值
     * @param unOperaterTypeStr 生成的未操作人配置字段拼接字符串
     * @param user 登陆人对象
     * @return
     */
    public static List<UnOperaterTypeEntity> getunOperaterTypeDatas(String unOperaterTypeStr, WeaUser user){
        // The input must not be null, because calling split on null throws NullPointerException.
        // For input "0,2,x", the ids "0", "2" and "x" are looked up in that order, and any id
        // whose lookup returns null produces no entry.
        String[] split = unOperaterTypeStr.split(",");
        List<UnOperaterTypeEntity> results = new ArrayList<>();
        for(String unOperatorTypeId:split){
            UnOperaterTypeEnum unOperaterTypeEnum = UnOperaterTypeEnum.getUnOperaterTypeEnumByid(unOperatorTypeId);
            if(unOperaterTypeEnum != null){
                // The entry id is the enum code turned into a string. The label is resolved in the
                // user's language and falls back to the enum's default name.
                UnOperaterTypeEntity unOperaterTypeEntity = new UnOperaterTypeEntity(unOperaterTypeEnum.getCode() + "",SystemEnv.getHtmlLabelName(unOperaterTypeEnum.getLabelId(), user.getLanguageId(), unOperaterTypeEnum.getDefaultName()));
                results.add(unOperaterTypeEntity);
            }
        }
        return results;
    }

    /**
     * 将新建流程的配置项单独处理
     * @param defSet 默认配置
     * @param userSet 用户配置转换实体
     */
    public static void convertNewFlowSet(RequestCustomSettingEntity defSet, RequestCustomSettingEntity userSet){
        // Follows the same unset rule as convertSetEntity: an empty string or a negative int keeps
        // the default. For example, showCommonTab -1 keeps the default 1, while 0 replaces it.
        if(StringUtils.isNotEmpty(userSet.getNewFlowSortType()))
            defSet.setNewFlowSortType(userSet.getNewFlowSortType());

        if(StringUtils.isNotEmpty(userSet.getNewFlowTopTab()))
            defSet.setNewFlowTopTab(userSet.getNewFlowTopTab());

        if(StringUtils.isNotEmpty(userSet.getNewFlowViewType()))
            defSet.setNewFlowViewType(userSet.getNewFlowViewType());

        if(userSet.getShowCommonTab() >= 0)
            defSet.setShowCommonTab(userSet.getShowCommonTab());
    }

    /**
     * 将用户配置数据和默认配置数据组装成一个最终的输出数据，未设置的数值用-1而不是null区分，因为有些值用0和1表述
     * @param defaultValueEntity 最后被转换的实体
     * @param userPSet 转换的用户设置实体
     */
    public static void convertSetEntity(RequestCustomSettingEntity defaultValueEntity, RequestCustomSettingEntity userPSet) {

        // A negative int means the user never set the value, which is why 0 can still override a
        // default. For example, multiSubmitAddsign 0 replaces the default 1, while -1 leaves it at
        // 1.
        if(userPSet.getCommonSignWordsOrderByFrequency() >= 0)
            defaultValueEntity.setCommonSignWordsOrderByFrequency(userPSet.getCommonSignWordsOrderByFrequency());

        if(userPSet.getContinuousHandle() >= 0)
            defaultValueEntity.setContinuousHandle(userPSet.getContinuousHandle());

        if(userPSet.getMultiSubmitAddsign() >= 0)
            defaultValueEntity.setMultiSubmitAddsign(userPSet.getMultiSubmitAddsign());

        // StringUtils.isEmpty is true for both null and "", so either one keeps the default
        // string.
        if(!StringUtils.isEmpty(userPSet.getNodeUnOperaterType()))
            defaultValueEntity.setNodeUnOperaterType(userPSet.getNodeUnOperaterType());

        if(!StringUtils.isEmpty(userPSet.getRequestlogViewType()))
            defaultValueEntity.setRequestlogViewType(userPSet.getRequestlogViewType());

        if(userPSet.getShowCommonTab() >= 0)
            defaultValueEntity.setShowCommonTab(userPSet.getShowCommonTab());

        if(userPSet.getCommonWorkflowTab() >= 0)
            defaultValueEntity.setCommonWorkflowTab(userPSet.getCommonWorkflowTab());

        if(userPSet.getShowNodeUnOperater() >= 0)
            defaultValueEntity.setShowNodeUnOperater(userPSet.getShowNodeUnOperater());

        if(!StringUtils.isEmpty(userPSet.getFlowPageOpentype()))
            defaultValueEntity.setFlowPageOpentype(userPSet.getFlowPageOpentype());

        if(!StringUtils.isEmpty(userPSet.getChLastAndNext()))
            defaultValueEntity.setChLastAndNext(userPSet.getChLastAndNext());
    }

    /**
     * 对list集合按步长拆分
     * @param list 待拆分的集合
     * @param step 步长
     * @return list集合
     */
    public static List<List> splitList(List list, int step){
        int listSize = list.size();
        // Rounds the chunk count up by ceiling division. With 10 items and step 3, (10+3-1)/3
        // gives 4 chunks. An empty list gives 0 chunks, and a step of 0 throws
        // ArithmeticException.
        int newSize = (listSize + step - 1) / step;
        List<List> newList = new ArrayList<List>(newSize);
        for (int i = 0; i < newSize; i++) {
            int fromIndex = i * step;
            // Only the last chunk is clipped to listSize. With 10 items and step 3 the chunks
            // cover [0,3), [3,6), [6,9) and [9,10).
            int toIndex = ((i + 1) * step) < listSize ? ((i + 1) * step) : listSize;

            // Each chunk is a subList view backed by the input list, not a copy. The input must
            // not be structurally changed while the chunks are still in use.
            List listTemp = list.subList(fromIndex, toIndex);

            newList.add(listTemp);
        }

        return newList;
    }

    /**
     * 智能停发流程筛选
     * @param user 用户信息
     * @param wfIdList wfIds
     * @return
     */
    public static List<Long> selectStopFlowingWf(WeaUser user,List<Long> wfIdList){
        List<WfpBaseInfoEntity> wfpBaseInfo = RequestListDataUtil.getWorkflowBaeInfo(wfIdList, user);
        // Keeps base-info entries whose status is anything other than VALID and whose stopFlowData
        // is 1. The ids come back in the order of the fetched base-info list.
        return wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
    }

}
