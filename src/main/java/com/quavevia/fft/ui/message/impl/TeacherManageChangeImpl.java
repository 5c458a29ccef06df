package com.quavevia.fft.ui.message.impl;

public interface TeacherManageChangeImpl {
	
	public void setOrcancelTeacher(String name, boolean type, String operation);

}
