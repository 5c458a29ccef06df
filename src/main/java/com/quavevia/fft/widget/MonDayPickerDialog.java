/*
 * A plain DatePickerDialog with nothing added: the constructor passes the listener and the
 * starting year, zero-based month and day straight to it.
 */
package com.quavevia.fft.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选年月日的日期对话框(生日)
 */
public class MonDayPickerDialog extends DatePickerDialog {

	public MonDayPickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
