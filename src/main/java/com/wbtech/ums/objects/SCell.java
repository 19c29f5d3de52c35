/*
 * Plain holder of five public int fields, with no methods.
 */
package com.wbtech.ums.objects;

public class SCell {
	public int MCC;
	public int MNC;
	public int LAC;
	public int MCCMNC;
	public int CID;
}
