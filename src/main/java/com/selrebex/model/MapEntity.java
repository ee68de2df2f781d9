/*
 * Serializable record for one map item, which is either a student or a school vehicle, with its
 * class, online flag and last reported coordinates, address, precision and time. The fields are
 * public and set directly, with no checks.
 */
package com.selrebex.model;

import java.io.Serializable;

/**
 * 班级、学生或校车，以及最后上报的位置
 */
public class MapEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Type;// 0学生 1校车
	public int UserId;
	public String UserName;// 昵称
	public String FullName;
	public String UserFace;
	public int ClassId;
	public String ClassName;
	public boolean IsOnline;
	public String VehicleCode;// 定位设备号，"null"/"<null>"/null 表示无设备
	public String LicenceNumber;// 车牌
	public double Longitude;
	public double Latitude;
	public String Reposttime;// 上报时间
	public String Location;// 地址描述
	public int Precision;// 精度（米）
	public String StrLocationType;
	public int LocationType;// 2 为大致位置
}
