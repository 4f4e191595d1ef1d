/*
 * Sweeps export records that are still in a running state and settles each one from cached
 * progress or from elapsed time. execute builds a filter for undeleted records whose status is
 * DOING, ASYNC_DOC_DOING or ASYNC_FILE_DOING, narrowed to one user's report when both constructor
 * arguments are given, and loads the records through the DAO. Each record in an async state with a
 * tmpId is matched against a cache entry. A reported error marks the record failed, and a finished
 * entry is checked against the file service before the record is marked successful with that
 * file's id and size. Records left unsettled for more than 120 minutes since their last update are
 * forced to failure, and only records that changed are written back.
 */
package com.zalmevel.workflow.list.cmd.export;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.ImmutableList;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.report.ExportStatusEnum;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程列表 检测 正在导出的数据
 */
public class WflReportExportProgressCmd extends AbstractCommand<Boolean> {

    /**
     * Holds the progress maps the export jobs write, read here by region and key.
     */
    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WflReportExportRecordDao wfrReportExportRecordDao;

    /**
     * Confirms that a finished export's file exists and supplies its id and size.
     */
    @RpcReference
    private FileClientService fileClientService;

    private WeaUser user;

    private WfrReportExportRecordDTO wfrReportExportRecordDTO;


    /**
     * With this constructor user and DTO stay null, so execute skips the narrowing block and
     * sweeps in-progress records of every user and report type.
     */
    public WflReportExportProgressCmd(){}

    public WflReportExportProgressCmd(WeaUser user,WfrReportExportRecordDTO wfrReportExportRecordDTO){
        this.user = user;
        this.wfrReportExportRecordDTO = wfrReportExportRecordDTO;
    }

    private static final Logger logger = LoggerFactory.getLogger(WflReportExportProgressCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {

        WfrReportExportRecordDTO selectDto = new WfrReportExportRecordDTO();
        selectDto.setDeleteType(0);
        selectDto.setExportStatusList(ImmutableList.of(ExportStatusEnum.DOING.getStatusCode(),
                ExportStatusEnum.ASYNC_DOC_DOING.getStatusCode(),
                ExportStatusEnum.ASYNC_FILE_DOING.getStatusCode()
        ));
        // Narrowing happens only when both values are present; otherwise the filter is just
        // deleteType 0 plus the three running statuses.
        if(user!=null && wfrReportExportRecordDTO!=null) {
            selectDto.setCreator(user.getUserId());
            // A string reportTypeId wins when set and is parsed to a long; otherwise the numeric
            // id from the DTO is used as is.
            selectDto.setReportTypeIdToLong(wfrReportExportRecordDTO.getReportTypeId()!=null?
                    WflCommonUtil.parseLong(wfrReportExportRecordDTO.getReportTypeId()):wfrReportExportRecordDTO.getReportTypeIdToLong());
            selectDto.setTenantKey(user.getTenantKey());
            selectDto.setReportTypeDetailId(wfrReportExportRecordDTO.getReportTypeDetailId());
            selectDto.setModuleType(ModuleUtil.getModule());
        }

        //查询状态为正在执行的
        List<WfrReportExportRecordEntity> wfrReportExportRecordEntities = wfrReportExportRecordDao.selectListByCondition(selectDto);

        logger.info(">>> 检测到 {}条正在导出的数据！！",wfrReportExportRecordEntities.size());

        if(wfrReportExportRecordEntities!=null && wfrReportExportRecordEntities.size()>0){

            //看一下缓存中是否有效
            wfrReportExportRecordEntities.stream().forEach(wfrReportExportRecordEntity -> {
                // Set once the record has been given a final status; it gates both the timeout
                // check and the database update below.
                boolean successHandleFlag = false;
                //处理汇报导出进度
                if(wfrReportExportRecordEntity.getExportStatus()==ExportStatusEnum.ASYNC_DOC_DOING.getStatusCode()
                        && StringUtils.isNotEmpty(wfrReportExportRecordEntity.getTmpId())){
                    //相应的缓存数据
                    Object redisObj = baseCache.get("ebatch", wfrReportExportRecordEntity.getTmpId());
                    if(redisObj!=null){
                        Map<String,Object> rtnMap = (Map<String,Object>) redisObj;
                        //处理错误情况
                        if(rtnMap.containsKey("msg") && ObjectUtil.isNotEmpty(rtnMap.get("msg"))){
                            successHandleFlag=true;
                            wfrReportExportRecordEntity.setUpdateTime(LocalDateTime.now());
                            wfrReportExportRecordEntity.setExportStatus(ExportStatusEnum.FAILURE.getStatusCode());
                            // The failure text is a localized label cut to its first 160
                            // characters by subPre.
                            wfrReportExportRecordEntity.setFailMsg(StrUtil.subPre(SystemEnv.getHtmlLabelName(178183L,"文件导出系统异常，请重试或联系管理员！"),160));
                            logger.warn(">>>> 报表 附件上传失败， 对应tmpId: {}, 失败原因：{}",wfrReportExportRecordEntity.getTmpId(),rtnMap.get("msg").toString());
                        }else if(rtnMap.containsKey("rate") && WflCommonUtil.parseInt(rtnMap.get("rate"))==100) {
                            FileObj fileObj = fileClientService.getById(WflCommonUtil.parseLong(rtnMap.get("fileId")));
                            if (fileObj == null || WflCommonUtil.parseLong(fileObj.getId())<=0) {
                                logger.warn(" >>>>>> report export progress has Exception, the file object is null !!!!");
                                // This return only ends the current lambda call: the record is
                                // neither updated nor timeout-checked, so it stays running and is
                                // looked at again on the next sweep.
                                return;
                            } else {
                                successHandleFlag=true;
                                wfrReportExportRecordEntity.setFileId(fileObj.getId());
                                wfrReportExportRecordEntity.setUpdateTime(LocalDateTime.now());
                                wfrReportExportRecordEntity.setExportStatus(ExportStatusEnum.SUCCESS.getStatusCode());
                                wfrReportExportRecordEntity.setFileSize(fileObj.getSize());
                            }
                        }
                    }
                }else if(wfrReportExportRecordEntity.getExportStatus()==ExportStatusEnum.ASYNC_FILE_DOING.getStatusCode()
                        && StringUtils.isNotEmpty(wfrReportExportRecordEntity.getTmpId())){

                    //相应的缓存数据
                    String oneCacheKey =new StringBuilder().append(ModuleUtil.getModuleName()).append("_")
                            .append("exportListData").toString();
                    String twoCacheKey ="batch_export_num" + wfrReportExportRecordEntity.getTmpId();
                    Object redisObj = baseCache.get(oneCacheKey, twoCacheKey);
                    if(redisObj!=null){
                        Map<String,Object> rtnMap = (Map<String,Object>) redisObj;
                        // An entry without a status key is treated as still running and leaves the
                        // record unsettled.
                        if(rtnMap.containsKey("status")) {
                            if (WflCommonUtil.parseBoolean(rtnMap.get("status"))) {
                                FileObj fileObj = fileClientService.getById(WflCommonUtil.parseLong(rtnMap.get("fileId")));
                                if (fileObj == null || WflCommonUtil.parseLong(fileObj.getId())<=0) {
                                    logger.warn(" >>>>>> report export progress has Exception, the file object is null !!!!");
                                    // As in the document branch, this ends only this record's
                                    // handling and skips its timeout check.
                                    return;
                                } else {
                                    successHandleFlag=true;
                                    wfrReportExportRecordEntity.setFileId(fileObj.getId());
                                    wfrReportExportRecordEntity.setUpdateTime(LocalDateTime.now());
                                    wfrReportExportRecordEntity.setExportStatus(ExportStatusEnum.SUCCESS.getStatusCode());
                                    wfrReportExportRecordEntity.setFileSize(fileObj.getSize());
                                }
                            } else {
                                successHandleFlag=true;
                                wfrReportExportRecordEntity.setUpdateTime(LocalDateTime.now());
                                wfrReportExportRecordEntity.setExportStatus(ExportStatusEnum.FAILURE.getStatusCode());
                                wfrReportExportRecordEntity.setFailMsg(StrUtil.subPre(SystemEnv.getHtmlLabelName(178183L,"文件导出系统异常，请重试或联系管理员！"),160));
                                // Only status was checked, so msg may be absent and is logged as
                                // null.
                                logger.warn(">>>> 报表 附件上传失败， 对应tmpId: {}, 失败原因：{}",wfrReportExportRecordEntity.getTmpId(),rtnMap.get("msg"));
                            }
                        }
                    }
                }

                //监测多少分钟没处理的情况
                if(!successHandleFlag){
                    Duration duration = LocalDateTimeUtil.between(wfrReportExportRecordEntity.getUpdateTime(), LocalDateTime.now());
                    // toMinutes truncates, so a record updated at 10:00 is still left alone at
                    // 12:00:59 (120 minutes) and is failed from 12:01:00 (121 minutes) on.
                    if (duration.toMinutes() > 120L) {
                        successHandleFlag=true;
                        wfrReportExportRecordEntity.setUpdateTime(LocalDateTime.now());
                        wfrReportExportRecordEntity.setExportStatus(ExportStatusEnum.FAILURE.getStatusCode());
                        wfrReportExportRecordEntity.setFailMsg(StrUtil.subPre(SystemEnv.getHtmlLabelName(178182L,"导出超过120分钟，强制截止！"),160));
                    }
                }

                // Unchanged records are not written, so their updateTime stays put and the
                // 120-minute clock keeps running from their last real update.
                if(successHandleFlag) {
                    //更新记录
                    wfrReportExportRecordDao.updateReportExportRecord(wfrReportExportRecordEntity);
                }
            });
        }
        // Always true; the result does not say how many records were changed.
        return true;
    }
}
