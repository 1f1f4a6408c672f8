/*
 * Holds one unit's record as a serializable set of private fields with plain getters and setters,
 * so the whole record can be passed between components or stored through Java serialization. Apart
 * from the int id, every value is kept as a String, including counts, dates, the deletion flag and
 * the point value, so any parsing or format check has to happen where the object is filled or
 * read. No setter validates, trims or links fields to one another, and toString prints every field
 * for logging.
 */
package com.fendetro.zs119.bj.wgh.bean;

import java.io.Serializable;

/**
 * 重点单位对象
 */
public class Company implements Serializable{
	/**
	 * Fixed at 1, so Java serialization keeps reading older streams after fields are added or
	 * removed, but changing a field's type, such as id to long, makes those older objects fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive, so a Company built without setId reports 0 rather than null, and callers can't
	 * tell an unset id from a real 0 here.
	 */
	private int id;//ID
	private String name;//单位名称
	private String gsh;//工商号
	private String dz;//地址
	private String fddbr;// 法定代表人
	private String fddbr_sjh;// 法定代表人手机号
	private String xfaqglr;// 消防安全管理人
	private String xfaqglr_sjh;// 消防安全管理人手机号
	private String yymj;// 营业面积
	private String qyrs;// 企业人数
	private String yyzz_pic;// 营业资质电子照片
	private String mmzp_pic;// 门面照片
	private String nbzp_pic;// 内部照片
	private String aqcksl;// 安全出口数量
	private String sstdsl;
	private String yjdsl;// 应急灯数量
	private String sszsbzsl;
	private String xhssl;//消火栓数量
	private String yydsl;
	private String yydqxrq;
	private String mhqsl;// 消防灭火器数量
	private String mhqnjrq;//消防灭火器年检日期
	private String ydqx_pic;
	private String xfssjcbg_pic;// 消防设施检测报告电子版图片
	private String pxyxzp_pic;// 消防安全培训电子版照片
	/**
	 * Any string is accepted, since the class gives no meaning to particular values, and a null
	 * flag prints as "null" in toString.
	 */
	private String is_delete;//是否删除
	private String username;//绑定账号
	private String reason;//删除理由
	private String delete_time;//删除时间
	private String delete_username;//删除人账号
	/**
	 * Stored as text, so arithmetic needs Integer.parseInt or similar at the caller, which throws
	 * on null or non-numeric text.
	 */
	private String point;//扣分值
	
	
	/**
	 * The accessors below store and return the given reference directly with no null checks, so a
	 * field set to null reads back as null.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGsh() {
		return gsh;
	}
	public void setGsh(String gsh) {
		this.gsh = gsh;
	}
	public String getDz() {
		return dz;
	}
	public void setDz(String dz) {
		this.dz = dz;
	}
	public String getFddbr() {
		return fddbr;
	}
	public void setFddbr(String fddbr) {
		this.fddbr = fddbr;
	}
	public String getFddbr_sjh() {
		return fddbr_sjh;
	}
	public void setFddbr_sjh(String fddbr_sjh) {
		this.fddbr_sjh = fddbr_sjh;
	}
	public String getXfaqglr() {
		return xfaqglr;
	}
	public void setXfaqglr(String xfaqglr) {
		this.xfaqglr = xfaqglr;
	}
	public String getXfaqglr_sjh() {
		return xfaqglr_sjh;
	}
	public void setXfaqglr_sjh(String xfaqglr_sjh) {
		this.xfaqglr_sjh = xfaqglr_sjh;
	}
	public String getYymj() {
		return yymj;
	}
	public void setYymj(String yymj) {
		this.yymj = yymj;
	}
	public String getQyrs() {
		return qyrs;
	}
	public void setQyrs(String qyrs) {
		this.qyrs = qyrs;
	}
	public String getYyzz_pic() {
		return yyzz_pic;
	}
	public void setYyzz_pic(String yyzz_pic) {
		this.yyzz_pic = yyzz_pic;
	}
	public String getMmzp_pic() {
		return mmzp_pic;
	}
	public void setMmzp_pic(String mmzp_pic) {
		this.mmzp_pic = mmzp_pic;
	}
	public String getNbzp_pic() {
		return nbzp_pic;
	}
	public void setNbzp_pic(String nbzp_pic) {
		this.nbzp_pic = nbzp_pic;
	}
	public String getAqcksl() {
		return aqcksl;
	}
	public void setAqcksl(String aqcksl) {
		this.aqcksl = aqcksl;
	}
	public String getSstdsl() {
		return sstdsl;
	}
	public void setSstdsl(String sstdsl) {
		this.sstdsl = sstdsl;
	}
	public String getYjdsl() {
		return yjdsl;
	}
	public void setYjdsl(String yjdsl) {
		this.yjdsl = yjdsl;
	}
	public String getSszsbzsl() {
		return sszsbzsl;
	}
	public void setSszsbzsl(String sszsbzsl) {
		this.sszsbzsl = sszsbzsl;
	}
	public String getYydsl() {
		return yydsl;
	}
	public void setYydsl(String yydsl) {
		this.yydsl = yydsl;
	}
	public String getYydqxrq() {
		return yydqxrq;
	}
	public void setYydqxrq(String yydqxrq) {
		this.yydqxrq = yydqxrq;
	}
	public String getXhssl() {
		return xhssl;
	}
	public void setXhssl(String xhssl) {
		this.xhssl = xhssl;
	}
	public String getMhqsl() {
		return mhqsl;
	}
	public void setMhqsl(String mhqsl) {
		this.mhqsl = mhqsl;
	}
	public String getMhqnjrq() {
		return mhqnjrq;
	}
	public void setMhqnjrq(String mhqnjrq) {
		this.mhqnjrq = mhqnjrq;
	}
	public String getYdqx_pic() {
		return ydqx_pic;
	}
	public void setYdqx_pic(String ydqx_pic) {
		this.ydqx_pic = ydqx_pic;
	}
	public String getXfssjcbg_pic() {
		return xfssjcbg_pic;
	}
	public void setXfssjcbg_pic(String xfssjcbg_pic) {
		this.xfssjcbg_pic = xfssjcbg_pic;
	}
	public String getPxyxzp_pic() {
		return pxyxzp_pic;
	}
	public void setPxyxzp_pic(String pxyxzp_pic) {
		this.pxyxzp_pic = pxyxzp_pic;
	}
	public String getIs_delete() {
		return is_delete;
	}
	/**
	 * Only the flag changes here; reason, delete_time and delete_username keep their old values
	 * unless their own setters are called too.
	 */
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDelete_time() {
		return delete_time;
	}
	public void setDelete_time(String delete_time) {
		this.delete_time = delete_time;
	}
	public String getDelete_username() {
		return delete_username;
	}
	public void setDelete_username(String delete_username) {
		this.delete_username = delete_username;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	/**
	 * Builds the text by plain concatenation, so null fields appear as "null" and every field,
	 * phone numbers included, is printed in full. The order of xhssl and sszsbzsl is swapped
	 * compared with the field declarations.
	 */
	@Override
	public String toString() {
		return "Company [id=" + id + ", name=" + name + ", gsh=" + gsh
				+ ", dz=" + dz + ", fddbr=" + fddbr + ", fddbr_sjh="
				+ fddbr_sjh + ", xfaqglr=" + xfaqglr + ", xfaqglr_sjh="
				+ xfaqglr_sjh + ", yymj=" + yymj + ", qyrs=" + qyrs
				+ ", yyzz_pic=" + yyzz_pic + ", mmzp_pic=" + mmzp_pic
				+ ", nbzp_pic=" + nbzp_pic + ", aqcksl=" + aqcksl
				+ ", sstdsl=" + sstdsl + ", yjdsl=" + yjdsl + ", xhssl="
				+ xhssl + ", sszsbzsl=" + sszsbzsl + ", yydsl=" + yydsl
				+ ", yydqxrq=" + yydqxrq + ", mhqsl=" + mhqsl + ", mhqnjrq="
				+ mhqnjrq + ", ydqx_pic=" + ydqx_pic + ", xfssjcbg_pic="
				+ xfssjcbg_pic + ", pxyxzp_pic=" + pxyxzp_pic + ", is_delete="
				+ is_delete + ", username=" + username + ", reason=" + reason
				+ ", delete_time=" + delete_time + ", delete_username="
				+ delete_username + ", point=" + point + "]";
	}
	
	
}
