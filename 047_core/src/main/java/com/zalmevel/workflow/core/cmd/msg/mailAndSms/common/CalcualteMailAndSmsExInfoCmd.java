/*
 * Gathers the extra files for a request's mail: the request's attachment ids and, when asked, a
 * PDF rendering of its form. Each part is computed only when its flag in the parameter entity is
 * set, and the result entity carries only the parts that were produced. A failure while generating
 * the PDF is logged and leaves the PDF id unset instead of failing the command.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms.common;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoParamEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CalcualteMailAndSmsExInfoCmd extends AbstractCommand<MailAndSmsExInfoResultEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private MailAndSmsExInfoParamEntity paramEntity;
    @Autowired
    WfFormFieldService wfFormFieldService;

    public CalcualteMailAndSmsExInfoCmd(MailAndSmsExInfoParamEntity entity, WeaUser user) {
        this.paramEntity = entity;
        this.user = user;
    }

    @Override
    public MailAndSmsExInfoResultEntity execute(CommandContext commandContext) {
        MailAndSmsExInfoResultEntity result = new MailAndSmsExInfoResultEntity();
        Boolean attachmentData = paramEntity.isAttachmentData();
        if (attachmentData) {
            // The node argument is null, so the lookup is by request only. A null result becomes
            // an empty list, so callers always get a list when the flag was set.
            List<Long> attachmentIds = wfFormFieldService.getAttachmentIds(paramEntity.getRequestId(), null, user);
            attachmentIds = attachmentIds == null ? new ArrayList<>() : attachmentIds;
            result.setAttachmentIds(attachmentIds);
        }

        Boolean isFormData = paramEntity.isFormData();
        Boolean isSignData = paramEntity.isSignData();
        if (isFormData) {
            WfToDocFileParamDto paramDto = new WfToDocFileParamDto();
            paramDto.setRequestId(paramEntity.getRequestId());
            paramDto.setNodeId(paramEntity.getNodeId());
            // The sign flag matters only when form data is wanted; it tells the conversion whether
            // to keep signatures. The output is always requested as a PDF.
            paramDto.setKeepSign(isSignData);
            paramDto.setPdf(true);
            logger.info("生成附件参数"+ JSON.toJSONString(paramDto));
            long t1= System.currentTimeMillis();
            // Any exception from the service lookup or the conversion, including one from a null
            // result, is caught below. The result is then returned with only the attachment part
            // filled.
            try {
                WfcTodocExecResultServiceImpl service = ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, user);
                WfToDocFileResultDto wfToDocFileResultDto = service.wfToDocFile(paramDto, user);
                long pdfFileId = wfToDocFileResultDto.getPdfFileId();
                logger.info("生成附件id"+ pdfFileId+" 耗时：" + (System.currentTimeMillis()-t1));
                result.setPdfId(pdfFileId);
            }catch (Exception e){
                logger.error("{}生成附件id报错，参数：{},", paramEntity.getRequestId(), JSON.toJSONString(paramDto), e);
            }
        }
        return result;
    }
}
