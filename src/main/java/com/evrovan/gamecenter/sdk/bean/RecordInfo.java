/*
 * Order record with id, names, int money fields, status and update time.
 */
package com.evrovan.gamecenter.sdk.bean;

public class RecordInfo {
	public String oid;
	public String gname;
	public String pname;
	public int money;
	public int amount;
	public String status;
	public String update_time;
	public int umoney;
}
