/*
 * Simple string key-value pair with public fields.
 */
package com.obvonix.xylc.base;

public class CustomBean {
	
	public String key;
	public String value;

}
