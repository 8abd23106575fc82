/*
 * Holds a single public, mutable static key string for the app.
 */
package org.cocos2dx.lua;

public class Constants {
	
    public static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    
	public Constants(){

	}
}
