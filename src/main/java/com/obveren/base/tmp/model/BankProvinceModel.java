/*
 * Gson-mapped holder for a province's name and code, read from the JSON keys NAME and CODE.
 * WithDrawDetailModel writes it into a parcel as two plain strings.
 */
package com.obveren.base.tmp.model;

import com.google.gson.annotations.SerializedName;

/**
 * model for bank province
 *
 */
public class BankProvinceModel {

	@SerializedName(value = "NAME")
	private String name;
	@SerializedName(value = "CODE")
	private String code;

	public BankProvinceModel() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "BankProvinceModel [name=" + name + ", code=" + code + "]";
	}

}
