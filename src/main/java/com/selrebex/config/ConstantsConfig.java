/*
 * Holds app-wide shared state and codes. It has mutable static selections of students and buses,
 * nested classes of integer codes for message types, user types, ordering, query direction and
 * attachment kinds, and the storage folders. MsgDB filters on these codes: Talk is msgType 1,
 * Work, Exam and Evel are 2, 3 and 4, and TEACHER and PAEENT select its queries. Every folder path
 * is built once at class load from ProjectDir, so reassigning ProjectDir later does not move the
 * subfolders.
 */
package com.selrebex.config;

import android.os.Environment;

import com.selrebex.model.MapEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConstantsConfig
{
	// 已选学生信息
	public static HashMap<Integer, MapEntity> selectStudents = new HashMap<>();
	/**
	 * Paired with selectStudents: a flag for the whole list being chosen, kept separately from the
	 * map of chosen students keyed by Integer.
	 */
	public static boolean selectStudentsIsAll = false;
	/**
	 * Static and shared by every screen, so changes made in one place are seen everywhere until
	 * cleared.
	 */
	public static List<MapEntity> gStudentList = new ArrayList<>();
	public static List<MapEntity> gBusList = new ArrayList<>();
	// 消息类型
	public class MsgType
	{
		public final static int Inform = 0;// 通知
		/**
		 * Value 1 is the msgType that MsgDB treats as a chat.
		 */
		public final static int Talk = 1;// 聊天
		public final static int Work = 2;// 作业
		public final static int Exam = 3;// 考试
		public final static int Evel = 4;// 成绩
		public final static int Safe = 5;// 安全
		public final static int Course = 6;// 课程
		public final static int Undefined = -1;// 未定义
	}

	public class UserType
	{
		/**
		 * MsgDB.getTalkMsgList picks its query by these values; STUDENT has no branch there.
		 */
		public final static int TEACHER = 0;// 老师
		public final static int STUDENT = 1;// 学生
		public final static int PAEENT = 2;// 家长
	}

	// 消息排序
	public class MsgOrder
	{
		public final static int Desc = 0;// 倒序
		public final static int Asc = 1;// 顺序
	}

	// 消息查询类型
	public class MsgQuery
	{
		/**
		 * New fetches the latest data; Old fetches entries below a given MsgId.
		 */
		public final static int New = 0;// 最新的数据
		public final static int Old = 1;// 小于MsgId的数据
	}

	// 消息附件类型
	public class AttachType
	{
		public final static int Picture = 1;// 图片
		public final static int Sound = 2;// 音频
	}

	// 地图缩放级别
	public static final int ZoomLevel = 17;

	// 消息内容类型

	/**
	 * 文字类型
	 */
	public static final int Type_Text = 1;
	/**
	 * 图片类型
	 */
	public static final int Type_Picture = 2;
	/**
	 * 照像类型
	 */
	public static final int Type_Camera = 3;
	/**
	 * 录音类型
	 */
	public static final int Type_Record = 4;
	/**
	 * 图片并录音类型
	 */
	public static final int Type_Picture_Record = 5;
	// 项目文件夹
	public static String ProjectDir = Environment.getExternalStorageDirectory().getPath() + "/dialy/";
	// 图像文件夹
	public static String CameraDir = ProjectDir + "images";
	// 录音文件夹
	public static String RecordDir = ProjectDir + "records";
	// 视频文件夹
	public static String VideoDir = ProjectDir + "videos";
	// 备份文件夹
	public static String BackUpDir = ProjectDir + "backup";
	// 恢复文件夹
	public static String BackinDir = ProjectDir + "backupin";

}
