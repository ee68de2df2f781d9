/**
 * State and answers of the stand-in for the school-platform HTTP API (see ApiServer):
 * people, classes, buses, position fixes, messages with per-user copies, files.
 * Loaded from school.txt; every answer is worked out from this state.
 */
package com.selrebex.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class School {

	public static class User {
		public int id, type, gender, schoolId, banJiId;
		public String userName, password, fullName, nickName, face = "", vehicleCode;
		public boolean online, principal;
		public List<Integer> children = new ArrayList<Integer>();
	}

	public static class Msg {
		public int id, type, sender, banJiId, subjectId, forPresident, parentId;
		public String time, title = "", content, refStudents = "";
		public List<Attach> attaches = new ArrayList<Attach>();
		public List<Rec> recs = new ArrayList<Rec>();
	}

	public static class Attach {
		public int id, msgId, type;
		public String file;
	}

	/** 作业/评价/成绩的接收人：type 1 学生本人，2 学生的家长 */
	public static class Rec {
		public int id, msgId, userId, type, stuId;
	}

	/** 一条消息在某个用户那里的副本 */
	public static class Copy {
		public int owner, counterpart, isMySend, isRead, forPresident;
		public boolean removed;
		public Msg msg;
	}

	public static class Feedback {
		public int userId;
		public String content, time;
	}

	/** 上传的文件部分 */
	static class Part {
		String name;
		byte[] data;
	}

	static class Teach {
		int teacher, banJiId;
		String subject, position;
	}

	static class Bus {
		String code, licence;
		boolean online;
		int schoolId;
		List<Integer> riders = new ArrayList<Integer>();
	}

	static class Fix {
		String code, time, strType, location;
		double lng, lat;
		int precision, type;
	}

	final String base;
	final File dir;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, String> schools = new HashMap<Integer, String>();
	final Map<Integer, String> classes = new LinkedHashMap<Integer, String>();
	final Map<Integer, String> subjects = new LinkedHashMap<Integer, String>();
	final List<Teach> teaches = new ArrayList<Teach>();
	final Map<String, Bus> buses = new LinkedHashMap<String, Bus>();
	final List<Fix> fixes = new ArrayList<Fix>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final List<Copy> copies = new ArrayList<Copy>();
	final List<Feedback> feedback = new ArrayList<Feedback>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	int version, nextAttach = 1, nextRec = 1, nextFile = 1;
	String updateInfo = "", updateFile = "";

	School(String base, File dir) throws Exception {
		this.base = base;
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "school.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			String k = f[0];
			if (k.equals("school")) {
				schools.put(i(f[1]), f[2]);
			} else if (k.equals("class")) {
				classes.put(i(f[1]), f[2]);
			} else if (k.equals("subject")) {
				subjects.put(i(f[1]), f[2]);
			} else if (k.equals("user")) {
				User u = new User();
				u.id = i(f[1]);
				u.type = i(f[2]);
				u.userName = f[3];
				u.password = f[4];
				u.fullName = f[5];
				u.nickName = f[6];
				u.gender = i(f[7]);
				u.schoolId = i(f[8]);
				u.face = f[9];
				users.put(u.id, u);
			} else if (k.equals("principal")) {
				users.get(i(f[1])).principal = true;
			} else if (k.equals("teach")) {
				Teach t = new Teach();
				t.teacher = i(f[1]);
				t.banJiId = i(f[2]);
				t.subject = f[3];
				t.position = f[4];
				teaches.add(t);
			} else if (k.equals("student")) {
				User u = users.get(i(f[1]));
				u.banJiId = i(f[2]);
				u.vehicleCode = f[3].equals("-") ? null : f[3];
				u.online = f[4].equals("1");
			} else if (k.equals("parent")) {
				users.get(i(f[1])).children.add(i(f[2]));
			} else if (k.equals("bus")) {
				Bus b = new Bus();
				b.code = f[1];
				b.licence = f[2];
				b.online = f[3].equals("1");
				b.schoolId = i(f[4]);
				buses.put(b.code, b);
			} else if (k.equals("ride")) {
				buses.get(f[1]).riders.add(i(f[2]));
			} else if (k.equals("fix")) {
				Fix x = new Fix();
				x.code = f[1];
				x.time = f[2];
				x.lng = Double.parseDouble(f[3]);
				x.lat = Double.parseDouble(f[4]);
				x.precision = i(f[5]);
				x.type = i(f[6]);
				x.strType = f[7];
				x.location = f[8];
				fixes.add(x);
			} else if (k.equals("msg")) {
				loadMsg(f);
			} else if (k.equals("version")) {
				version = i(f[1]);
				updateInfo = f[2];
				updateFile = f[3];
			}
		}
	}

	private void loadMsg(String[] f) {
		Msg m = newMsg(i(f[1]), i(f[2]), i(f[5]), i(f[4]), f[7]);
		m.time = f[3];
		m.title = f[6];
		String[] target = f[8].split(":");
		List<Integer> ids = ids(target[1]);
		if (target[0].equals("to")) {
			copy(m, m.sender, ids.get(0), 1, 0);
			copy(m, ids.get(0), m.sender, 0, 0);
		} else {
			copy(m, m.sender, m.sender, 1, 0);
			if (target[0].equals("stu")) {
				addStudents(m, ids);
			} else {
				List<Integer> to = new ArrayList<Integer>();
				for (User u : users.values()) {
					boolean in = target[0].equals("class") ? u.type != 1 && !Collections.disjoint(classesOf(u), ids)
							: u.type == 2 && !Collections.disjoint(u.children, ids);
					if (in && u.id != m.sender)
						to.add(u.id);
				}
				for (int id : to)
					copy(m, id, m.sender, 0, 0);
			}
		}
		if (!f[9].equals("-"))
			for (String name : f[9].split(","))
				attach(m, name);
	}

	// ---- 请求分派 ----

	/** path 已转小写；返回 {Code, Msg, Data}，不认识的路径返回 null */
	Map<String, Object> call(String path, Map<String, String> p, Map<String, Part> files) throws Exception {
		if (path.equals("auth/logon"))
			return logon(p);
		if (path.equals("other/appupdate"))
			return ok(map("Version", version, "UpdateInfo", updateInfo, "DownUrl", url(updateFile)));
		User u = null;
		for (User x : users.values())
			if (token(x).equals(p.get("AuthToken")))
				u = x;
		if (u == null)
			return isPath(path) ? fail(-1, "登录已失效，请重新登录") : null;
		if (path.equals("other/feedback")) {
			if (s(p, "Content").trim().isEmpty())
				return fail(1, "反馈内容不能为空");
			Feedback fb = new Feedback();
			fb.userId = u.id;
			fb.content = s(p, "Content");
			fb.time = now();
			feedback.add(fb);
			return ok(map());
		}
		if (path.equals("setting/setuserinfo")) {
			if (p.containsKey("Gender")) {
				if (!s(p, "Gender").matches("[12]"))
					return fail(1, "性别不正确");
				u.gender = i(p.get("Gender"));
			}
			if (p.containsKey("NickName"))
				u.nickName = p.get("NickName");
			if (p.containsKey("FullName")) {
				if (s(p, "FullName").trim().isEmpty())
					return fail(1, "姓名不能为空");
				u.fullName = p.get("FullName");
			}
			return ok(map());
		}
		if (path.equals("setting/changeavater")) {
			Part a = files.get("Avatar");
			if (a == null || a.data.length == 0)
				return fail(1, "请选择头像图片");
			u.face = store(a);
			return ok(map("UserFace", url(u.face)));
		}
		if (path.equals("setting/changepwd")) {
			if (!u.password.equals(p.get("OldPwd")))
				return fail(1, "原密码不正确");
			if (s(p, "NewPwd").isEmpty())
				return fail(1, "新密码不能为空");
			u.password = p.get("NewPwd");
			return ok(map());
		}
		if (path.equals("setting/parentchildlist")) {
			List<Object> list = new ArrayList<Object>();
			for (int c : u.children) {
				User s = users.get(c);
				list.add(map("NickName", s.nickName, "FullName", s.fullName, "BanJiName", s(classes, s.banJiId),
						"UserFace", url(s.face), "SchoolName", s(schools, s.schoolId)));
			}
			return ok(map("Count", list.size(), "StudentList", list));
		}
		if (path.equals("banji/banjilist")) {
			List<Object> list = new ArrayList<Object>();
			for (int c : classesOf(u))
				list.add(map("BanJiId", c, "BanJiName", s(classes, c)));
			return ok(map("BanJiList", list));
		}
		if (path.equals("banji/banjistudentlist")) {
			List<Integer> mine = classesOf(u);
			int only = i(p.get("BanJiId"));
			List<Object> list = new ArrayList<Object>();
			for (User s : users.values())
				if (s.type == 1 && mine.contains(s.banJiId) && (only == 0 || only == s.banJiId))
					list.add(student(s));
			return ok(map("StudentList", list));
		}
		if (path.equals("banji/banjiparentlist")) {
			List<Integer> mine = classesOf(u);
			List<Object> list = new ArrayList<Object>();
			for (User s : users.values())
				if (s.type == 1 && mine.contains(s.banJiId))
					for (User par : parentsOf(s.id))
						// 一行一个家长-孩子关系，FullName 为孩子姓名，显示为“某某家长”
						list.add(map("BanJiId", s.banJiId, "BanJiName", s(classes, s.banJiId), "UserId", par.id,
								"NickName", par.nickName, "FullName", s.fullName, "UserFace", url(par.face),
								"UserType", par.type, "Gender", par.gender));
			return ok(map("ParentList", list));
		}
		if (path.equals("banji/banjiteacherlist")) {
			List<Integer> mine = classesOf(u);
			List<Object> list = new ArrayList<Object>();
			for (Teach t : teaches)
				if (mine.contains(t.banJiId))
					list.add(teacher(users.get(t.teacher), t));
			return ok(map("TeacherList", list));
		}
		if (path.equals("teacher/colleaguelist")) {
			List<Object> list = new ArrayList<Object>();
			for (User t : users.values())
				if (t.type == 0 && t.id != u.id && t.schoolId == u.schoolId)
					list.add(teacher(t, teachOf(t, u)));
			return ok(map("TeacherList", list));
		}
		if (path.equals("contact/contactuserinfo")) {
			User c = users.get(i(p.get("UserId")));
			if (c == null)
				return fail(1, "用户不存在");
			Teach t = c.type == 0 ? teachOf(c, u) : null;
			int banJi = t != null ? t.banJiId : c.type == 1 ? c.banJiId : c.type == 2 && !c.children.isEmpty() ? users.get(c.children.get(0)).banJiId : 0;
			return ok(map("NickName", c.nickName, "FullName", c.fullName, "UserFace", url(c.face), "UserType", c.type,
					"BanJiId", banJi, "BanJiName", s(classes, banJi), "SubjectName", t == null ? "" : t.subject,
					"Position", t == null ? "" : t.position));
		}
		if (path.equals("subject/subjectlist")) {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Integer, String> e : subjects.entrySet())
				list.add(map("SubjectId", e.getKey(), "SubjectName", e.getValue()));
			return ok(map("SubjectList", list));
		}
		if (path.equals("movo/buslist")) {
			List<Object> list = new ArrayList<Object>();
			for (Bus b : buses.values())
				if (b.schoolId == u.schoolId)
					list.add(bus(b));
			return ok(map("BusList", list));
		}
		if (path.equals("movo/busstudentlist")) {
			Bus b = buses.get(s(p, "VehicleCode"));
			if (b == null)
				return fail(1, "校车不存在");
			List<Object> list = new ArrayList<Object>();
			for (int id : b.riders) {
				User s = users.get(id);
				list.add(map("UserId", s.id, "NickName", s.nickName, "FullName", s.fullName, "UserFace", url(s.face),
						"UserType", s.type, "VehicleCode", s.vehicleCode, "IsOnline", s.online));
			}
			return ok(map("StudentList", list));
		}
		if (path.equals("movo/parentchildbuslist")) {
			List<Object> stus = new ArrayList<Object>(), bl = new ArrayList<Object>();
			for (int c : u.children)
				stus.add(student(users.get(c)));
			for (Bus b : buses.values())
				if (!Collections.disjoint(b.riders, u.children))
					bl.add(bus(b));
			return ok(map("StuList", stus, "BusList", bl));
		}
		if (path.equals("movo/studentposition") || path.equals("movo/busposition"))
			return position(p);
		if (path.equals("msg/mymsglist"))
			return myMsgList(u, p);
		if (path.equals("msg/sendtalkmsg"))
			return sendTalk(u, p, files.get("File"));
		if (path.equals("msg/sendworkmsg") || path.equals("msg/sendevalmsg"))
			return sendWork(u, p, files.get("File"), path.equals("msg/sendworkmsg") ? 2 : 4);
		if (path.equals("msg/sendmsgattach")) {
			Msg m = msg(i(p.get("MsgId")));
			Part f = files.get("File");
			if (m == null || m.sender != u.id)
				return fail(1, "消息不存在");
			if (f == null || f.data.length == 0)
				return fail(1, "没有附件");
			return ok(map("AttachId", attach(m, store(f)).id));
		}
		if (path.equals("msg/readmsg")) {
			int type = i(p.get("MsgType"));
			for (Copy c : copiesOf(u.id))
				if (c.isMySend == 0 && c.msg.type == type && (type != 1 || inThread(c, p)))
					c.isRead = 1;
			return ok(map());
		}
		if (path.equals("msg/removemsg")) {
			for (Copy c : copiesOf(u.id))
				if (c.msg.id == i(p.get("MsgId")) && !c.removed && (!p.containsKey("IsMySend") || c.isMySend == i(p.get("IsMySend")))) {
					c.removed = true;
					return ok(map());
				}
			return fail(1, "消息不存在");
		}
		if (path.equals("msg/noticemsgdetail")) {
			for (Copy c : copiesOf(u.id))
				if (c.msg.id == i(p.get("MsgId")) && !c.removed)
					return ok(map("MsgTitle", c.msg.title, "MsgTime", c.msg.time, "MsgContent", c.msg.content));
			return fail(1, "消息不存在");
		}
		return null;
	}

	private static boolean isPath(String path) {
		return path.matches("(auth|other|setting|banji|teacher|contact|subject|movo|msg)/[a-z]+");
	}

	private Map<String, Object> logon(Map<String, String> p) throws Exception {
		User u = null;
		for (User x : users.values())
			if (x.userName.equals(p.get("UserName")))
				u = x;
		if (u == null)
			return fail(1, "用户名不存在");
		if (!md5(u.password).equalsIgnoreCase(s(p, "PassWord")))
			return fail(2, "密码错误");
		Map<String, Object> d = userInfo(u);
		d.put("AuthToken", token(u));
		return ok(d);
	}

	private Map<String, Object> userInfo(User u) {
		List<String> names = new ArrayList<String>();
		for (int c : u.children)
			names.add(users.get(c).fullName);
		return map("UserType", u.type, "Gender", u.gender, "UserId", u.id, "UserName", u.userName, "FullName", u.fullName,
				"NickName", u.nickName, "SchoolId", u.schoolId, "UserFace", url(u.face), "Children", String.join(",", names));
	}

	private Map<String, Object> position(Map<String, String> p) {
		String code = s(p, "VehicleCode");
		Fix best = null;
		if (!"1".equals(p.get("Type"))) {
			for (Fix x : fixes)
				if (x.code.equals(code) && (best == null || x.time.compareTo(best.time) >= 0))
					best = x;
			if (best == null)
				return fail(1, "没有找到相关数据");
		} else {
			// Time 形如 2024-05-20  7:5 或 2024-05-20 07:05:00：取当天这个时刻及以前最近的一个点
			Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?").matcher(s(p, "Time").trim());
			if (!m.matches())
				return fail(1, "时间格式不正确");
			String day = String.format("%s-%02d-%02d", m.group(1), i(m.group(2)), i(m.group(3)));
			String t = String.format("%s %02d:%02d:%02d", day, i(m.group(4)), i(m.group(5)), m.group(6) == null ? 0 : i(m.group(6)));
			for (Fix x : fixes)
				if (x.code.equals(code) && x.time.startsWith(day) && x.time.compareTo(t) <= 0 && (best == null || x.time.compareTo(best.time) >= 0))
					best = x;
			if (best == null)
				return answer(0, "没有数据返回", map());
		}
		return ok(map("Longitude", best.lng, "Latitude", best.lat, "StrReportTime", best.time, "Location", best.location,
				"Precision", best.precision, "StrLocationType", best.strType, "LocationType", best.type));
	}

	private Map<String, Object> myMsgList(User u, Map<String, String> p) {
		int anchor = i(p.get("MsgId"));
		boolean old = "1".equals(p.get("MsgQuery"));
		String type = s(p, "MsgType");
		List<Copy> list = new ArrayList<Copy>();
		for (Copy c : copiesOf(u.id)) {
			if (c.removed || (!type.isEmpty() && c.msg.type != i(type)) || !inThread(c, p))
				continue;
			if (anchor == 0 || (old ? c.msg.id < anchor : c.msg.id > anchor))
				list.add(c);
		}
		Collections.sort(list, (a, b) -> a.msg.id - b.msg.id);
		// 往前翻页：取紧挨着锚点的 20 条
		if (anchor != 0 && old && list.size() > 20)
			list = list.subList(list.size() - 20, list.size());
		if (!"1".equals(p.get("MsgQueryOrder")))
			Collections.reverse(list);
		List<Object> out = new ArrayList<Object>();
		for (Copy c : list)
			out.add(msgItem(c));
		return ok(map("MsgList", out));
	}

	/** 单聊会话：IsForPresident=1 为校长信箱那一路，否则 MsgUserId>0 时为和这个人的会话 */
	private boolean inThread(Copy c, Map<String, String> p) {
		int who = i(p.get("MsgUserId"));
		if ("1".equals(p.get("IsForPresident")))
			return c.forPresident == 1 && c.counterpart == who;
		return who == 0 || c.counterpart == who;
	}

	private Map<String, Object> msgItem(Copy c) {
		Msg m = c.msg;
		User w = users.get(c.counterpart);
		List<Object> attaches = new ArrayList<Object>(), recs = new ArrayList<Object>();
		for (Attach a : m.attaches)
			attaches.add(map("AttachId", a.id, "MsgId", a.msgId, "AttachType", a.type, "AttachThumnailUrl", url(a.file),
					"AttachDownUrl", url(a.file)));
		for (Rec r : m.recs)
			recs.add(rec(r));
		return map("MsgId", m.id, "MsgTime", m.time, "MsgBanJiId", m.banJiId, "MsgBanJiName", s(classes, m.banJiId),
				"MsgUserId", c.counterpart, "MsgFullName", w == null ? "校长信箱" : w.fullName,
				"MsgNickName", w == null ? "校长信箱" : w.nickName, "MsgUserFace", w == null ? "" : url(w.face),
				"MsgUserType", w == null ? 0 : w.type, "MsgSubjectId", m.subjectId, "MsgSubjectName", s(subjects, m.subjectId),
				"MsgSosType", 0, "MsgTitle", m.title, "MsgContent", m.content, "MsgType", m.type, "IsMySend", c.isMySend,
				"IsRead", c.isRead, "IsForPresident", c.forPresident, "MsgRefStudents", m.refStudents,
				"AttachList", attaches.isEmpty() ? null : attaches, "RecUserList", recs.isEmpty() ? null : recs);
	}

	private Map<String, Object> sendTalk(User u, Map<String, String> p, Part file) {
		int to = i(p.get("ReceiveUserId"));
		User r = null;
		int fp = 0;
		if (to == 0) { // 校长信箱
			for (User x : users.values())
				if (x.principal)
					r = x;
			if (r == null)
				return fail(1, "校长信箱暂未开通");
			fp = 1;
		} else {
			r = users.get(to);
			fp = u.principal && "1".equals(p.get("IsForPresident")) ? 1 : 0; // 校长回复信箱来信
		}
		if (r == null || r.id == u.id)
			return fail(1, "接收人不存在");
		if (s(p, "MsgContent").isEmpty() && (file == null || file.data.length == 0))
			return fail(1, "消息内容不能为空");
		Msg m = newMsg(1, u.id, 0, i(p.get("BanJiId")), s(p, "MsgContent"));
		m.forPresident = fp;
		m.parentId = i(p.get("ParentMsgId"));
		// 信箱：写信人那边的对方是 0（校长信箱），校长那边是写信人
		copy(m, u.id, to == 0 ? 0 : r.id, 1, fp);
		copy(m, r.id, fp == 1 && to != 0 ? 0 : u.id, 0, fp);
		if (file != null && file.data.length > 0)
			attach(m, store(file));
		return ok(map("MsgId", m.id));
	}

	private Map<String, Object> sendWork(User u, Map<String, String> p, Part file, int type) {
		if (u.type != 0)
			return fail(1, "只有老师可以发送");
		List<Integer> stus = new ArrayList<Integer>();
		for (int id : ids(s(p, "Receivers"))) {
			User s = users.get(id);
			if (s != null && s.type == 1 && classesOf(u).contains(s.banJiId) && !stus.contains(id))
				stus.add(id);
		}
		if (stus.isEmpty())
			return fail(1, "请选择接收学生");
		Msg m = newMsg(type, u.id, type == 2 ? i(p.get("SubjectId")) : 0, i(p.get("BanJiId")), s(p, "MsgContent"));
		copy(m, u.id, u.id, 1, 0);
		addStudents(m, stus);
		int attachId = file != null && file.data.length > 0 ? attach(m, store(file)).id : 0;
		List<Object> recs = new ArrayList<Object>();
		for (Rec r : m.recs)
			recs.add(rec(r));
		return ok(map("MsgId", m.id, "MsgRefStudents", m.refStudents, "RecUserList", recs, "AttachId", attachId));
	}

	/** 学生本人和家长各得一份，并记下 RecUserList */
	private void addStudents(Msg m, List<Integer> stus) {
		List<String> names = new ArrayList<String>();
		for (int id : stus) {
			names.add(users.get(id).fullName);
			rec(m, id, 1, id);
			for (User par : parentsOf(id))
				rec(m, par.id, 2, id);
		}
		m.refStudents = String.join(",", names);
		List<Integer> done = new ArrayList<Integer>();
		for (Rec r : m.recs)
			if (!done.contains(r.userId)) {
				done.add(r.userId);
				copy(m, r.userId, m.sender, 0, 0);
			}
	}

	// ---- 小工具 ----

	private Msg newMsg(int type, int sender, int subjectId, int banJiId, String content) {
		Msg m = new Msg();
		m.id = msgs.size() + 1;
		m.type = type;
		m.sender = sender;
		m.subjectId = subjectId;
		m.banJiId = banJiId;
		m.content = content;
		m.time = now();
		msgs.add(m);
		return m;
	}

	private void copy(Msg m, int owner, int counterpart, int mySend, int fp) {
		Copy c = new Copy();
		c.msg = m;
		c.owner = owner;
		c.counterpart = counterpart;
		c.isMySend = mySend;
		c.isRead = mySend;
		c.forPresident = fp;
		copies.add(c);
	}

	private void rec(Msg m, int userId, int type, int stuId) {
		Rec r = new Rec();
		r.id = nextRec++;
		r.msgId = m.id;
		r.userId = userId;
		r.type = type;
		r.stuId = stuId;
		m.recs.add(r);
	}

	private Map<String, Object> rec(Rec r) {
		User ru = users.get(r.userId), s = users.get(r.stuId);
		return map("Id", r.id, "MsgId", r.msgId, "MsgType", msg(r.msgId).type, "RecUserId", r.userId, "RecUserType", r.type,
				"RecUserFullName", ru.fullName, "RecUserFace", url(ru.face), "RefStuUserId", s.id, "RefStuFullName", s.fullName);
	}

	private Attach attach(Msg m, String file) {
		Attach a = new Attach();
		a.id = nextAttach++;
		a.msgId = m.id;
		a.file = file;
		// 按扩展名判断：录音为 2，其余当图片 1
		a.type = file.toLowerCase().matches(".*\\.(amr|mp3|wav|3gp|aac|m4a)$") ? 2 : 1;
		m.attaches.add(a);
		return a;
	}

	/** 存下上传的文件，返回文件名（由 files/ 下取回） */
	private String store(Part f) {
		String ext = f.name == null ? "" : f.name.replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
		String name = "up" + (nextFile++) + ext;
		uploads.put(name, f.data);
		return name;
	}

	byte[] file(String name) throws Exception {
		if (uploads.containsKey(name))
			return uploads.get(name);
		File f = new File(dir, "files/" + name);
		return name.contains("/") || name.contains("\\") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	Msg msg(int id) {
		return id > 0 && id <= msgs.size() ? msgs.get(id - 1) : null;
	}

	List<Copy> copiesOf(int userId) {
		List<Copy> list = new ArrayList<Copy>();
		for (Copy c : copies)
			if (c.owner == userId)
				list.add(c);
		return list;
	}

	/** 老师：任教的班；家长：孩子的班；学生：自己的班 */
	List<Integer> classesOf(User u) {
		List<Integer> list = new ArrayList<Integer>();
		if (u.type == 0) {
			for (Teach t : teaches)
				if (t.teacher == u.id && !list.contains(t.banJiId))
					list.add(t.banJiId);
		} else if (u.type == 2) {
			for (int c : u.children)
				if (!list.contains(users.get(c).banJiId))
					list.add(users.get(c).banJiId);
		} else {
			list.add(u.banJiId);
		}
		return list;
	}

	private List<User> parentsOf(int stuId) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (u.children.contains(stuId))
				list.add(u);
		return list;
	}

	/** 老师的任教记录，优先取看的人所在的班 */
	private Teach teachOf(User t, User viewer) {
		Teach first = null;
		for (Teach x : teaches)
			if (x.teacher == t.id) {
				if (classesOf(viewer).contains(x.banJiId))
					return x;
				if (first == null)
					first = x;
			}
		return first;
	}

	private Map<String, Object> student(User s) {
		return map("UserId", s.id, "NickName", s.nickName, "FullName", s.fullName, "UserFace", url(s.face), "BanJiId", s.banJiId,
				"BanJiName", s(classes, s.banJiId), "VehicleCode", s.vehicleCode, "IsOnline", s.online, "UserType", s.type,
				"Gender", s.gender);
	}

	private Map<String, Object> teacher(User t, Teach x) {
		return map("BanJiId", x == null ? 0 : x.banJiId, "BanJiName", x == null ? "" : s(classes, x.banJiId),
				"Position", x == null ? "" : x.position, "SubjectName", x == null ? "" : x.subject, "UserId", t.id,
				"NickName", t.nickName, "FullName", t.fullName, "UserFace", url(t.face), "UserType", t.type, "Gender", t.gender);
	}

	private static Map<String, Object> bus(Bus b) {
		return map("VehicleCode", b.code, "LicenceNumber", b.licence, "IsOnline", b.online);
	}

	String url(String file) {
		return file == null || file.isEmpty() ? "" : base + "files/" + file;
	}

	/** 令牌由用户算出，服务重启后照样有效 */
	static String token(User u) throws Exception {
		return md5("token:" + u.id + ":" + u.userName);
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static Map<String, Object> answer(int code, String msg, Map<String, Object> data) {
		return map("Code", code, "Msg", msg, "Data", data);
	}

	static Map<String, Object> ok(Map<String, Object> data) {
		return answer(0, "成功", data);
	}

	static Map<String, Object> fail(int code, String msg) {
		return answer(code, msg, map());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String s(Map<?, String> m, Object k) {
		String v = m.get(k);
		return v == null ? "" : v;
	}

	private static int i(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static List<Integer> ids(String s) {
		List<Integer> list = new ArrayList<Integer>();
		for (String x : Arrays.asList(s.split(",")))
			if (x.trim().matches("\\d+"))
				list.add(i(x));
		return list;
	}
}
