/*
 * Turns the parameter map built by DoDataFieldProtectionCmd into signing-center DTOs and calls the
 * remote DataProtectRest service. It creates a new record, or verifies against an existing one
 * when dataProtectId is positive. Mode ids from the map are matched to DataProtectType and
 * DataInteractType enum values to build a DataProtectConfig. Each field entry becomes one
 * DataProtectDTO, and the remark is appended as the last DTO when present. The returned entity
 * holds the request id and, when the service returns data, its verify flag and record id.
 */
package com.zalmevel.workflow.core.cmd.dataProtection;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.entity.base.SignBaseResult;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectConfig;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDetailItemDTO;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDetailRowDTO;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectItemDTO;
import com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult;
import com.zalmevel.signcenter.api.enums.dataprotect.DataInteractType;
import com.zalmevel.signcenter.api.enums.dataprotect.DataProtectType;
import com.zalmevel.signcenter.api.rest.dataprotect.DataProtectRest;
import com.zalmevel.teams.client.utils.StringUtils;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionParamEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行防篡改逻辑
 *
 */
public class DoDataProtectionCmd extends AbstractCommand<WfcRequestDataProtectionResultEntity> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Holds the request id and a map keyed by applyDataInteractMode, applyDataProtectMode,
     * applyQysServer, dataProtectId, the remark keys and dataProtectFieldInfo.
     */
    private WfcRequestDataProtectionParamEntity dataProtectionInfo;

    @RpcReference
    DataProtectRest dataProtectRest;

    public DoDataProtectionCmd(WfcRequestDataProtectionParamEntity dataProtectionInfo, WeaUser user){
        this.dataProtectionInfo = dataProtectionInfo;
        this.user = user;
    }

    @Override
    public WfcRequestDataProtectionResultEntity execute(CommandContext commandContext) {
        WfcRequestDataProtectionResultEntity wfcRequestDataProtectionResult = new WfcRequestDataProtectionResultEntity();

        Map<String, Object> dataProtectionParams = dataProtectionInfo.getDataProtectionParams();

        long requestId = DataTransUtil.getLongValue(dataProtectionInfo.getRequestId());
        int applyDataInteractMode =  DataTransUtil.getIntValue(dataProtectionParams.get("applyDataInteractMode"));                         //签名方式
        int applyDataProtectMode =  DataTransUtil.getIntValue(dataProtectionParams.get("applyDataProtectMode"));                           //留痕方式
        long applyQysServer = DataTransUtil.getLongValue(dataProtectionParams.get("applyQysServer"));                                      //签名服务器Id
        // Reading the id through a string with default 0 means a missing or unparsable id gives 0,
        // which selects the create path below.
        long dataProtectId = DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectionParams.get("dataProtectId")), 0); //原留痕id

        //流程备注信息
        boolean isOpenRemark = dataProtectionParams.get("remark") != null;
        // isOpenRemark is taken from the raw map value, so a remark key mapped to null turns the
        // remark entry off, while an empty string keeps it.
        String remark = DataTransUtil.null2String(dataProtectionParams.get("remark"));                                                    //签字意见
        String remarkName = DataTransUtil.null2String(dataProtectionParams.get("remarkName"));
        String remarkTitle = DataTransUtil.null2String(dataProtectionParams.get("remarkTitle"));

        DataProtectConfig dataProtectConfig = getDataProtectConfig(applyDataInteractMode, applyDataProtectMode, applyQysServer);

        //流程字段信息
        List<Map<String, Object>> dataProtectFieldInfo = (List<Map<String, Object>>)dataProtectionParams.get("dataProtectFieldInfo");
        // The field list is cast unchecked; it must hold maps shaped as DoDataFieldProtectionCmd
        // builds them.
        List<DataProtectDTO> dataProtectDtos =  getDataProtectDtos(dataProtectFieldInfo, remarkName, remark, remarkTitle, isOpenRemark);

        logger.info("dataProtectDtos:{},dataProtectConfig:{},requestId:{},dataProtectId:{},userId:{}", JSON.toJSONString(dataProtectDtos), JSON.toJSONString(dataProtectConfig), requestId, dataProtectId, user.getUserId());

        SignBaseResult<DataProtectResult> dataProtectResultSignBaseResult = new SignBaseResult<>();
        // A positive id means an existing record: dataVerify checks the new data against it.
        // Otherwise dataProtect creates a new record.
        if (DataTransUtil.getLongValue(dataProtectId) > 0) {
            //修改
            dataProtectResultSignBaseResult = dataProtectRest.dataVerify(dataProtectDtos, dataProtectConfig, requestId, dataProtectId, OrgUtil.getSimpleEmployeeById(user.getUserId()));
        } else {
            //新增
            dataProtectResultSignBaseResult = dataProtectRest.dataProtect(dataProtectDtos, dataProtectConfig, requestId, OrgUtil.getSimpleEmployeeById(user.getUserId()));
        }

        wfcRequestDataProtectionResult.setRequestId(requestId);
        // If the service returns null or no data, only requestId is set and the verify flag and id
        // keep the entity's defaults.
        if (dataProtectResultSignBaseResult != null) {
            DataProtectResult dataProtectResult = dataProtectResultSignBaseResult.getData();
            if (dataProtectResult != null) {
                wfcRequestDataProtectionResult.setVerifyResult(dataProtectResult.isVerifyResult());
                wfcRequestDataProtectionResult.setDataProtectId(DataTransUtil.getLongValue(dataProtectResult.getId()));
            }
        }

        return wfcRequestDataProtectionResult;
    }

    /**
     * Builds one DTO per field entry in input order, then the remark DTO. The remark is added only
     * inside the non-empty branch, so with no field entries the list is empty even when a remark
     * is set.
     */
    private List<DataProtectDTO> getDataProtectDtos(List<Map<String, Object>> dataProtectFieldInfo, String remarkName, String remark, String remarkTitle, boolean isOpenRemark)
    {
        List<DataProtectDTO> dataProtectDTOList = new ArrayList<>();

        if(dataProtectFieldInfo != null && dataProtectFieldInfo.size() > 0){
            for(Map<String, Object> fieldInfo : dataProtectFieldInfo){
                DataProtectDTO dataProtectDTO = new DataProtectDTO();
                String fieldId = DataTransUtil.null2String(fieldInfo.get("fieldId"));
                dataProtectDTO.setKey(fieldId);
                String title = DataTransUtil.null2String(fieldInfo.get("title"));
                dataProtectDTO.setTitle(title);

                String rowIndex = DataTransUtil.null2String(fieldInfo.get("rowIndex"));
                // A non-empty rowIndex marks a detail field whose fieldValue is a map keyed by row
                // index string.
                if(!"".equals(rowIndex)){
                    Map<String, Object> fieldValueMap = (Map)fieldInfo.get("fieldValue");

                    List<DataProtectDetailItemDTO> dataProtectDetailItemDTOS = new ArrayList<>();
                    DataProtectDetailItemDTO dataProtectDetailItemDTO = new DataProtectDetailItemDTO();

                    dataProtectDetailItemDTO.setKey(fieldId);
                    dataProtectDetailItemDTO.setName(title);

                    List<DataProtectDetailRowDTO> dataProtectDetailRowDTOS = new ArrayList<>();

                    // Example: rowIndex "1,2,3" gives three row DTOs with indexes 1, 2 and 3, each
                    // holding one item read from the map under "1", "2" and "3".
                    List<String> rowIndexList = Arrays.asList(StringUtils.split(rowIndex,","));
                    if (rowIndexList != null && rowIndexList.size() > 0) {
                        for (String rowIndexKey : rowIndexList) {

                            DataProtectDetailRowDTO dataProtectDetailRowDTO = new DataProtectDetailRowDTO();
                            dataProtectDetailRowDTO.setIndex(DataTransUtil.getIntValue(rowIndexKey));

                            List<DataProtectItemDTO> rowDatas = new ArrayList<>();

                            // A row index with no entry in the map is recorded with an empty
                            // value.
                            String fieldValue = DataTransUtil.null2String(fieldValueMap.get(rowIndexKey));
                            getDataProtectItemDTO(fieldId, title, rowDatas, fieldValue);

                            dataProtectDetailRowDTO.setRowDatas(rowDatas);
                            dataProtectDetailRowDTO.setVerify(true);

                            dataProtectDetailRowDTOS.add(dataProtectDetailRowDTO);
                        }
                    }

                    dataProtectDetailItemDTO.setDataProtectDetailRowDTOS(dataProtectDetailRowDTOS);
                    dataProtectDetailItemDTOS.add(dataProtectDetailItemDTO);
                    dataProtectDTO.setDataProtectDetailItemDTOS(dataProtectDetailItemDTOS);
                }else{
                    List<DataProtectItemDTO> dataProtectItemDTOS = new ArrayList<>();
                    // Main-table field: the single value becomes the only item of this DTO.
                    String  fieldValue = DataTransUtil.null2String(fieldInfo.get("fieldValue"));
                    getDataProtectItemDTO(fieldId, title, dataProtectItemDTOS, fieldValue);
                    dataProtectDTO.setDataProtectItemDTOS(dataProtectItemDTOS);
                }
                dataProtectDTOList.add(dataProtectDTO);
            }

            //添加签字意见
            if (isOpenRemark) {
                DataProtectDTO dataProtectDTO = new DataProtectDTO();
                dataProtectDTO.setKey(remarkName);
                dataProtectDTO.setTitle(remarkTitle);

                List<DataProtectItemDTO> dataProtectItemDTOS = new ArrayList<>();
                getDataProtectItemDTO(remarkName, remarkTitle, dataProtectItemDTOS, remark);
                dataProtectDTO.setDataProtectItemDTOS(dataProtectItemDTOS);

                dataProtectDTOList.add(dataProtectDTO);
            }
        }

        return dataProtectDTOList;
    }

    /**
     * Appends exactly one item to the given list. A null or empty value is stored as "", so every
     * field and row contributes an item, and each is flagged for verification.
     */
    private void getDataProtectItemDTO(String fieldId, String title, List<DataProtectItemDTO> dataProtectItemDTOS, String fieldValue) {
        if (fieldValue != null && !"".equals(fieldValue)) {
            DataProtectItemDTO dataProtectItemDTO = new DataProtectItemDTO();
            dataProtectItemDTO.setKey(fieldId);
            dataProtectItemDTO.setName(title);
            dataProtectItemDTO.setValue(fieldValue);
            dataProtectItemDTO.setVerify(true);
            dataProtectItemDTOS.add(dataProtectItemDTO);
        } else {
            DataProtectItemDTO dataProtectItemDTO = new DataProtectItemDTO();
            dataProtectItemDTO.setKey(fieldId);
            dataProtectItemDTO.setName(title);
            dataProtectItemDTO.setValue("");
            dataProtectItemDTO.setVerify(true);
            dataProtectItemDTOS.add(dataProtectItemDTO);
        }
    }

    /**
     * Combines the protect type, the interact type and the server id into the config sent with
     * each call.
     */
    private DataProtectConfig getDataProtectConfig(int applyDataInteractMode, int applyDataProtectMode, long applyQysServer) {

        DataProtectConfig dataProtectConfig = new DataProtectConfig();

        DataProtectType dataProtectType = getDataProtectType(applyDataProtectMode);
        dataProtectConfig.setDataProtectType(dataProtectType);

        DataInteractType dataInteractMode = getDataInteractMode(applyDataInteractMode);
        dataProtectConfig.setDataInteractType(dataInteractMode);

        dataProtectConfig.setServerId(applyQysServer);

        return dataProtectConfig;
    }

    /**
     * Linear search over the enum by id; returns null when no value matches, which leaves the
     * config's protect type null.
     */
    private DataProtectType getDataProtectType(int applyDataProtectMode){
        DataProtectType result = null;

        DataProtectType[] dataProtectTypes = DataProtectType.values();
        for (DataProtectType dataProtectType : dataProtectTypes) {
            if (dataProtectType.getId() == applyDataProtectMode) {
                result = dataProtectType;
                break;
            }
        }

        return result;
    }

    /**
     * Same search for the interact type; an unmatched mode id leaves the config's interact type
     * null.
     */
    private DataInteractType getDataInteractMode(int applyDataInteractMode){
        DataInteractType result = null;

        DataInteractType[] dataInteractTypes = DataInteractType.values();
        for (DataInteractType dataInteractType : dataInteractTypes) {
            if (dataInteractType.getId() == applyDataInteractMode) {
                result = dataInteractType;
                break;
            }
        }

        return result;
    }
}
