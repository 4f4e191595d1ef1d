/*
 * Lists the arithmetic operators, each with an integer type code, a symbol, a fallback description
 * and a label id, and maps a stored code back to its constant.
 */
package com.zalmevel.workflow.pathdef.constant;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum ArithmeticOperatorEnum {
    EQUAL(0,"=", "等于", 58770L), ADD(1,"+", "加", 93255L), SUBTRACT(2,"-", "减", 93256L),
    MULTIPLE(3,"*","乘", 93257L), DIVIDE(4,"/","除", 93258L),
    EQUAL_ADD(5,"=+", "等加", 110680L), EQUAL_SUBTRACT(6,"=-", "等减", 110681L);
    private int type;
    private String symbol;
    private String desc;
    private long labelId;
    ArithmeticOperatorEnum(int type,String symbol, String desc, long labelId) {
        this.type = type;
        this.symbol = symbol;
        this.desc = desc;
        this.labelId = labelId;
    }
    /**
     * Looks up the label by labelId with desc as fallback text, then appends the symbol in
     * parentheses, e.g. ADD gives the label for 93255 plus "(+)".
     */
    public String getShowName(){
        return SystemEnv.getHtmlLabelName(this.labelId, this.desc)+"("+symbol+")";
    }

    public String getSymbol() {
        return symbol;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }
    public int getType() {
        return type;
    }
    /**
     * Scans values() in order and returns null for an unmatched code such as 7, so callers must
     * check for null.
     */
    public static ArithmeticOperatorEnum getArithmeticOperatorEnum(int type){
        for(ArithmeticOperatorEnum value : ArithmeticOperatorEnum.values()){
            if(value.getType()==type){
                return value;
            }
        }
        return null;
    }
}
