package com.dalvilor.tanlu.bean;

public class Rollcalllist {
	
	public String type;//type            Int~⭐
	
	public String typedesc;//typedesc     string ℹ️
	/**
	 * The only int field. Per the note, 0 means shown, so test the number, not text.
	 */
	public int isdelete;//isdelete    Int: 0展示 1🏳❌
	public String deletereason;//deletereason String~
	public String imgurl;//imgurl        String~
	public String address;//address       Sting~
	public String date;//date          Sting~
	public String distance;//distance      Sting~
	public String formatdate;//formatdate    Sting~
	
}
