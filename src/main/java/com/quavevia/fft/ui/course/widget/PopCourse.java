/*
 * Shows a drop-down list of course groups and switches between two caller-supplied fragments when
 * a group is picked. If the picked name contains the science keyword, the science fragment is
 * shown, the reading fragment is hidden, the science fragment is refreshed with the group id and
 * the caller's label shows the name; a name containing the language keyword does the reverse. The
 * popup then closes. The fragment manager, both fragments, the label and the list all belong to
 * the caller and are shared with it. The constructor sets up the window before initData wires the
 * list.
 */
package com.quavevia.fft.ui.course.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CourseGroupItem;
import com.quavevia.fft.ui.course.adapter.ClassGroupAdapter;
import com.quavevia.fft.ui.course.fragment.ReadExpresionFragment;
import com.quavevia.fft.ui.course.fragment.ScienceFragment;

import java.util.List;

public class PopCourse extends PopupWindow {

	private View conentView;
	private Context context;

	private ReadExpresionFragment readExpresionFragment;
	private ScienceFragment scienceFragment;
	private FragmentManager fragmentmanager;
	private TextView sourceName;
	private List<CourseGroupItem> list;
	private ListView listView;

	@SuppressLint("InflateParams")
	public PopCourse(Activity context, FragmentManager fragmentmanager,
			ScienceFragment scienceFragment,
			ReadExpresionFragment readExpresionFragment, TextView sourceName,
			List<CourseGroupItem> list) {
		super(context);
		this.fragmentmanager = fragmentmanager;
		this.scienceFragment = scienceFragment;
		this.readExpresionFragment = readExpresionFragment;
		this.sourceName = sourceName;
		this.list = list;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the popup window supplies the container; this is why
		// the inflate lint warning is suppressed on the constructor.
		conentView = inflater.inflate(R.layout.pop_source_layout, null);
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Outside touch together with a non-null background drawable lets a tap outside the popup
		// dismiss it.
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();
		this.setAnimationStyle(R.style.AnimationPreview);
		listView = (ListView) conentView.findViewById(R.id.pop_listview);
		// Must run after listView is looked up, since initData sets the adapter and click listener
		// on it.
		initData();
	}

	private void initData() {
		ClassGroupAdapter adapter = new ClassGroupAdapter(conentView
				.getContext(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same list passed to the adapter, so tapping the third row
				// reads list.get(2).
				String name = list.get(position).getName();

				// A name matching neither keyword changes no fragment or label; the popup still
				// closes.
				if (name.contains("科学")) {
					FragmentTransaction scienceTransation = fragmentmanager
							.beginTransaction();
					scienceTransation.show(scienceFragment);
					scienceTransation.hide(readExpresionFragment);
					// Refresh is called before commit, so the fragment starts reloading while
					// still hidden.
					scienceFragment.refresh(list.get(position).getGroupid());
					// Allowing state loss lets the switch go ahead even after the activity has
					// saved its state, though the change may then be lost on restore.
					scienceTransation.commitAllowingStateLoss();
					sourceName.setText(name);
				} else if (name.contains("语言")) {
					FragmentTransaction languageTransation = fragmentmanager
							.beginTransaction();
					languageTransation.show(readExpresionFragment);
					languageTransation.hide(scienceFragment);

					readExpresionFragment.refresh(list.get(position)
							.getGroupid());
					languageTransation.commitAllowingStateLoss();
					sourceName.setText(name);
				}
				dismiss();
			}
		});
	}

	/**
	 * Calling this while open closes the popup, so repeated taps on the anchor toggle it.
	 */
	public void showPop(View parent) {
		if (!this.isShowing()) {
			showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
