/*
 * Prints a fixed URL cut before its last slash, the way the applets derive their servlet base.
 */
package com.ixletra;

public class Test {
	public static void main(String args[]){
		String value = "http://scan-host.example:8080/app/jsps/scan";
		String url = value.substring(0,value.lastIndexOf("/"));
		System.out.println(url);
	}
}
