/*
 * Loads every multilingual row stored for one configured table field and a list of target ids, and
 * returns them as DTOs grouped by target id. The storage table is derived from the field key, the
 * lookup runs batch by batch, and the entities are copied into DTOs before grouping.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllMultilangSetCmd extends AbstractCommonCommand<Map<Long, List<WfpMultiLangSetDto>>> {

    private static Logger logger = LoggerFactory.getLogger(GetAllMultilangSetCmd.class);

    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;
    private List<Long> targetIds;
    private WfpMultiLangTableFieldConfEnum tableFieldConfEnum;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetAllMultilangSetCmd(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
        this.targetIds = targetIds;
        this.tableFieldConfEnum = tableFieldConfEnum;
        this.user = user;
    }

    @Override
    public Map<Long, List<WfpMultiLangSetDto>> execute(CommandContext commandContext) {
        // Null or empty input returns an empty mutable map without touching the database.
        if (targetIds == null || targetIds.isEmpty()) {
            return new HashMap<>();
        }
        //多语言字段
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);

        // Shared by the batch callbacks; no language id is passed to this query.
        List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
        //分页查询
        WorkflowPageUtil.wrapperPageExecute(targetIds,tempList->{
            //根据节点id + tablefield 进行查询
            multiLangSetEntityList.addAll(wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList, user.getTenantKey(), tablefield, WfpMultiLangTableUtil.getMultiLangTable(tablefield)));
        });

        List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLangSetEntityList.stream().map(GetAllMultilangSetCmd::copyBean).collect(Collectors.toList());
        // Target ids with no stored rows are absent from the map rather than mapped to an empty
        // list. For example, targets [1, 2] with two rows for 1 give {1: [row, row]}.
        Map<Long, List<WfpMultiLangSetDto>> multiMap = wfpMultiLangSetDtos.stream()
                .collect(Collectors.groupingBy(MultilangsetBean::getTargetId));
        return multiMap;
    }

    /**
     * Spring's BeanUtils copies the properties with matching names and compatible types; nested
     * objects are shared, not cloned.
     */
    public static WfpMultiLangSetDto copyBean(WfpMultiLangSetEntity wfpMultiLangSetEntity) {
        WfpMultiLangSetDto wfpMultiLangSetDto = new WfpMultiLangSetDto();
        BeanUtils.copyProperties(wfpMultiLangSetEntity, wfpMultiLangSetDto);
        return wfpMultiLangSetDto;
    }
}
