/*
 * Plain holder for one test record with a name, a cost, times, a place and a ticket number.
 */
package com.zaldevo.card.bean;

public class TestInfo {

	public String name;
	
	public String cost;
	
	public String searchTime;
	
	public String addres;
	
	public String time;
	
	public long admissionTicketNumber;
}
