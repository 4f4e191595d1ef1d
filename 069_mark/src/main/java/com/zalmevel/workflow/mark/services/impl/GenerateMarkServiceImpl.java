/*
 * Generates, rebuilds and rewrites document numbers ("marks") through a module-specific
 * MarkSDKService, which is picked by the otherParams entry "markModule", and through command
 * objects run by the inherited commandExecutor. Every generating path follows the same pipeline:
 * compose the mark definition, find the sequence entity, calculate the field show values, copy
 * them back into the caller's field-value map, compose the template, and fill it. replaceMark and
 * generateOrRelaceMark first look up an existing record and compare its sequence id with a newly
 * derived one. If the id changed they call reGenerateMark; if not, they rewrite the stored text in
 * place and keep the old sequence number. The remaining methods each run one command.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.compose.DoComposeMarkCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoComposeMarkTemplateCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoGetNewSeqAloneKeyCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoGetSequenceIdByNewSeqAloneKeyCmd;
import com.zalmevel.workflow.mark.cmd.reserved.AddMarkReserveFormCmd;
import com.zalmevel.workflow.mark.cmd.reserved.ChangeMarkCmd;
import com.zalmevel.workflow.mark.cmd.reserved.ChooseMarkReservedCmd;
import com.zalmevel.workflow.mark.cmd.reserved.DeleteRequestDealMarkCmd;
import com.zalmevel.workflow.mark.cmd.reserved.DoAddMarkReservedListCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetMarkReserveCurSequenceIdCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetMarkReservedEditTableCmd;
import com.zalmevel.workflow.mark.dao.MarkLogDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.GenerateMarkService;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * generateMark and reGenerateMark assign the inherited user field on each call, so an instance
 * carries per-call state between steps.
 */
public class GenerateMarkServiceImpl extends WeaService implements GenerateMarkService {
    private static Logger logger = LoggerFactory.getLogger(GenerateMarkServiceImpl.class);

    /**
     * Resolves the MarkSDKService for a module name, looked up again on every call rather than
     * cached.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Finds the first existing record for a mark id, definition id and tenant, and updates its
     * stored mark text.
     */
    @Autowired
    private MarkRecordDao markRecordDao;
    /**
     * Used only by replaceMark, to keep the mark log in line with an in-place content change.
     */
    @Autowired
    private MarkLogDao markLogDao;

    /**
     * Builds a fresh system mark and returns the filled text. Any failure is logged and rethrown
     * as ECException, so callers see one exception type whichever step failed.
     */
    @Override
    public String generateMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap,
            Map<String, Object> otherParams) {
        try {
            // Sets the inherited field rather than a local, because the later calls and
            // DoComposeMarkTemplateCmd read that field as user.
            this.user = markInfoEntity.getUser();
            long creator = markInfoEntity.getCreator();
            long t1 = System.currentTimeMillis();
            logger.info("进入编号生成逻辑============dev" + markInfoEntity.getMarkId());
            // otherParams must carry the module name under "markModule"; it is cast straight to
            // String.
            String markModule = (String) otherParams.get("markModule");
            MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);
            MarkDefEntity markDefEntity = markSDKService.doComposeMarkDef(markInfoEntity, user, creator);
            logger.info("1. 组装MarkDefEntity实体类对象  耗时:" + (System.currentTimeMillis() - t1) + "==" + markDefEntity.getId());
            // The definition must exist first, since the sequence lookup receives it together with
            // the caller's field values.
            MarkSeqEntity markSeqEntity = markSDKService.getMarkSeqInfo(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap, markSDKService);
            logger.info("2.计算得到下一流水号信息  耗时:" + (System.currentTimeMillis() - t1) + "==" + markSeqEntity.getId());
            // calculateFieldValue returns the definition carrying the computed show values, so the
            // variable is reassigned before the template is built from it.
            markDefEntity = markSDKService.calculateFieldValue(markInfoEntity, markDefEntity, markSeqEntity, markSdkFieldValueEntityDtoMap);
            logger.info("3.根据markDefEntity和markSeqEntity计算编号field实体类里面showValue  耗时:" + (System.currentTimeMillis() - t1));
            markSDKService.dealMarkSdkFieldValue(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap);
            logger.info("4.封装处理markSdkFieldValueEntityMap的showValue字段信息  耗时:" + (System.currentTimeMillis() - t1));
            String markContent = commandExecutor.execute(new DoComposeMarkTemplateCmd(markDefEntity, user));
            logger.info("5.根据编号组成组装编号模板，并返回编号模板  耗时:" + (System.currentTimeMillis() - t1)+"==" +
                    "" + markContent);
            // Fills the template using the sequence entity and tags the result with the
            // SYSTEM_MARK source value; the step log says this also inserts the record row.
            markContent = commandExecutor.execute(new DoComposeMarkCmd(markInfoEntity, markSeqEntity, markDefEntity, markContent,
                    MarkSourceTypeEnum.SYSTEM_MARK.getValue(), markSDKService,otherParams));
            logger.info("6.编号模板替换生成编号,插入到record表记录  耗时:" + (System.currentTimeMillis() - t1) + "==" + markContent);
            return markContent;
        } catch (Exception e) {
            logger.error("=====GenerateMarkServiceImpl======generateMark=========系统生成编号异常", e);
            throw new ECException("系统生成编号异常");
        }
    }

    /**
     * Recomputes a mark after form fields change. A null record yields "", a changed sequence
     * yields a rebuilt mark, and otherwise the same sequence number is kept while the text is
     * refreshed.
     */
    @Override
    public String replaceMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap,
                              Map<String, Object> otherParams) {
        try {
            logger.info("进入审批编号跟随字段变更逻辑============dev==" + markInfoEntity.getMarkId());
            logger.info("进入审批编号跟随字段变更逻辑====markSdkFieldValueEntityDtoMap====" + JSON.toJSONString(markSdkFieldValueEntityDtoMap));
            WeaUser user = markInfoEntity.getUser();
            long creator = markInfoEntity.getCreator();
            // Flags a content change on the info entity before any SDK call or command reads it.
            markInfoEntity.setContentChange(1);
            String markModule = (String) otherParams.get("markModule");
            MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);
            MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
            MarkDefEntity markDefEntity = markSDKService.doComposeMarkDef(markInfoEntity, user, creator);
            // Derives the sequence key from the current field values and the entity's creation
            // time, then resolves the sequence entity for that key, so the result reflects the
            // fields as they are now.
            MarkSeqAloneInfoDto markSeqAloneInfoDto = commandExecutor.execute(new DoGetNewSeqAloneKeyCmd(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap, markInfoEntity.getCreateDateTime(), markSDKService));
            MarkSeqEntity markSeqEntity = commandExecutor.execute(new DoGetSequenceIdByNewSeqAloneKeyCmd(markInfoEntity, markDefEntity, markSeqAloneInfoDto, 0, user, markSDKService));
            logger.info(markInfoEntity.getMarkId() + "审批编号跟随字段变更逻辑,计算出来的MarkSeqEntity信息:" + markSeqEntity.getId() + "====SeqAloneInfo:" + markSeqEntity.getSeqAloneInfo());
            String markTemplate = "";
            // Without a prior record there is nothing to replace; the sequence lookup above has
            // still run.
            if (markRecordEntity == null) {
                return "";
            }
            // Example: a record stored under sequence 12 whose fields now map to sequence 15 is
            // rebuilt through reGenerateMark, while one that still maps to 12 takes the in-place
            // branch.
            if (markSeqEntity.getId() != markRecordEntity.getMarkSeqId()) {
                logger.info("===dev=start==审批编号跟随字段变更====进入重新生成编号逻辑:"+markInfoEntity.getMarkId());
                Map<String, String> requestContext = new HashMap<>();
                // The replaceMark entry makes reGenerateMark pass SYSTEM_MARK as the source flag
                // instead of its REBUILD_MARK default.
                requestContext.put("replaceMark", MarkSourceTypeEnum.SYSTEM_MARK.getValue() + "");
                requestContext.put("oldRequestMark", markRecordEntity.getWorkflowMark());
                // Writes into the caller's otherParams map. reGenerateMark still reads
                // "markModule" from that same map.
                otherParams.put("reGenerateMark",MarkSourceTypeEnum.REBUILD_MARK.getValue()+"");
                Map<String,String> reGenerateMarkMap =  reGenerateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, requestContext, otherParams);
                logger.info("===dev=end==审批编号跟随字段变更====最终返回编号:"+reGenerateMarkMap.get("regenerateMark"));
                // Only the mark text is returned; the sequence id entries of the rebuilt map are
                // dropped here.
                return reGenerateMarkMap.get("regenerateMark");
            } else {
                logger.info("===dev=start==审批编号跟随字段变更====进入编号内容变更过程:"+markInfoEntity.getMarkId());
                // Reusing the recorded sequence number means only the field-driven parts of the
                // mark can change.
                markSeqEntity.setStartSequenceId(markRecordEntity.getSequenceId());
                markDefEntity = markSDKService.calculateFieldValue(markInfoEntity, markDefEntity, markSeqEntity, markSdkFieldValueEntityDtoMap);
                markSDKService.dealMarkSdkFieldValue(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap);
                String markContent = commandExecutor.execute(new DoComposeMarkTemplateCmd(markDefEntity, user));
                // The stored content is the composed template output; DoComposeMarkCmd is not run
                // in this branch, so no new record is produced. markTemplate is passed as
                // initialised above.
                markRecordDao.updateMarkById(markRecordEntity.getId(),markContent,markTemplate, LocalDateTime.now(),user.getTenantKey());
                //更新编号日志
                markLogDao.updateMarkByCondition(markDefEntity.getId(),markInfoEntity.getMarkId(),markContent,
                        markInfoEntity.getMarkLogJsonArray().toJSONString(),LocalDateTime.now(),user.getTenantKey());
                // Only the module whose URL is "workflow" also mirrors the new text into its own
                // record store.
                if ("workflow".equals(markSDKService.getModuleUrl())) {
                    markSDKService.updateWfcMarkRecord(markRecordEntity.getRequestId(), markRecordEntity.getMarkDefId(),
                            markContent, markTemplate, LocalDateTime.now(), user.getTenantKey());
                }
                logger.info("===dev=end==审批编号跟随字段变更====最终返回编号:"+markContent);
                return markContent;
            }
        } catch (Exception e) {
            logger.error("===GenerateMarkServiceImpl========replaceMark=========审批编号跟随字段变更异常", e);
            throw new ECException("审批编号跟随字段变更异常");
        }
    }

    /**
     * Generates a mark with a newly computed sequence and returns a map whose "regenerateMark",
     * "markSeqId" and "markSeqStartSequenceId" entries are all strings. Failures are rethrown as
     * ECException.
     */
    @Override
    public Map<String, String> reGenerateMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap,
                                              Map<String, String> requestContext, Map<String, Object> otherParams) {
        try {
            this.user = markInfoEntity.getUser();
            long creator = markInfoEntity.getCreator();
            // Sets the REBUILD_MARK source type on the entity whatever source flag is later passed
            // to DoComposeMarkCmd.
            markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.REBUILD_MARK);
            // Resets any oldRequestMark the caller supplied, then fills it from the stored record
            // when one exists. With no record it stays "".
            requestContext.put("oldRequestMark", "");
            long t1 = System.currentTimeMillis();
            logger.info("进入重新生成编号生成逻辑============dev" + markInfoEntity.getMarkId());
            String markModule = (String) otherParams.get("markModule");
            MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);
            MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
            if (markRecordEntity != null) requestContext.put("oldRequestMark", markRecordEntity.getWorkflowMark());
            MarkDefEntity markDefEntity = markSDKService.doComposeMarkDef(markInfoEntity, user, creator);
            logger.info("1. 重新生成编号组装MarkDefEntity实体类对象  耗时:" + (System.currentTimeMillis() - t1) + "==" + markDefEntity.getId());
            // Unlike the in-place branches, this uses getMarkSeqInfo, the same sequence step as
            // generateMark, rather than the key-based commands.
            MarkSeqEntity markSeqEntity = markSDKService.getMarkSeqInfo(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap,markSDKService);
            logger.info("2.重新生成编号计算得到下一流水号信息  耗时:" + (System.currentTimeMillis() - t1) + "==" + markSeqEntity.getId());
            markDefEntity = markSDKService.calculateFieldValue(markInfoEntity, markDefEntity, markSeqEntity, markSdkFieldValueEntityDtoMap);
            logger.info("3.重新生成编号根据markDefEntity和markSeqEntity计算编号field实体类里面showValue  耗时:" + (System.currentTimeMillis() - t1));
            markSDKService.dealMarkSdkFieldValue(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap);
            logger.info("4.重新生成编号封装处理markSdkFieldValueEntityMap的showValue字段信息  耗时:" + (System.currentTimeMillis() - t1));
            String markContent = commandExecutor.execute(new DoComposeMarkTemplateCmd(markDefEntity, user));
            logger.info("5.重新生成编号根据编号组成组装编号模板，并返回编号模板  耗时:" + (System.currentTimeMillis() - t1)+"==" + markContent);
            //默认记为重新生成编号，传入replaceMark时使用其编号类型
            int markSourceFlag = MarkSourceTypeEnum.REBUILD_MARK.getValue();
            // A caller-supplied replaceMark string overrides the source flag. Example: replaceMark
            // set to the SYSTEM_MARK value makes the record use that instead of REBUILD_MARK. A
            // non-numeric value throws NumberFormatException, which surfaces as ECException.
            if (!StringUtils.isEmpty(requestContext.get("replaceMark"))) {
                markSourceFlag = Integer.parseInt(requestContext.get("replaceMark"));
            }
            // A fresh empty map is passed instead of otherParams, so flags such as
            // "reGenerateMark" set by replaceMark do not reach this command.
            markContent = commandExecutor.execute(new DoComposeMarkCmd(markInfoEntity, markSeqEntity, markDefEntity, markContent, markSourceFlag, markSDKService,new HashMap<>()));
            logger.info("6.重新生成编号编号模板替换生成编号,插入到record表记录  耗时:" + (System.currentTimeMillis() - t1) + "==" + markContent);
            // Preview runs skip otherOperation. Outside preview it receives markRecordEntity even
            // when that is null, along with requestContext holding the old mark.
            if (!markInfoEntity.getPreViewMarkFlag()) {
                markSDKService.otherOperation(markInfoEntity, markDefEntity, markRecordEntity, requestContext);
                logger.info("7.重新生成编号其他处理  耗时:" + (System.currentTimeMillis() - t1));
            }
            Map<String,String> reGenerateMarkMap = new HashMap<>();
            reGenerateMarkMap.put("regenerateMark",markContent);
            reGenerateMarkMap.put("markSeqId" ,markSeqEntity.getId()+"");
            // The start sequence id comes from the sequence entity as getMarkSeqInfo returned it,
            // not from any stored record.
            reGenerateMarkMap.put("markSeqStartSequenceId",markSeqEntity.getStartSequenceId()+"");
            return reGenerateMarkMap;
        } catch (Exception e) {
            logger.error("=====GenerateMarkServiceImpl======reGenerateMark=========重新生成编号异常", e);
            throw new ECException("重新生成编号异常");
        }
    }

    /**
     * Returns false when the command throws, after logging, so callers cannot tell a failure from
     * a plain refusal.
     */
    @Override
    public boolean chooseMarkReserve(Map<String, Object> params, WeaUser user) {
        try {
            return commandExecutor.execute(new ChooseMarkReservedCmd(params, user));
        } catch (Exception e) {
            logger.error("前台选择预留编号异常", e);
            return false;
        }
    }

    /**
     * Not wrapped, so command exceptions reach the caller.
     */
    @Override
    public Boolean changeMark(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new ChangeMarkCmd(params, user));
    }

    @Override
    public WeaTable getMarkReservedEditTable(Map<String, Object> params, Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap,
            Map<String, String> requestContext, WeaUser user) {
        return commandExecutor.execute(new GetMarkReservedEditTableCmd(params, markFieldContextIdMap, requestContext, user));
    }

    @Override
    public WeaForm addMarkReserveForm(Map<String, Object> params, Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap, WeaUser user) {
        return commandExecutor.execute(new AddMarkReserveFormCmd(params, markFieldContextIdMap, user));
    }

    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser user) {
        try {
            return commandExecutor.execute(new DeleteRequestDealMarkCmd(requestIds, user));
        } catch (Exception e) {
            logger.error("==deleteRequestDealMark===流程彻底删除回收编号", e);
            return true;
        }
    }

    /**
     * Same as the two-argument overload, but it also hands the command the per-request
     * DeleteRequestDealMarkDto list.
     */
    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser user, List<DeleteRequestDealMarkDto> byRequestIds) {
        try {
            return commandExecutor.execute(new DeleteRequestDealMarkCmd(requestIds, user, byRequestIds));
        } catch (Exception e) {
            logger.error("===deleteRequestDealMark==========流程彻底删除回收编号", e);
            return true;
        }
    }

    /**
     * Returns null when the command throws, so callers must null-check the result.
     */
    @Override
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params, WeaUser user) {
        try {
            return commandExecutor.execute(new GetMarkReserveCurSequenceIdCmd(params, user));
        } catch (Exception e) {
            logger.error("=============getMarkReserveCurSequenceId==========计算当前流水号异常", e);
            return null;
        }
    }

    /**
     * Like getMarkReserveCurSequenceId, it logs a failure and returns null instead of throwing.
     */
    @Override
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> params, WeaUser user) {
        try {
            return commandExecutor.execute(new DoAddMarkReservedListCmd(params, user));
        } catch (Exception e) {
            logger.error("=====doAddMarkReservedList============批量保存预留编号列表", e);
            return null;
        }
    }
    /**
     * Combines generation and replacement in one call. The returned map always has a "mark" entry,
     * and any exception is logged and turned into "" rather than thrown.
     */
    @Override
    public Map<String, Object> generateOrRelaceMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap, Map<String, String> requestContext, Map<String, Object> otherParams) {
        Map<String, Object> resultMarkMap = new HashMap<>();
        try {
            logger.info("进入generateOrRelaceMark============dev==" + markInfoEntity.getMarkId());
            WeaUser user = markInfoEntity.getUser();
            long creator = markInfoEntity.getCreator();
            String markModule = (String) otherParams.get("markModule");
            MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);

            MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
            MarkDefEntity markDefEntity = markSDKService.doComposeMarkDef(markInfoEntity, user, creator);
            // The sequence is derived from the current field values before the record branch is
            // chosen, so both the new-record and the replace paths use it.
            MarkSeqAloneInfoDto markSeqAloneInfoDto = commandExecutor.execute(new DoGetNewSeqAloneKeyCmd(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap, markInfoEntity.getCreateDateTime(), markSDKService));
            MarkSeqEntity markSeqEntity = commandExecutor.execute(new DoGetSequenceIdByNewSeqAloneKeyCmd(markInfoEntity, markDefEntity, markSeqAloneInfoDto, 0, user, markSDKService));
            String markTemplate = "";
            // No prior record: the mark is built from the key-derived sequence entity, filled by
            // DoComposeMarkCmd and tagged SYSTEM_MARK.
            if (markRecordEntity == null) {
                //新的流水
                markDefEntity = markSDKService.calculateFieldValue(markInfoEntity, markDefEntity, markSeqEntity, markSdkFieldValueEntityDtoMap);
                markSDKService.dealMarkSdkFieldValue(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap);
                String markContent = commandExecutor.execute(new DoComposeMarkTemplateCmd(markDefEntity, user));
                markContent = commandExecutor.execute(new DoComposeMarkCmd(markInfoEntity, markSeqEntity, markDefEntity, markContent,
                    MarkSourceTypeEnum.SYSTEM_MARK.getValue(), markSDKService,new HashMap<>()));
                resultMarkMap.put("mark", markContent);
                return resultMarkMap;
            } else {
                // A record with any source type other than SYSTEM_MARK is returned unchanged, so
                // no field change rewrites it.
                if (markRecordEntity.getWorkflowMarkType() != MarkSourceTypeEnum.SYSTEM_MARK.getValue()) {
                    resultMarkMap.put("mark", markRecordEntity.getWorkflowMark());
                    return resultMarkMap;
                }
                // Set only once the record is known to be a system mark, so the new-record and
                // non-system branches leave the entity unflagged.
                markInfoEntity.setContentChange(1);
                // Unlike replaceMark, this does not add "reGenerateMark" to otherParams before
                // rebuilding.
                if (markSeqEntity.getId() != markRecordEntity.getMarkSeqId()) {// 流水序列变化,重新生成编号
                    Map<String, String> regenerateContext = new HashMap<>();
                    regenerateContext.put("replaceMark", MarkSourceTypeEnum.SYSTEM_MARK.getValue() + "");
                    regenerateContext.put("oldRequestMark", markRecordEntity.getWorkflowMark());
                    Map<String, String> reGenerateMarkMap = reGenerateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, regenerateContext, otherParams);
                    resultMarkMap.put("mark", reGenerateMarkMap.get("regenerateMark"));
                    return resultMarkMap;
                } else {
                    markSeqEntity.setStartSequenceId(markRecordEntity.getSequenceId());

                    markDefEntity = markSDKService.calculateFieldValue(markInfoEntity, markDefEntity, markSeqEntity, markSdkFieldValueEntityDtoMap);
                    markSDKService.dealMarkSdkFieldValue(markInfoEntity, markDefEntity, markSdkFieldValueEntityDtoMap);
                    String markContent = commandExecutor.execute(new DoComposeMarkTemplateCmd(markDefEntity, user));
                    // fileSequenceId有效时同时更新记录中的流水号
                    if (markInfoEntity.getFileSequenceId() > -1) {
                        markRecordDao.updateMarkAndSequenceById(markRecordEntity.getId(), markContent, markInfoEntity.getFileSequenceId(), markTemplate, LocalDateTime.now(), user.getTenantKey());
                    } else {
                        markRecordDao.updateMarkById(markRecordEntity.getId(), markContent, markTemplate, LocalDateTime.now(), user.getTenantKey());
                    }

                    // Same "workflow" module check as in replaceMark; other modules update only
                    // the record table.
                    if ("workflow".equals(markSDKService.getModuleUrl())) {
                        markSDKService.updateWfcMarkRecord(markRecordEntity.getRequestId(), markRecordEntity.getMarkDefId(),
                            markContent, markTemplate, LocalDateTime.now(), user.getTenantKey());
                    }
                    resultMarkMap.put("mark", markContent);
                    return resultMarkMap;
                }
            }
        } catch (Exception e) {
            logger.error("===========dev=========generateOrRelaceMark", e);
            resultMarkMap.put("mark", "");
            return resultMarkMap;
        }
    }
}
