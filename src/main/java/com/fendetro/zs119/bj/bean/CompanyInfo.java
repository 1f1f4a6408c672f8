/*
 * Mutable name and code pair. Both fields are public, and only the name has a getter, so the code
 * is readable only through the field itself.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 公司/单位（users/getJob的一行：id、job_name）
 */
public class CompanyInfo {

	public String companyName;
	public String companyCode;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
}
