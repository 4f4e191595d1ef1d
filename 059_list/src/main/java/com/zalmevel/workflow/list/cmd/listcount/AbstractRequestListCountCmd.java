/*
 * Builds the list-count response for one list dimension by running one count query per tab and
 * merging the rows. executionProcess fixes the order: the beforeExecute hook runs first, then the
 * tab list is built, then the subclass supplies the base QueryWrapper, extra parameters and
 * default conditions. A back hook may replace that wrapper. Each tab then queries a clone of the
 * wrapper with its own sqlwhere. The global tab is counted last, and all rows are filled in and
 * converted into the returned map.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.hook.RequestListCountHookDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListCountUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * list-count接口执行Cmd
 * </p>
 *
 * @ClassName AbstractRequestListCountCmd
 * @Description list-count接口 Cmd基类
 */
public abstract class AbstractRequestListCountCmd extends AbstractListCmd<Map<String, Object>> {

    protected List<RequestListDimensionEntity> dimensionTabList = new ArrayList<>();
    /**
     * Collects the rows returned by every getTabCount and handleGlobalTabCount call;
     * fillRequestListCountData and convertToListCount both read it afterwards.
     */
    protected List<RequestListTreeCountEntity> countList = new ArrayList<>();
    /**
     * Result map: receives the converted counts, then a "countProps" entry.
     */
    protected Map<String, Object> apidatas = new HashMap<>();
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @Autowired
    WfCommonBackHookUtil<RequestListCountHookDTO> wfCommonBackHookUtil;

    private static final Logger logger = LoggerFactory.getLogger(AbstractRequestListCountCmd.class);

    /**
     * Set by the subclass constructor and handed to the count hook as part of its parameters.
     */
    protected RequestListParamVoEntity listParamVoEntity;

    @Override
    public Map<String, Object> executionProcess() {
        beforeExecute();
        //添加全局页签到页签列表
        RequestListInitDimensionTabEnum GlobalTab = RequestListInitDimensionTabEnum.getTabByTabId(this.dimension.getGlobalTabid());
        RequestListDimensionEntity globalEntity = new RequestListDimensionEntity();
        globalEntity.setTabid(GlobalTab.getTabid());
        globalEntity.setSqlwhere(GlobalTab.getSqlwhere());
        this.dimensionTabList = new ArrayList<>();
        this.dimensionTabList.add(globalEntity);

        if (RequestListDimensionEnum.TODO == this.dimension) {

            List<String> tabIdList = new ArrayList<>();
            //移动端特殊情况,需要返回WFL_TODOLIST_ATTENTION关注页签以支持查询关注数据,所以这里单独处理
            boolean ismobile = BooleanUtil.toBoolean(ObjectUtil.toString(params.get("ismobile")));
            if (params.get("tabIds") != null) {
                // A comma-separated value such as "a,b" becomes ["a","b"]. Tab ids are compared as
                // strings, so the extras are added only on an exact text match.
                String[] tabIds = StringUtils.split(ObjectUtil.toString(params.get("tabIds")), ",");
                tabIdList = Arrays.asList(tabIds);
            }
            if (ismobile || tabIdList.contains(ObjectUtil.toString(RequestListInitDimensionTabEnum.TODO_ATTENTION.getTabid()))) {
                this.dimensionTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.TODO_ATTENTION.getTabid(), RequestListInitDimensionTabEnum.TODO_ATTENTION.getSqlwhere()));
            }
            if (ismobile || tabIdList.contains(ObjectUtil.toString(RequestListInitDimensionTabEnum.TODO_SUPERVISE.getTabid()))) {
                this.dimensionTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.TODO_SUPERVISE.getTabid(), RequestListInitDimensionTabEnum.TODO_SUPERVISE.getSqlwhere()));
            }
        }

        //获取树形统计count 的QueryWrapper
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = getQueryWrapper();
        //get count 其他参数获取
        parseOtherParams(queryWrapper);
        //统计处理父类中的默认条件
        handleDefaultCondition(queryWrapper);
        //二开钩子
        try {
            // The wrapper is logged as SQL text before the hook so that it can be compared with
            // the hooked result below.
            logger.info("list-count接口执行二开钩子原始QueryWrapper:{}", RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper));
            RequestListCountHookDTO hookParamsDTO = new RequestListCountHookDTO();
            hookParamsDTO.setListParamVoEntity(this.listParamVoEntity);
            hookParamsDTO.setQueryWrapper(queryWrapper);
            hookParamsDTO.setDimension(this.dimension);
            hookParamsDTO.setUser(this.user);
            // A non-null hook result replaces the whole wrapper, so every tab query below is built
            // from the hook's version.
            RequestListCountHookDTO hookResult = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListCount, hookParamsDTO);
            if (hookResult != null) {
                queryWrapper = hookResult.getQueryWrapper();
                logger.info("list-count接口执行二开钩子拿到的结果：listHookDTO:{}", RequestListUtil.getSqlWhereStrByQueryWrapper(hookResult.getQueryWrapper()));
            } else {
                logger.info("list-count接口执行二开钩子拿到的结果，返回为空");
            }
        } catch (Exception e) {
            // Any hook failure is only logged, and counting carries on with the wrapper as it
            // stood before the hook.
            logger.info("list-count接口执行二开钩子异常", e);
        }

        //查询各页签count
        RequestListDimensionEntity globalTab = null;

        for (RequestListDimensionEntity dimensionTab : dimensionTabList) {

            // The global tab is only remembered here; it is counted after the loop on its own
            // clone of the wrapper.
            if (dimensionTab.getTabid() == dimension.getGlobalTabid()) {
                globalTab = dimensionTab;
                continue;
            }

            //未读和已反馈不在此次处理范围之内
            if (dimensionTab.getTabid() == dimension.getUnReadTabid() || dimensionTab.getTabid() == dimension.getFeedBackTabid()) {
                // Unread and feedback tabs get no count row from this method.
                continue;
            }
            // Each tab works on a clone, so one tab's sqlwhere never reaches the shared wrapper or
            // the next tab.
            QueryWrapper<RequestListTreeCountEntity> queryWrapperTab = queryWrapper.clone();
            // The tab sqlwhere is converted for the current user and applied only when the
            // converted text is non-empty; otherwise the tab counts with the shared conditions
            // alone.
            queryWrapperTab.apply(!StringUtils.isEmpty(RequestListDataUtil.convertSqlWhere(dimensionTab.getSqlwhere(), user)), RequestListDataUtil.convertSqlWhere(dimensionTab.getSqlwhere(), user));

            countList.addAll(getTabCount(dimensionTab, queryWrapperTab));
        }

        //处理全局页签
        QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab = queryWrapper.clone();

        //未找到全局页签时构造默认全局页签
        if (globalTab == null) {
            // No tab matched the global id, so a default global tab is built for this dimension
            // and user.
            globalTab = RequestListDimensionUtil.getAutoGlobalTab(dimension, user);
            // The nested block starts with " 1=1 " and ORs in the sql of every tab in the list,
            // each only when that sql is non-empty.
            queryWrapperGlobalTab.nested(child -> {
                child.apply(" 1=1 ");
                //内嵌满页签的sql where
                for (RequestListDimensionEntity dimensionTab : dimensionTabList) {
                    String dimensionTabSql = RequestListDimensionUtil.getRequestDimensionTabSqlByTabEntity(dimensionTab, user);
                    child.or().apply(!StringUtils.isEmpty(dimensionTabSql), dimensionTabSql);
                }
            });
            // Appended so that the converter also emits an entry for the auto-built tab.
            dimensionTabList.add(globalTab);
            // Passing true tells the subclass that this global tab was built here rather than
            // supplied.
            countList.addAll(handleGlobalTabCount(globalTab, true, queryWrapperGlobalTab));
        } else {
            countList.addAll(handleGlobalTabCount(globalTab, false, queryWrapperGlobalTab));
        }

        //填充统计数据
        RequestListCountUtil.fillRequestListCountData(countList, user);
        //转换list-count 结果数据
        apidatas.putAll(RequestListConvertUtil.convertToListCount(this.countList, dimensionTabList, user));

        apidatas.put("countProps", this.getListTreeCountProps());

        return apidatas;
    }

    /**
     * No-op by default; subclasses override it to prepare state that getQueryWrapper and the count
     * methods read, since it runs before them.
     */
    public void beforeExecute(){}

    //各种封装的fetch children 类 需要统计默认条件处理,由子类实现
    protected abstract void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

    public abstract List<RequestListDimensionEntity> getDimensionTabList();

    public abstract QueryWrapper<RequestListTreeCountEntity> getQueryWrapper();

    public abstract void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

    /**
     * 查询单个页签的count 数据
     *
     * @param dimensionTab
     * @param queryWrapperTab
     * @return
     */
    protected abstract List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab);

    /**
     * 处理全部页签count
     *
     * @param globalTab
     * @param isAutoGlobalTab         如果用户未传入全局页签id,则会构造一个默认全局页签,此时需要统计所有页签 并求和 作为默认全局页签的count,而不需要统计额外数据
     * @param queryWrapperGlobalTab
     * @return
     */

    protected abstract List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab);

    /**
     * Its result is stored under "countProps" in the returned map.
     */
    protected abstract List<RequestListTreeCountPropsEntity> getListTreeCountProps();
}
