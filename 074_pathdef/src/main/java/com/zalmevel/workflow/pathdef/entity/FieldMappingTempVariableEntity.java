package com.zalmevel.workflow.pathdef.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * The temporary variables of a request that field mappings read and write (TempVariableEnum TEMP_*): three each
 * of time, date, text, integer and float.
 */
@Data
public class FieldMappingTempVariableEntity implements Serializable {
    private String time1;
    private String time2;
    private String time3;
    private String date1;
    private String date2;
    private String date3;
    private String text1;
    private String text2;
    private String text3;
    private long int1;
    private long int2;
    private long int3;
    private double float1;
    private double float2;
    private double float3;
}
