/*
 * Runs one HTTP request through AsyncTaskCompat, showing an optional dialog before it and
 * dismissing it afterwards. A GET sends only the URL; otherwise a non-null body is posted,
 * encrypted with the cipher first when setEncrypted(true) was called, or else the params map is
 * posted. The reply is parsed into an ApiResponse. A failure becomes a code -1 JSON string for the
 * callback and, optionally, a toast; on success the data goes to the callback, decrypted unless
 * the decrypted flag is set.
 */
package com.fenterex;

import android.app.Dialog;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UrlRequestTask extends AsyncTaskCompat {
	private String body;
	private String url;
	private Dialog dialog;
	private String method;
	private Callback callback;
	private boolean encrypted = false;
	private boolean decrypted = false;
	private boolean showToast = true;
	private StringCipher cipher = new DesCipher();
	private HashMap<String, String> params;

	public UrlRequestTask(String method, String url, String body, Callback callback, Dialog dialog) {
		this.method = method;
		this.body = body;
		this.dialog = dialog;
		this.callback = callback;
		this.url = url;
	}

	private String fetchResponse() {
		String resultValue;
		// The comparison against RequestClient.GET_METHOD is case-sensitive, and any other method,
		// null included, takes the POST path.
		if (RequestClient.GET_METHOD.equals(method)) {
			resultValue = RequestClient.get(this.url);
		} else if (this.body != null) {
			String toBody = this.body;
			if (this.encrypted) {
				// If encryption throws, the plain body is posted instead.
				try {
					toBody = cipher.encrypt(this.body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			resultValue = RequestClient.post(url, toBody);
		} else {
			resultValue = RequestClient.post(url, this.params);
		}

		return resultValue;
	}

	@Override
	final protected String doInBackground(String[] args) {
		return this.fetchResponse();
	}

	@Override
	final protected void onCancelled() {
		super.onCancelled();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	final protected void onPostExecute(String result) {
		deliverResult(result);
	}

	@Override
	final protected void onPreExecute() {
		super.onPreExecute();

		try {
			// Failures while showing the dialog are caught, so the request still runs.
			if (this.dialog != null && !this.dialog.isShowing()) {
				this.dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	@Override
	protected final void deliverResult(String result) {
		super.deliverResult(result);

		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			// Cleared after dismissal, so a later dismissal check finds no dialog.
			this.dialog = null;
		}

		ApiResponse apiResponse = JsonUtils.fromJson(result, ApiResponse.class);
		if (!apiResponse.isSuccess()) {
			if (this.showToast) {
				ToastUtil.toast(CoreData.getInstance().getContext(), apiResponse.errorMessage);
			}

			// Report the failure to the caller as a JSON object with code -1
			Map<String, Object> map = new HashMap<>();
			map.put(ResponseKeys.codeKey, -1);
			map.put(ResponseKeys.messageKey, apiResponse.errorMessage);
			this.callback.callback(new JSONObject(map).toString());
		} else {
			String data = apiResponse.data;
			if (!this.decrypted) {
				try {
					// If decryption throws, the raw data string is delivered unchanged.
					data = this.cipher.decrypt(apiResponse.data);
					this.decrypted = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			this.callback.callback(data);
		}

	}

	public final void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
}
