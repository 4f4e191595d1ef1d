/*
 * Decides whether a set of workflows all use one form. The result reports unique, with that form's
 * id, only when exactly one distinct related form key is found. Workflow ids come from the
 * comma-separated "workflowIds" parameter. When that yields no ids and "queryId" is positive, they
 * come from the workflows saved under that custom query instead. The COMING dimension returns the
 * not-unique result before any lookup.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListFormCheckResEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.CollectionUtils;

/**
 * 判断一组流程是否属于统一版式表单
 */
public class CheckUniqueFormWithWfIdsCmd extends AbstractCommand<RequestListFormCheckResEntity> {

    /**
     * 接口请求入参
     */
    public CheckUniqueFormWithWfIdsCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public RequestListFormCheckResEntity execute(CommandContext commandContext) {
        List<Long> formIdList = new ArrayList<>();
        // 判断列表是否是统一版式维度
        RequestListFormCheckResEntity checkResult = new RequestListFormCheckResEntity();
        // Starts as not unique, so the early return and every path that finds zero or several
        // forms report false.
        checkResult.setUnique(false);
        // 获取流程ID集合
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
        // Empty segments are dropped, so "" gives an empty list and "3,,5" gives [3, 5]; each
        // remaining token is converted with getLongValue.
        List<Long> workflowIdList = Stream.of(workflowIds.split(",")).filter(id -> !id.isEmpty()).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        long queryId = DataTransUtil.getLongValue(params.get("queryId"));
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
        if (RequestListDimensionEnum.COMING == dimensionEnum) {
            return checkResult;
        }
        // 仅当流程ID为空且自定义查询ID有效的时候，获取自定义查询相关信息
        if (queryId > 0L && CollectionUtils.isEmpty(workflowIdList)) {
            // 获取自定义条件的信息
            workflowIdList = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
        }
        // 校验对应流程是否是属于统一版式表单
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            // Only relations of type WEA_FORM are fetched, so other relation kinds never affect
            // the answer.
            List<WfpRelateFormEntity> WfpRelateFormist = RequestListDataUtil.getFormListByWfIdList(workflowIdList, WfpRelateFormType.WEA_FORM, user);
            // Duplicates collapse here: relate keys 10, 10, 10 give [10], which is unique; 10, 10,
            // 12 give [10, 12], which is not.
            formIdList = WfpRelateFormist.stream().map(WfpRelateFormEntity::getRelateKey).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(formIdList) && formIdList.size() == 1) {
                checkResult.setUnique(true);
                checkResult.setFormId(formIdList.get(0));
            }
        }
        return checkResult;
    }
}
