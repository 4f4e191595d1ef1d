/*
 * Sums numeric detail-table context values per context id. execute takes a list such as the one
 * GetContextValueCmd returns and drops each entry that is not both a detail-table field and tagged
 * WF_NUMBER. It then groups the remaining entries by the "contextId" stored in otherParams, adds
 * up each group's values as BigDecimal, and rounds each sum to at most five decimal places. A null
 * or empty input gives null, while an input with no qualifying entries gives an empty map.
 */
package com.zalmevel.workflow.core.form.cmd.wfccontext;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 获取上下文的汇总值
 *
 */
public class GetContextValueTotalCmd extends AbstractCommonCommand<Map<Long, BigDecimal>> {
    /**
     * This is the caller's own list; the filtering step removes entries from it in place, so the
     * caller sees it shrink.
     */
    private List<WfFieldValueEntity> contextValues;

    public GetContextValueTotalCmd(List<WfFieldValueEntity> contextValues, WeaUser user) {
        this.user=user;
        this.contextValues = contextValues;
    }

    @Override
    public Map<Long, BigDecimal> execute(CommandContext commandContext) {
        Map<Long, BigDecimal> res = new HashMap<>();
        if(contextValues!=null&&contextValues.size()>0){
            /**
             * 先得到数字型字段，并且是明细表字段的值
             */
            Iterator<WfFieldValueEntity> it = contextValues.iterator();
            // Each entry needs a non-null detail flag and tag list, since detail is unboxed and
            // tags is searched. Removing through the iterator avoids
            // ConcurrentModificationException.
            while(it.hasNext()){
                WfFieldValueEntity value = it.next();
                Boolean detail = value.getDetail();
                List<WfFieldTypeTag> tags = value.getTags();
                // 数字型字段&&明细表字段
                if(detail&&tags.contains(WfFieldTypeTag.WF_NUMBER)){
                    continue;
                }else{
                    it.remove();
                }
            }

            /**
             * 将值按上下文id，进行分组
             */
            Map<Long, List<WfFieldValueEntity>> valueEntitySort = new HashMap<>();
            for(WfFieldValueEntity contextValue : contextValues){
                // Every entry needs otherParams holding a Long under "contextId", as
                // GetContextValueCmd sets it; if the key is missing, the entry is grouped under a
                // null key.
                Long contextId = (Long)contextValue.getOtherParams().get("contextId");
                if (!valueEntitySort.containsKey(contextId)) {
                    List<WfFieldValueEntity> valueEntities = new ArrayList<>();
                    valueEntities.add(contextValue);
                    valueEntitySort.put(contextId, valueEntities);
                }else{
                    List<WfFieldValueEntity> valueEntitys = valueEntitySort.get(contextId);
                    valueEntitys.add(contextValue);
                    valueEntitySort.put(contextId, valueEntitys);
                }
            }

            /**
             * 计算各个上下文的汇总值
             */
            DecimalFormat df = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
            for(Long contextId : valueEntitySort.keySet()){
                List<WfFieldValueEntity> valueEntities = valueEntitySort.get(contextId);
                BigDecimal total = BigDecimal.ZERO;
                for(WfFieldValueEntity valueEntity : valueEntities){
                    // Null or blank values count as zero. Any other text must parse as a
                    // BigDecimal, for example "12.50", or NumberFormatException stops the whole
                    // command.
                    if(valueEntity.getValue()==null||valueEntity.getValue().trim().isEmpty()){
                        continue;
                    }
                    BigDecimal doubleValue = new BigDecimal(valueEntity.getValue());
                    //计算字段值的和
                    total = total.add(doubleValue);
                }
                // The pattern "#.#####" keeps at most five fraction digits, rounds half-even and
                // drops trailing zeros. Locale.ROOT fixes '.' as the separator, so new BigDecimal
                // can parse the text back. For example, 1.2 plus 3.456789 sums to 4.656789 and is
                // formatted as "4.65679", and a total of 2.50 becomes 2.5.
                String totalValue = df.format(total);
                res.put(contextId, new BigDecimal(totalValue));
            }

            return res;
        }
        return null;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
