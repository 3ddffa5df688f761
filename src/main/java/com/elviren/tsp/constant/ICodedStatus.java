/*
 * Common accessor for enums that expose a code, such as CommandType.
 */
package com.elviren.tsp.constant;

/**
 * 带有编码的状态接口
 * 
 */
public interface ICodedStatus<T> {
	
	public T getCode();

}
