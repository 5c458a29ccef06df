/*
 * Stand-in for the chat SDK's group manager (the chat service cannot be had here): an account's
 * groups are the ones the app server put it in (setGroup, as the server's side of the chat
 * service) or it has sent a group message to, and not left since; leaving is reported to the
 * app server through its Service, as the chat service's callback would.
 * A group's owner cannot leave it (exitFromGroup throws EaseMobException).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	// 群id -> 群里的帐号
	private final Map<String, List<String>> members = new HashMap<String, List<String>>();
	// 群id -> 群主帐号
	private final Map<String, String> owners = new HashMap<String, String>();

	/** 应用服务器一方: 有人退群时通知它 */
	public interface Service {
		void left(String groupId, String user);
	}

	private volatile Service service;

	public void setService(Service service) {
		this.service = service;
	}

	/** 应用服务器设置群主和群成员; accounts为null时解散群 */
	public synchronized void setGroup(String groupId, String owner, List<String> accounts) {
		owners.put(groupId, owner);
		if (accounts == null) {
			members.remove(groupId);
		} else {
			members.put(groupId, new ArrayList<String>(accounts));
		}
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void getGroupsFromServer() throws EaseMobException {
	}

	public void loadAllGroups() {
	}

	/** 当前帐号所在的群 */
	public List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> groups = new ArrayList<EMGroup>();
		synchronized (this) {
			for (Map.Entry<String, List<String>> e : members.entrySet()) {
				if (e.getValue().contains(user)) {
					groups.add(new EMGroup(e.getKey()));
				}
			}
		}
		return groups;
	}

	/** 当前帐号退出群, 并删掉这个群的会话; 群主不能退出 */
	public void exitFromGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		synchronized (this) {
			if (user.equals(owners.get(groupId))) {
				throw new EaseMobException("the group's owner cannot leave it");
			}
			List<String> list = members.get(groupId);
			if (list != null) {
				list.remove(user);
			}
		}
		EMChatManager.getInstance().deleteConversation(groupId);
		Service s = service;
		if (s != null) {
			s.left(groupId, user);
		}
	}

	/** 记下帐号在群里, 返回群里所有帐号 */
	synchronized List<String> addMember(String groupId, String user) {
		List<String> list = members.get(groupId);
		if (list == null) {
			list = new ArrayList<String>();
			members.put(groupId, list);
		}
		if (!list.contains(user)) {
			list.add(user);
		}
		return new ArrayList<String>(list);
	}
}
