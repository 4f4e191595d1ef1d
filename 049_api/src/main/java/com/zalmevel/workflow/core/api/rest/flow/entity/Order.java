/*
 * Describes one sort key, a property name plus a direction, with descending used whenever no
 * direction is set. Only the two-argument constructor checks its input, while the no-argument
 * constructor and setters accept anything.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class Order implements Serializable{
	private static final long serialVersionUID = -7611638200521860770L;
	
	public static final Direction DEFAULT_DIRECTION=Direction.DESC;
	
	/**
	 * Rejects a null or whitespace-only property, so "  " throws; a null direction becomes DESC
	 * here.
	 */
	public Order(Direction direction,String property){
		if(property ==null || "".equals(property.trim())){
			throw new IllegalArgumentException("PropertyPath must not null or empty!");
		}
		this.direction= direction == null?DEFAULT_DIRECTION:direction;
		this.property=property;
	}
	public Order(String property){
		this(DEFAULT_DIRECTION,property);
	}

	public Order() {
	}

	private Direction direction;
	private String property;

	/**
	 * @return 返回 direction。
	 */
	public String getDirection() {
		return this.direction==null?DEFAULT_DIRECTION.toString():direction.toString();
	}

	/**
	 * @return 返回 property。
	 */
	public String getProperty() {
		return this.property;
	}
	
	@JsonIgnore
	public boolean isAscending(){
		return Direction.ASC==this.direction;
	}
	
	/**
	 * Builds a fresh Order through the checking constructor, so it throws when this instance has
	 * no property.
	 */
	public Order with(Direction order){
		return new Order(order, this.property);
	}

	/**
	 * @param direction
	 *            设置 direction。
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	/**
	 * @param property
	 *            设置 property。
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	
}
