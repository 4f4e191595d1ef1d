/*
 * Fills in missing sequence keys for one mark definition, then turns its ET_FORM_FIELD entries
 * into regular form fields. For each sequence row without a key, execute builds a year, month and
 * day map plus workflow-alone settings, asks SeqAloneKeyUtil for the key and stores it on the row.
 * If the in-memory field list holds an ET_FORM_FIELD, each stored ET field gets a new form context
 * and is rewritten as FORM_FIELD, and the list is reloaded. The same definition object is
 * returned, changed in place.
 */
package com.zalmevel.workflow.pathdef.mark.cmd.markCompose;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.JudgeAloneInfoUtil;
import com.zalmevel.workflow.mark.util.MarkDateUtil;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DealETMarkSeqDataCmd extends AbstractCommonCommand<MarkDefEntity> {

    private MarkDefEntity markDefEntity = null;

    @Autowired
    private MarkSeqDao markSeqDao;

    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
	WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;

	/**
	 * user goes into the field inherited from AbstractCommonCommand; execute reads its tenant key
	 * for every DAO call, so it must not be null when execute runs with a non-null definition.
	 */
	public DealETMarkSeqDataCmd(MarkDefEntity markDefEntity, WeaUser user) {
		this.markDefEntity = markDefEntity;
		this.user = user;
	}

	@Override
	public MarkDefEntity execute(CommandContext commandContext) {

		// A null definition returns null straight away and touches no data.
		if (markDefEntity == null)
			return markDefEntity;

        List<MarkSeqEntity> markSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefEntity.getId(), user.getTenantKey());
        // Rows that already carry a key are skipped, so running the command again leaves them
        // unchanged.
        List<MarkSeqEntity> SeqAloneInfoMarkSeqEntities = markSeqEntityList.stream().filter(markSeqEntity ->
                markSeqEntity.getSeqAloneInfo() == null || "".equals(markSeqEntity.getSeqAloneInfo())).collect(Collectors.toList());

        if (SeqAloneInfoMarkSeqEntities.size() > 0){
            for (MarkSeqEntity seqAloneInfoMarkSeqEntity : SeqAloneInfoMarkSeqEntities){
                int year = LocalDateTime.now().getYear();
                int month = LocalDateTime.now().getMonthValue();
                int day = LocalDateTime.now().getDayOfMonth();
                // Once the reset date has passed, the part picked by judgeAlone's flag (1 year, 2
                // month, 3 day) comes from the reset date minus one instead of today. For example,
                // flag 2 with a reset month of 7 yields month "06"; a step back across January or
                // the 1st also takes the earlier year or month. Any other flag keeps today's values.
                if (LocalDateTime.now().isAfter(MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()))){
                    // With flag 1 only the year moves: a reset date in year Y gives Y-1 while
                    // month and day stay today's.
                    int flag = JudgeAloneInfoUtil.judgeAlone(markDefEntity.getMarkFieldEntityList());
                    if (flag == 1){
                        year = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()).getYear() - 1;
                    }
                    if (flag == 2){
                        LocalDateTime previousMonth = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()).minusMonths(1);
                        month = previousMonth.getMonthValue();
                        if (month == 12){
                            year = previousMonth.getYear();
                        }
                    }
                    if (flag == 3){
                        LocalDateTime resetDay = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate());
                        // A reset date on the 1st of a month that follows a 30-day month gives day
                        // 30, with month and year taken from that previous day; on any other reset
                        // day only the day changes.
                        day = resetDay.minusDays(1).getDayOfMonth();
                        if (resetDay.getDayOfMonth() == 1){
                            month = resetDay.minusDays(1).getMonthValue();
                            year = resetDay.minusDays(1).getYear();
                        }
                    }
                }

                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                map.put("year", String.valueOf(year));
                // Month and day are zero-padded to two digits and the year is not, so month 6 and
                // day 9 become "06" and "09".
                map.put("month", String.format("%02d", month));
                map.put("day", String.format("%02d", day));

                map.put("isWorkflowSeqAlone",markDefEntity.getWorkflowSeqAlone());
                // Any flag value other than 0 leaves formId out of the map entirely.
                if (markDefEntity.getWorkflowSeqAlone()==0){
                    map.put("formId",workflowSeqAloneUtils.getFormIdByWorkflowId(markDefEntity.getWorkflowId(), user));
                }
                String seqAloneKey = seqAloneKeyUtil.calculateSeqAloneInfo(markDefEntity.getMarkFieldEntityList(), map, user);
                // The key is written back by row id.
                markSeqDao.updateSeqAloneInfoById(seqAloneInfoMarkSeqEntity.getId(), seqAloneKey, user.getTenantKey());
            }
        }
		List<MarkFieldEntity> markFieldEntityList = markDefEntity.getMarkFieldEntityList();
		// Presence is checked on the passed-in field list, not the database, and decides whether
		// the conversion and reload below happen.
		Optional<MarkFieldEntity> firstOptional = markFieldEntityList.stream()
				.filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD))
				.findFirst();
		// 选择框引用字段
		if (firstOptional.isPresent()){
			List<MarkFieldEntity> etMarkFieldList = markFieldDao.getMarkEtFieldByWfIdAndMarkDefId(markDefEntity.getId(),
					user.getTenantKey());
			if (etMarkFieldList.size() > 0) {
				// 选择框引用字段合并到常规字段
				for (MarkFieldEntity markFieldEntity : etMarkFieldList) {
					// Only ET_FORM_FIELD rows are converted; rows of any other type are left as
					// they are.
					if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD)) {
						// The new context uses the field's workflow, that workflow's first related
						// form and the field's relate value; its returned id is stored as the
						// field's value string.
						long fieldContextId = wfpContextUtil.addFormContext(markFieldEntity.getWorkflowId(),
								wfpRelateFormUtil.getFirstRelateForm(markFieldEntity.getWorkflowId(), user).getId(),
								ContextUsageScene.REQUEST_NO, markFieldEntity.getRelateObjValue(), user);
						markFieldDao.updateEtMarkField(markFieldEntity.getId(),
								MarkFieldTypeEnum.FORM_FIELD.getCode(), String.valueOf(fieldContextId), user.getTenantKey());
					}
				}
			}
			//更新一下缓存
			List<MarkFieldEntity> markFieldByMarkDefId = markFieldDao.getMarkFieldByMarkDefId(markDefEntity.getId(),user.getTenantKey());
			// Runs whenever the incoming list had an ET field, even if the DAO returned none to
			// convert, so the returned definition then mirrors the stored fields.
			markDefEntity.setMarkFieldEntityList(markFieldByMarkDefId);
		}
        return markDefEntity;
	}

	@Override
	public BizLogContext getLogContext() {

		return null;
	}
}
