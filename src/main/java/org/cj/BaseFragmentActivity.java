/*
 * An abstract base activity that connects screens to the shared HTTP and UI helpers. onCreate
 * hands view setup to initView. execute and post run a POST on a new thread: onStart is called on
 * the caller's thread, then the decoded reply or the exception goes through the
 * AsyncHttpResponseHandler. The inner AsyncResponesHandler parses successes with onParse and turns
 * failures into a relogin or a toast. Its onFinish closes the dialog that buildProgressDialog
 * opened.
 */
package org.cj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.cj.http.HttpUtils;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.logUtil.LogUtil;
import org.cj.view.MyProgressDialog;

/**
 * 所有界面的基类: initView, 网络请求, 进度框, 提示
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements _IBase {

	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs right after the framework's onCreate, so subclasses build their views
		// there.
		initView(savedInstanceState);
	}

	/**
	 * 在后台线程POST请求, 应答在主线程交给handler(界面已经finish也交)
	 */
	public void execute(String url, Map<String, String> headers, byte[] entity,
			AsyncHttpResponseHandler handler) {
		// The application context is what reaches the worker thread, not this activity.
		post(getApplicationContext(), url, headers, entity, handler);
	}

	public static void post(final Context context, final String url, final Map<String, String> headers,
			final byte[] entity, final AsyncHttpResponseHandler handler) {
		// onStart runs on the calling thread before the worker thread starts.
		handler.onStart();
		new Thread("http-post") {
			@Override
			public void run() {
				try {
					// The reply bytes are decoded as UTF-8. Any exception from the request or the
					// decoding is passed to sendFailure.
					byte[] data = new HttpUtils(url, headers, entity, null, context).post();
					handler.sendSuccess(new String(data, "UTF-8"));
				} catch (Exception e) {
					handler.sendFailure(e);
				}
			}
		}.start();
	}

	/**
	 * 出错时的提示: 服务器的提示, 或 org.cj 的网络错误文字
	 */
	public static String errorMessage(Context context, Throwable e) {
		// The order matters. A server message wins first. Otherwise the offline check comes before
		// the socket error types, so a timeout while offline shows the offline text. Anything else
		// gets the generic message.
		if (e instanceof ServerErrorException && e.getMessage() != null) {
			return e.getMessage();
		} else if (!HttpUtils.isConnect(context)) {
			return context.getString(R.string.no_internet);
		} else if (e instanceof SocketTimeoutException) {
			return context.getString(R.string.socket_timeout);
		} else if (e instanceof ConnectException) {
			return context.getString(R.string.connect_server_timeout);
		}
		return context.getString(R.string.oop_error);
	}

	public Map<String, String> getRequestHeaders(Map<String, String> headers) {
		// With the default isRequestHeadersAllowed, headers become null. A subclass overrides that
		// method to send them.
		return isRequestHeadersAllowed() ? headers : null;
	}

	public byte[] getRequestEntity(byte[] data) {
		return data;
	}

	public boolean isRequestHeadersAllowed() {
		return false;
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		return new AsyncResponesHandler();
	}

	/**
	 * -1 表示不显示进度框
	 */
	@Override
	public void buildProgressDialog(int messageId) {
		if (messageId == -1 || isFinishing()) {
			return;
		}
		// Any dialog already showing is closed first, so at most one exists at a time.
		dismissProgressDialog();
		progressDialog = new MyProgressDialog(this);
		progressDialog.show(messageId);
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Set to null so a second dismiss does nothing.
			progressDialog = null;
		}
	}

	@Override
	public void cancleProgressDialog() {
		dismissProgressDialog();
		// Subclasses override onDialogCancled to stop their own work when the user cancels.
		onDialogCancled();
	}

	@Override
	public void onDialogCancled() {
	}

	@Override
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络应答: onParse解析内容; 出错时提示; 进度框总会关闭
	 */
	public class AsyncResponesHandler extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(String content) {
			try {
				// An exception thrown during parsing is reported the same way as a network
				// failure.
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
			dismissProgressDialog();
		}

		public void onParse(String content) throws Exception {
			LogUtil.HLog().d(content);
		}

		void onError(Throwable e) {
			LogUtil.HLog().w(e);
			// A session timeout leads to relogin instead of a toast. Every other error is shown
			// with errorMessage.
			if (e instanceof SessionTimeoutException) {
				relogin((Exception) e);
			} else {
				showToast(errorMessage(BaseFragmentActivity.this, e));
			}
		}
	}
}
