/*
 * Stand-in for the chat SDK's group manager (the chat service cannot be had here): there is no
 * server to ask, so an account's groups are the ones it has sent a group message to and not
 * left since.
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

	/** 当前帐号退出群, 并删掉这个群的会话 */
	public void exitFromGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		synchronized (this) {
			List<String> list = members.get(groupId);
			if (list != null) {
				list.remove(user);
			}
		}
		EMChatManager.getInstance().deleteConversation(groupId);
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
