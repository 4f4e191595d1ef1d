/*
 * Adjusts the multilingual values of a to-do reminder's mail content before they are returned. For
 * a positive target id, it loads the default reminder configuration's mail-content translations,
 * keyed by language, and the translations stored for that target, keyed by record id. It then
 * copies the default text into each incoming entry whose language has a default and whose id is
 * not among the stored records, changing entries in place.
 */
package com.zalmevel.workflow.engine.applyset.multilang.handler;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.GetTodoRemindConfigDefaultCmd;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 *
 * 消息提醒-邮件内容，多语言扩展
 *
 **/
@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_mail_content)
public class TodoRemindEmailContentMultiHandler implements WfpMultiLangGetExtendHandler {

    public List<MultilangsetBean> handler(final WfpMultiLangTableFieldConfEnum tablefield, final long targetId,
            final List<MultilangsetBean> multilangsetBeanList,
            final Map<String, Object> otherParams,
            final WeaUser user) {
        if (null != multilangsetBeanList && multilangsetBeanList.size() > 0) {
            Map<Integer, WfpMultiLangSetDto> multiMap = null;
            Map<Long, WfpMultiLangSetDto> multiDtoMap = null;

            // With a target id of zero or less both maps stay null, so the loop below changes
            // nothing and the list is returned as given.
            if (targetId > 0) {
                WfpTodoRemindConfigEntity defEntity = CommandExecutorUtil
                        .execute(new GetTodoRemindConfigDefaultCmd(user));
                List<WfpMultiLangSetDto> multiList = defEntity.getMailContentMultilangs();
                // Duplicate language ids keep the first entry; a null list leaves the map null,
                // which disables every overwrite.
                multiMap = null == multiList ? null
                        : multiList.stream()
                        .collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));

                List<WfpMultiLangSetDto> multiDto = getMultilangDatas(targetId,
                        WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_mail_content, user);
                // A null result, such as when no records exist for the target, lets every entry
                // whose language has a default be overwritten.
                multiDtoMap = null == multiDto ? null
                        : multiDto.stream().collect(Collectors.toMap(MultilangsetBean::getId, e -> e, (t1, t2) -> t1));
            }

            for (MultilangsetBean data : multilangsetBeanList) {
                Long id = data.getId();
                int langid = data.getLangid();
                // Example: an entry with id 7 and language 8 takes the default text for language 8
                // when the stored ids are 3 and 5, but keeps its own value if 7 is stored.
                if (null != multiMap && multiMap.containsKey(langid)
                        && (null == multiDtoMap || (null != multiDtoMap && !multiDtoMap.containsKey(id)))) {
                    data.setFieldvalue(multiMap.get(langid).getFieldvalue());
                }
            }
        }

        return multilangsetBeanList;
    }

    private List<WfpMultiLangSetDto> getMultilangDatas(final Long id,
            final WfpMultiLangTableFieldConfEnum tableFieldConfEnum,
            final WeaUser user) {
        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(
                new GetAllMultilangSetCmd(Arrays.asList(new Long[] { id }), tableFieldConfEnum, user));
        // Yields null when the command's map has no entry for this id.
        return multiLangMap.get(id);
    }
}
