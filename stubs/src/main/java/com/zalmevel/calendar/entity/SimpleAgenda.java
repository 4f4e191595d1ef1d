// Stand-in for the calendar service's agenda summary; not this product's code.
package com.zalmevel.calendar.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleAgenda implements Serializable {
    private long id;
    private String name;
}
