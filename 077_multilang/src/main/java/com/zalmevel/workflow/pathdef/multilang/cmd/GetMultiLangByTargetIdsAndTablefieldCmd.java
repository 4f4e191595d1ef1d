/*
 * Resolves one text per target id for a configured table field in the current user's language,
 * with an optional fallback to the stored input value. Rows for the user's language are read in
 * batches and indexed by target id. If the field's config asks for input values, the rows stored
 * under the input-text language id are indexed the same way. The target list is then walked to
 * pick one row per target.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据节点id + tablefield 获取多语言数据
 */
public class GetMultiLangByTargetIdsAndTablefieldCmd extends AbstractCommonCommand<Map<Long, WfpMultiLangSetEntity>> {
    private List<Long> targetIds;
    private WfpMultiLangTableFieldConfEnum tableFieldConfEnum;

    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;


    public GetMultiLangByTargetIdsAndTablefieldCmd(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
        this.targetIds = targetIds;
        this.tableFieldConfEnum = tableFieldConfEnum;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpMultiLangSetEntity> execute(CommandContext commandContext) {
        // Without a user there is no tenant or language, so nothing is queried.
        if (user == null) {
            return new HashMap<>();
        }
        if (targetIds == null || targetIds.isEmpty()) {
            return new HashMap<>();
        }

        //多语言字段
        int currentLangId = user.getLanguageId();
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Taken from the field configuration; it decides whether the second, input-value query
        // runs at all.
        boolean isNeedRecodInputValue = tableFieldConfEnum.isNeedRecodInputValue();

        // Filled by the batch callbacks. When one target id has several rows, the toMap merge
        // below keeps the one that came first.
        List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
        //分页查询
        WorkflowPageUtil.wrapperPageExecute(targetIds,tempList->{
            //根据节点id + tablefield + langid 进行查询
            multiLangSetEntityList.addAll(wfpMultilangSetDao.getDefaultMultiLangByTargetIdsAndTablefiled(tempList, user.getTenantKey(), tablefield, currentLangId, WfpMultiLangTableUtil.getMultiLangTable(tablefield)));
        });

        //当前语言的多语言, 按目标id转为map
        Map<Long, WfpMultiLangSetEntity> multilangsetMap = multiLangSetEntityList.stream().collect(Collectors.toMap(MultilangsetBean::getTargetId,
                bean -> bean, (k1, k2) -> k1));

        //如果需要降级录入值, 则查询
        Map<Long, WfpMultiLangSetEntity> inputMultilangsetMap = new HashMap<>();
        if (isNeedRecodInputValue) {
            List<WfpMultiLangSetEntity> inputMultiLangSetList = new ArrayList<>();
            //分页查询录入值
            WorkflowPageUtil.wrapperPageExecute(targetIds,tempList->{
                inputMultiLangSetList.addAll(wfpMultilangSetDao.getDefaultMultiLangByTargetIdsAndTablefiled(tempList, user.getTenantKey(), tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, WfpMultiLangTableUtil.getMultiLangTable(tablefield)));
            });
            // Duplicates follow the same first-wins rule as the current-language map.
            inputMultilangsetMap = inputMultiLangSetList.stream().collect(Collectors.toMap(MultilangsetBean::getTargetId,
                    bean -> bean, (k1, k2) -> k1));
        }

        //按节点组装
        Map<Long, WfpMultiLangSetEntity> targetIdMultiLangMap = new HashMap<>();
        // Walks the requested ids, so the result holds only ids that were asked for, and a
        // current-language row always beats the input value. For example, targets [5, 6, 7] with a
        // current-language row for 5 and input rows for 5 and 6 give 5 → language row and 6 →
        // input row, and 7 is left out.
        for (Long targetIdObj : targetIds) {
            long targetId = targetIdObj;
            if(multilangsetMap.containsKey(targetId)){
                targetIdMultiLangMap.put(targetId, multilangsetMap.get(targetId));
            }else{
                if (isNeedRecodInputValue) {
                    if (inputMultilangsetMap.containsKey(targetId)) {
                        //没有找到语言时，使用录入值降级
                        targetIdMultiLangMap.put(targetId, inputMultilangsetMap.get(targetId));
                    }
                }
            }
        }

        // Targets with no row in either lookup have no key, so callers get missing entries rather
        // than null values.
        return targetIdMultiLangMap;

    }

}
