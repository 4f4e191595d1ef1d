/*
 * Declares issuing mark numbers and handling their reserve. This covers generating, replacing or
 * regenerating a mark from a MarkInfoEntity and field values; choosing, listing and adding
 * reserved numbers; changing marks; and deleting marks tied to requests. The generation methods
 * take field values as MarkSdkFieldValueEntityDto, while the reserve table and form take
 * MarkSdkFieldValueEntity, which also carries showValue.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;

import java.util.List;
import java.util.Map;

public interface GenerateMarkService {
    /**
     * Returns the mark as a String. replaceMark takes the same parameters.
     */
    String generateMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> valuesFieldMapByBillTable, Map<String, Object> resultMap);

    String replaceMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> valuesFieldMapByBillTable, Map<String, Object> resultMap);

    /**
     * Like generateMark, but also takes plain string values keyed by field in strValueMap. The result holds
     * the new mark under "regenerateMark", with "markSeqId" and "markSeqStartSequenceId".
     */
    Map<String, String> reGenerateMark(final MarkInfoEntity markInfo, Map<String, MarkSdkFieldValueEntityDto> valuesFieldMapByBillTable, Map<String, String> strValueMap, Map<String, Object> resultMap);
    /**
     * Reports success as a primitive boolean, while changeMark and both delete methods return a
     * boxed Boolean.
     */
    boolean chooseMarkReserve(Map<String, Object> paramsMap, WeaUser user);

    Boolean changeMark(Map<String, Object> params, WeaUser user);

    WeaTable getMarkReservedEditTable(Map<String, Object> params, Map<String, MarkSdkFieldValueEntity> valuesFieldMapByBillTable, Map<String,String> strValueMap, WeaUser user);

    WeaForm addMarkReserveForm(Map<String, Object> paramsMap, Map<String, MarkSdkFieldValueEntity> valuesFieldMapByBillTable, WeaUser user);

    public Boolean deleteRequestDealMark(final List<Long> markIds, final WeaUser user);

    /**
     * This overload also takes DeleteRequestDealMarkDto items alongside the mark ids.
     */
    Boolean deleteRequestDealMark(List<Long> markIds, WeaUser user, List<DeleteRequestDealMarkDto> deleteRequestDealMarkDtoList);

    Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params, WeaUser weaUser);

    /**
     * Shares its name with a method in MarkReservedService, but this form also takes the acting
     * WeaUser.
     */
    Map<String, Object> doAddMarkReservedList(Map<String, Object> params, WeaUser weaUser);

    /**
     * 封装方法：生成/替换字号、注入参数至 info、返回前端所需结果
     * @param markInfo
     * @param valuesFieldMapByBillTable
     * @param strValueMap
     * @param resultMap
     * @return
     */
    Map<String, Object> generateOrRelaceMark(MarkInfoEntity markInfo,
                                             Map<String, MarkSdkFieldValueEntityDto> valuesFieldMapByBillTable,
                                             Map<String,String> strValueMap,
                                             Map<String, Object> resultMap);
}
