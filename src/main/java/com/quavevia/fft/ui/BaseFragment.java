/*
 * Base class for fragments that send protocol requests. execute shows a progress dialog, builds
 * the URL, headers and body from the request, and posts them through BaseFragmentActivity with
 * either the given handler or the default AsyncResponesHandler. The default handler logs and
 * parses the content, turns failures into toasts, and dismisses the dialog in onFinish.
 * getRequestHeaders and getRequestEntity return their input unchanged so subclasses can override
 * them. Toasts and the dialog are skipped while the fragment has no activity.
 */
package com.quavevia.fft.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.quavevia.fft.config.Config;

import java.util.Map;

import org.cj.BaseFragmentActivity;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.http.protocol._IProtocol;
import org.cj.view.MyProgressDialog;

/**
 * 所有Fragment的基类: 网络请求, 进度框, 提示; 会话保存在"sid"中
 */
public abstract class BaseFragment extends Fragment {

	private MyProgressDialog progressDialog;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current session from Config under the "sid" key with the fragment's state.
		outState.putString("sid", Config.get().getSession());
	}

	public void execute(_IProtocol req, int messageIdInProgressDialog) {
		execute(req, null, messageIdInProgressDialog);
	}

	/**
	 * 进度框在请求之前打开, 出错时关闭; handler为null时用getResponseHandler()
	 */
	public void execute(_IProtocol req, AsyncHttpResponseHandler responseHandler, int messageIdInProgressDialog) {
		buildProgressDialog(messageIdInProgressDialog);
		try {
			// The default handler is created only when none is given, so each such call gets a new
			// handler instance.
			execute(req.getRequestUrl(), getRequestHeaders(req.getHeaders()),
					getRequestEntity(req.getRequestXMLData()),
					null == responseHandler ? getResponseHandler() : responseHandler);
		} catch (Exception e) {
			// If building or posting the request throws, no handler will finish, so the dialog is
			// dismissed here.
			MyApplication.get().getLogUtil().w(e);
			dismissProgressDialog();
		}
	}

	/**
	 * 在后台线程POST请求, 应答在主线程交给handler
	 */
	public void execute(String url, Map<String, String> headers, byte[] entity,
			AsyncHttpResponseHandler handler) {
		// getActivity() must be non-null here, as its application context is passed on.
		BaseFragmentActivity.post(getActivity().getApplicationContext(), url, headers, entity, handler);
	}

	public Map<String, String> getRequestHeaders(Map<String, String> headers) {
		return headers;
	}

	public byte[] getRequestEntity(byte[] data) {
		return data;
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		return new AsyncResponesHandler();
	}

	/**
	 * -1 表示不显示进度框
	 */
	public void buildProgressDialog(int messageId) {
		if (messageId == -1 || getActivity() == null) {
			return;
		}
		// Closes any dialog still open, so only one is held at a time.
		dismissProgressDialog();
		progressDialog = new MyProgressDialog(getActivity());
		progressDialog.show(messageId);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so a second dismiss does nothing.
			progressDialog = null;
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 网络应答: onParse解析内容; 出错时提示; 进度框总会关闭
	 */
	public class AsyncResponesHandler extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(String content) {
			// An exception thrown while parsing is reported the same way as a network failure.
			try {
				onParse(content);
			} catch (Exception e) {
				onError(e);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			onError(error);
		}

		@Override
		public void onFinish() {
			// Called after success or failure, which is what guarantees the dialog is closed.
			dismissProgressDialog();
		}

		public void onParse(String content) throws Exception {
			MyApplication.get().getLogUtil().d(content);
		}

		void onError(Throwable e) {
			MyApplication.get().getLogUtil().w(e);
			// A fragment detached while the request was running shows no toast.
			if (getActivity() != null) {
				showToast(BaseFragmentActivity.errorMessage(getActivity(), e));
			}
		}
	}
}
