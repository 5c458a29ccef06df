package org.cj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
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
		initView(savedInstanceState);
	}

	/**
	 * 在后台线程POST请求, 应答在主线程交给handler(界面已经finish也交)
	 */
	public void execute(final String url, final Map<String, String> headers, final byte[] entity,
			final AsyncHttpResponseHandler handler) {
		final Context context = getApplicationContext();
		handler.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data = new HttpUtils(url, headers, entity, null, context).post();
					handler.sendSuccess(new String(data, "UTF-8"));
				} catch (Exception e) {
					handler.sendFailure(e);
				}
			}
		}.start();
	}

	public Map<String, String> getRequestHeaders(Map<String, String> headers) {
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
		dismissProgressDialog();
		progressDialog = new MyProgressDialog(this);
		progressDialog.show(messageId);
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void cancleProgressDialog() {
		dismissProgressDialog();
		onDialogCancled();
	}

	@Override
	public void onDialogCancled() {
	}

	@Override
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
			if (e instanceof SessionTimeoutException) {
				relogin((Exception) e);
			} else if (e instanceof ServerErrorException && e.getMessage() != null) {
				showToast(e.getMessage());
			} else if (!HttpUtils.isConnect(BaseFragmentActivity.this)) {
				showToast(R.string.no_internet);
			} else if (e instanceof SocketTimeoutException) {
				showToast(R.string.socket_timeout);
			} else if (e instanceof ConnectException) {
				showToast(R.string.connect_server_timeout);
			} else {
				showToast(R.string.oop_error);
			}
		}
	}
}
