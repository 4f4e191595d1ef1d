/*
 * Fills in display values for the multilingual limit-receiver remind and forbid prompt rows.
 * Stored rows for targetId are loaded once and indexed by id. Each non-blank value in the list is
 * trimmed and formatted for display. Each blank value with no stored record is replaced by a
 * default prompt looked up by langid and the "type" entry of otherParams. The list is changed in
 * place and returned.
 */
package com.zalmevel.workflow.engine.pathset.multilang.handler;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.GetLimitReceiverPromptDefaultCmd;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  限制接收人 提醒语/禁止提醒语
 */

@WfpMultiLangGetExtendAnno({
        // Lists the remind and forbid prompt constants. The body never branches on tablefield. The
        // default lookup depends only on langid, type and user.
        WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_remind_prompt,
        WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_forbid_prompt})
public class WfpLimitReceiverMultiHandler implements WfpMultiLangGetExtendHandler {
    @Autowired
    private FieldContextUtil fieldContextUtil;
    @Override
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        // A null or empty list is returned unchanged without any query.
        if(multilangsetBeanList!=null && multilangsetBeanList.size()>0){
            Map<Long, WfpMultiLangSetDto> multiDtoMap = null;
            // When targetId is not positive, no stored data is read. Every blank row then gets a
            // default prompt.
            if(targetId>0){
                List<WfpMultiLangSetDto> multiDto = getMultilangDatas(targetId, tablefield, user);
                // Duplicate ids keep the first row. A null list from getMultilangDatas leaves the
                // map null.
                multiDtoMap = null == multiDto ? null : multiDto.stream().collect(Collectors.toMap(MultilangsetBean::getId, e -> e, (t1, t2) -> t1));
            }

            for (MultilangsetBean data : multilangsetBeanList) {
                //数据库查出来的
                String value = DataTransUtil.null2String(data.getFieldvalue()).trim();
                int langid = data.getLangid();
                // Non-blank values are trimmed before formatting, so surrounding whitespace is
                // dropped from the returned value.
                if(!"".equals(value)){
                    //直接回显即可
                    //不过显示的时候，需要注意一下上下文字段
                    data.setFieldvalue(fieldContextUtil.formatField(value,"\\[(-*[0-9]+)\\]",user));
                }else  if(null == multiDtoMap || !multiDtoMap.containsKey(data.getId())){//数据库里面没有
                    // Reached when the map is null or lacks this row's id. A missing type becomes
                    // an empty string and is passed on unchanged with langid.
                    String type = DataTransUtil.null2String(otherParams.get("type"));
                    // One command runs for every blank, unstored row. This is the only path that
                    // reads otherParams, so the "type" entry matters only for these rows.
                    String prompt = CommandExecutorUtil.execute(new GetLimitReceiverPromptDefaultCmd(langid, type, user));
                    // The default prompt is written as returned, without passing through
                    // formatField.
                    data.setFieldvalue(prompt);
                }
            }
        }
        // Returns the same list instance that was passed in.
        return multilangsetBeanList;
    }


    /**
     * 获取多语言数据
     * @param id
     * @param tableFieldConfEnum
     * @param user
     * @return
     */
    private List<WfpMultiLangSetDto> getMultilangDatas(Long id,WfpMultiLangTableFieldConfEnum tableFieldConfEnum,WeaUser user){
        // Wraps the single id in a list for the batch command.
        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(id), tableFieldConfEnum, user));
        return multiLangMap.get(id);
    }
}
