/*
 * Declares a single callback that receives a user id, a checked flag and a group id.
 */
package com.quavevia.fft.ui.message.impl;

public interface TeacherManageChangeImpl {
	
	public void setOrcancelTeacher(String userid, boolean isChecked, String groupid);

}
