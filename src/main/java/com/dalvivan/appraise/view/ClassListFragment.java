/*
 * Lists the signed-in teacher's classes and sends each row action to the matching screen. The host
 * activity must implement ClassLoadListener and be a TeachersHomeActivity, and onAttach gives it a
 * handler it can use to ask for a reload. A load goes through the presenter, which replies via
 * onExecute, onNetworkError or onError, and only the attendTotalRequest code is acted on. A good
 * reply refills the list behind the adapter, stores the school id in UserSession and tells the
 * host whether any classes exist. A failure opens a retry dialog that can close the host.
 */
package com.dalvivan.appraise.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.BaseFragment;
import com.manage.AppNavigator;
import com.manage.UserSession;
import com.galrerex.miido.R;
import com.dalvivan.TeachersHomeActivity;
import com.dalvivan.appraise.adapter.ClassListAdapter;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends BaseFragment
{
	private AppraiseModel appraiseModel = null;
	private AppraisePresenter presenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);
	/**
	 * Backing list handed to the adapter in initList; it is refilled in place, never replaced, so
	 * the adapter sees each update.
	 */
	private List<AppraiseModel.DatainfoEntity.ClassesEntity> classes = new ArrayList<>();
	private ListView listView;
	private ClassListAdapter adapter;
	private TextView titleText;
	private ClassLoadListener activityCallback;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_teacher_class;
	}

	@Override
	protected void initViews(View view)
	{
		initList(view);
		// appraiseModel is set by onExecute on any reply, so a rebuilt view only starts a load
		// until a first reply has been parsed.
		if (appraiseModel == null)
		{
			showLoading(false);
			presenter.loadClasses(this);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both casts throw ClassCastException if the host is not both types. The handler field is
		// assigned when the fragment is constructed, so it is already non-null here.
		activityCallback = (ClassLoadListener)activity;
		((TeachersHomeActivity)activity).setAppraiseHandler(handler);
	}

	@Override
	protected void onInit(Bundle savedInstanceState)
	{
	}

	private void initList(View view)
	{
		adapter = new ClassListAdapter(getActivity(), classes);
		adapter.setOnClassActionListener(new ClassListAdapter.OnClassActionListener() {
			@Override
			public void onAttendanceClick(AppraiseModel.DatainfoEntity.ClassesEntity entity)
			{
				// Card type is 1 unless the class's attendance info has a wd count above zero: wd
				// 3 gives 4, wd 0 gives 1.
				int cardType = 1;
				if (entity.getAttInfo().getWd() > 0)
				{
					cardType = 4;
				}

				AttendanceInfoActivity.start(getActivity(), entity.getClassid(), entity.getName(), cardType);
			}

			@Override
			public void onLeaveClick(AppraiseModel.DatainfoEntity.ClassesEntity entity)
			{
				LeaveTeacherActivity.start(getActivity(), entity.getClassid(), entity.getName());
			}

			@Override
			public void onAppraiseClick(AppraiseModel.DatainfoEntity.ClassesEntity entity)
			{
				AppraiseInfoActivity.start(getActivity(), entity.getClassid(), entity.getName(), entity.getIsteacher());
			}
		});

		listView = (ListView) view.findViewById(R.id.ID_TEACHER_LV_CLASS);
		listView.setAdapter(adapter);

		titleText = (TextView) view.findViewById(R.id.ID_TV_TITLE);
		titleText.setText(String.format(getString(R.string.teacher_whose_class), UserSession.getRealName()));
	}

	@Override
	public void onExecute(int requestCode, String responseStr)
	{
		if(getActivity() == null || isDetached())
		{
			return;
		}
		hideLoading();
		// A new AppraiseModel() is the fallback passed to JsonUtils, and the checks below expect
		// getDatainfo() and getClasses() to be non-null.
		appraiseModel = JsonUtils.fromJson(responseStr, AppraiseModel.class, new AppraiseModel());

		if (requestCode == ApiUrls2.attendTotalRequest)
		{
			if (appraiseModel.getCode() == 0)
			{
				// An empty class list reports false to the host only if nothing is shown yet, so a
				// later empty reply keeps the old rows and sends no callback.
				if (appraiseModel.getDatainfo().getClasses().size() > 0)
				{
					classes.clear();
					classes.addAll(appraiseModel.getDatainfo().getClasses());
					adapter.notifyDataSetChanged();
					// TeachersList reads this school id back from UserSession when it loads
					// teachers.
					UserSession.setSchoolId(appraiseModel.getDatainfo().getTeacher().getSchoolid());
					if(activityCallback != null)
					{
						activityCallback.onClassesLoaded(true);
					}
				}else if(activityCallback != null && classes.size() <= 0){
					activityCallback.onClassesLoaded(false);
				}
			}
			else
			{
				showRetryDialog();
			}
		}
	}

	@Override
	public void onNetworkError(int requestCode)
	{
		if(getActivity() == null || isDetached())
		{
			return;
		}
		// 网络错误
		hideLoading();
		if (ApiUrls2.attendTotalRequest == requestCode)
		{
			showRetryDialog();
		}
	}

	@Override
	public void onError(int requestCode, VolleyError error)
	{
		if(getActivity() == null || isDetached())
		{
			return;
		}
		hideLoading();
		if (ApiUrls2.attendTotalRequest == requestCode)
		{
			showRetryDialog();
		}
	}

	/**
	 * The dialog ignores back and outside touches, so the user must either retry, which repeats
	 * the load with the spinner, or exit, which finishes the host activity.
	 */
	private void showRetryDialog()
	{
		ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getActivity());
		builder.setShowPositive(true);
		builder.setShowCancel(true);
		builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				getActivity().finish();
			}
		});
		builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				showLoading(false);
				presenter.loadClasses(ClassListFragment.this);
			}
		});
		builder.setTitle(R.string.error_get_data);
		builder.setMessage(R.string.error_get_data_detail);

		ConfirmDialog confirmDialog = builder.create();
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 with result 100 closes the host and goes home, and with 101 it closes the
		// host and relaunches through AppNavigator; other results are ignored. finish only
		// schedules the close, so getActivity() still returns the host for the navigation call.
		if (requestCode == 1)
		{
			if (resultCode == 100)
			{
				getActivity().finish();
				AppNavigator.goHome(getActivity());
			}
			else if (resultCode == 101)
			{
				getActivity().finish();
				AppNavigator.launchApp(getActivity());
			}
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Only what 5 is handled, reloading the classes with the spinner; other messages do
			// nothing.
			switch (msg.what)
			{
				case 5:
				{
					showLoading(false);
					presenter.loadClasses(ClassListFragment.this);
					break;
				}
			}
		}
	};

	/**
	 * Called with true after a non-empty class list is shown, and with false when a successful
	 * reply has no classes and none were shown before.
	 */
	public interface ClassLoadListener
	{
		void onClassesLoaded(boolean has);
	}
}
