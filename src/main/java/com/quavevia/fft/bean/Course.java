/*
 * Describes a course unlocked by scanning or by entering a code. The server's result lands in id,
 * type, the unlock flag and a nested message holder. The message holder is created with the
 * course, so a caller can fill it in place without allocating one.
 */
package com.quavevia.fft.bean;

/**
 * 扫描或输入编码解锁得到的课程; 类名也用作Intent的key (Course.class.getSimpleName())
 */
public class Course {

	/**
	 * 课程类型: READ 阅读表达, Science 科学
	 */
	public enum Type {
		READ, Science
	}

	/**
	 * 解锁结果的提示
	 */
	public static class UnLock {
		/**
		 * Starts as "" rather than null, so showing the message before the server fills it prints
		 * nothing instead of failing.
		 */
		private String msg = "";

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	private String id = "";
	private Type type;
	private int unlock;// 1 本次解锁成功
	/**
	 * Has no setter and is built eagerly, so getUnLock never returns null and the message is
	 * always changed in place through setMsg.
	 */
	private UnLock unLock = new UnLock();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getUnlock() {
		return unlock;
	}

	public void setUnlock(int unlock) {
		this.unlock = unlock;
	}

	public UnLock getUnLock() {
		return unLock;
	}
}
