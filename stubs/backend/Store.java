/*
 * Stand-in replacement for the app's backend server (the real one cannot be had here):
 * the server's in-memory state and its seed data. Server serves it over HTTP; the seed
 * accounts, passwords and codes are listed in Server's top comment.
 */
package backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内存里的状态. URL 字段存成主机内的路径 ("/media/..." 或 "/oss/..."), 回复时再加上 http://127.0.0.1:端口.
 */
final class Store {

	static final class User {
		String id, tel, pwd, name, sex = "0", birthday = "", schoolId = "-1", img, cover, emUser, emPwd;
		boolean teacher; // 本校老师 (园长由 School.principalId 决定)
		int carrots = 10;
		String bdUser = "", bdChannel = "", lastLoginDay = "", lastGroup = "";
		boolean gotIcon, gotCover; // 第一次上传头像/封面才送胡萝卜
		List<String[]> notices = new ArrayList<String[]>(); // 自己作品上没读过的新评论和花: type, userid, hw_id, 评论, 时间
		String lastUserImg = "";
		LinkedList<String> collected = new LinkedList<String>(); // 收藏的作品 id, 新的在前
		Set<String> chatAllowed = new HashSet<String>(); // teacher_add_chat_user 允许对话的 easemob id
		Set<String> shared = new HashSet<String>(); // 领过奖励的分享 type:param
	}

	static final class School {
		String id, name, area, desc, logo, principalId, emid;
	}

	/** 班级 (环信群), 以 emid 为 groupid */
	static final class Group {
		String id, emid, schoolId, name, desc, img, ownerId;
		boolean allowChat = true;
		LinkedHashMap<String, Boolean> members = new LinkedHashMap<String, Boolean>(); // userid -> 是班级老师
	}

	static final class Work {
		String id, ownerId, activityId, courseId, title, location, date, picBase, pics, voice, voiceLength;
		List<Comment> comments = new ArrayList<Comment>();
		LinkedHashSet<String> flowers = new LinkedHashSet<String>();
		LinkedHashSet<String> collectors = new LinkedHashSet<String>();
	}

	static final class Comment {
		String id, userId, date, text;
	}

	static final class Report {
		String userId, type, cid, text;
	}

	static final class CourseGroup {
		String id, name, groupid, type;
	}

	static final class Course {
		String id, name, img, type, groupid, scienceUrl, taskZip;
		String[] story; // video_url, video_img, title, text
		List<String[]> words = new ArrayList<String[]>(); // id, name, video_url, video_img, title, text, parts (复习游戏的部件)
	}

	/** 每个用户每门课的进度 */
	static final class Progress {
		String unlock = "0", score = "0";
		Map<String, String> click = new HashMap<String, String>();

		String click(String k) {
			String v = click.get(k);
			return v == null ? "0" : v;
		}
	}

	/** 首页活动和广告 */
	static final class Item {
		String id, title, img, action, param, comment, disabled = "0";
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>(); // sid -> userid
	final Map<String, School> schools = new LinkedHashMap<String, School>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>(); // emid -> 班级
	final Map<String, Work> works = new LinkedHashMap<String, Work>(); // 旧的在前
	final List<Report> reports = new ArrayList<Report>();
	final Map<String, CourseGroup> courseGroups = new LinkedHashMap<String, CourseGroup>(); // groupid ->
	final Map<String, Course> courses = new LinkedHashMap<String, Course>();
	final Map<String, String> codes = new LinkedHashMap<String, String>(); // 3位解锁码 -> course id
	final Map<String, Progress> progress = new HashMap<String, Progress>(); // userid/courseid ->
	final Map<String, Integer> clicks = new HashMap<String, Integer>(); // teaching_materials_click
	final List<Item> activities = new ArrayList<Item>();
	final List<Item> banners = new ArrayList<Item>();
	final String baseZip = "/media/game/base.zip";
	private int seq = 1000;

	Store() {
		seed();
	}

	String next() {
		return String.valueOf(++seq);
	}

	User byTel(String tel) {
		for (User u : users.values()) {
			if (u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	/** 按 userid 或环信 id (不分大小写) 找用户 */
	User find(String key) {
		User u = users.get(key);
		if (u != null) {
			return u;
		}
		for (User x : users.values()) {
			if (x.emUser.equalsIgnoreCase(key)) {
				return x;
			}
		}
		return null;
	}

	Progress progress(String userId, String courseId) {
		Progress p = progress.get(userId + "/" + courseId);
		if (p == null) {
			p = new Progress();
			progress.put(userId + "/" + courseId, p);
		}
		return p;
	}

	User addUser(String id, String tel, String pwdMd5, String name, String sex, String schoolId, boolean teacher) {
		User u = new User();
		u.id = id;
		u.tel = tel;
		u.pwd = pwdMd5;
		u.name = name;
		u.sex = sex;
		u.schoolId = schoolId;
		u.teacher = teacher;
		u.img = "/media/img/avatar.png";
		u.cover = "/media/img/cover.png";
		u.emUser = "em" + id;
		u.emPwd = "empwd" + id;
		users.put(id, u);
		return u;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 种子数据

	private void seed() {
		School s = new School();
		s.id = "1";
		s.name = "阳光幼儿园";
		s.area = "北京市海淀区";
		s.desc = "阳光幼儿园创办于2005年, 现有两个班级。";
		s.logo = "/media/img/school.png";
		s.principalId = "1";
		s.emid = "30001";
		schools.put(s.id, s);

		String pwd = md5("123456");
		addUser("1", "13800000001", pwd, "王园长", "2", "1", false).birthday = "19800101";
		addUser("2", "13800000002", pwd, "李老师", "2", "1", true).birthday = "19900315";
		addUser("3", "13800000003", pwd, "张老师", "1", "1", true).birthday = "19880720";
		addUser("4", "13800000004", pwd, "小明妈妈", "2", "1", false).birthday = "19870512";
		addUser("5", "13800000005", pwd, "小红爸爸", "1", "1", false);

		group("1", "20001", "大一班", "大一班的家长群", "2", "4");
		group("2", "20002", "大二班", "大二班的家长群", "3", "5");

		courseGroup("1", "科学课程", "101", "1");
		courseGroup("2", "语言课程", "102", "2");
		Course c = course("11", "会变色的叶子", "1", "101");
		c.scienceUrl = "/media/science/11.html";
		c = course("12", "水的旅行", "1", "101");
		c.scienceUrl = "/media/science/12.html";
		c.story[0] = ""; // 家庭课堂的视频还没有
		c = course("21", "小蝌蚪找妈妈", "2", "102");
		c.taskZip = "/media/game/course21.zip";
		word(c, "211", "蝌", "虫科");
		word(c, "212", "蚪", "虫斗");
		word(c, "213", "妈", "女马");
		c = course("22", "拔萝卜", "2", "102");
		c.taskZip = "/media/game/course22.zip";
		word(c, "221", "拔", "扌犮");
		word(c, "222", "萝", "艹罗");
		word(c, "223", "卜", "丨丶");
		codes.put("111", "11");
		codes.put("112", "12");
		codes.put("221", "21");
		codes.put("222", "22");
		progress("4", "11").unlock = "1";
		progress("4", "21").unlock = "1";
		users.get("4").lastGroup = "102";

		item(activities, "1", "春天在哪里", "/media/img/activity1.png", "activity", "1", "上传宝贝画的春天");
		item(activities, "2", "亲子阅读指南", "/media/img/activity2.png", "url", "/media/page/reading.html", "和孩子一起读书");
		item(activities, "3", "扫一扫学课程", "/media/img/activity1.png", "arscan", "", "扫描书页解锁课程");
		item(activities, "4", "小明妈妈的作品集", "/media/img/activity2.png", "useractivity", "4", "看看别人的作品");
		item(banners, "1", "春天作品征集", "/media/img/banner1.png", "activity", "1", "");
		item(banners, "2", "扫一扫解锁课程", "/media/img/banner2.png", "url", "/media/page/reading.html", "");
		item(banners, "3", "宝贝俱乐部", "/media/img/banner1.png", "club", "/media/page/club.html", "");

		Work w = work("1", "4", "1", "", "我画的春天", "/img/work1.png", "20240401093000");
		Comment m = new Comment();
		m.id = "1";
		m.userId = "2";
		m.date = "20240401100000";
		m.text = "画得真好!";
		w.comments.add(m);
		w.flowers.add("5");
		w.voice = "/media/voice/work1.mp3";
		w.voiceLength = "3";
		work("2", "5", "-1", "21", "小蝌蚪手工", "/img/work2.png|/img/work1.png", "20240402150000");
	}

	private void group(String id, String emid, String name, String desc, String ownerId, String parentId) {
		Group g = new Group();
		g.id = id;
		g.emid = emid;
		g.schoolId = "1";
		g.name = name;
		g.desc = desc;
		g.img = "/media/img/class.png";
		g.ownerId = ownerId;
		g.members.put(ownerId, true);
		g.members.put(parentId, false);
		groups.put(emid, g);
	}

	private void courseGroup(String id, String name, String groupid, String type) {
		CourseGroup g = new CourseGroup();
		g.id = id;
		g.name = name;
		g.groupid = groupid;
		g.type = type;
		courseGroups.put(groupid, g);
	}

	private Course course(String id, String name, String type, String groupid) {
		Course c = new Course();
		c.id = id;
		c.name = name;
		c.type = type;
		c.groupid = groupid;
		c.img = "/media/img/course" + id + ".png";
		c.story = new String[] { "/media/video/story" + id + ".mp4", "/media/img/story.png", name,
				"这是《" + name + "》的故事。\\r\\n请和孩子一起看一看, 说一说。" };
		courses.put(id, c);
		return c;
	}

	private void word(Course c, String id, String name, String parts) {
		c.words.add(new String[] { id, name, "/media/video/word" + id + ".mp4", "/media/img/story.png", name,
				"“" + name + "”字的字理。", parts });
	}

	private void item(List<Item> list, String id, String title, String img, String action, String param, String comment) {
		Item i = new Item();
		i.id = id;
		i.title = title;
		i.img = img;
		i.action = action;
		i.param = param;
		i.comment = comment;
		list.add(i);
	}

	private Work work(String id, String owner, String activity, String course, String title, String pics, String date) {
		Work w = new Work();
		w.id = id;
		w.ownerId = owner;
		w.activityId = activity;
		w.courseId = course;
		w.title = title;
		w.location = "";
		w.date = date;
		w.picBase = "/media";
		w.pics = pics;
		w.voice = "";
		w.voiceLength = "0";
		works.put(id, w);
		return w;
	}
}
