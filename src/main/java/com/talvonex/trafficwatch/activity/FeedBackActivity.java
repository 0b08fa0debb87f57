/*
 * Builds the feedback screen and performs the blocking form POST used to send it. onCreate first
 * looks up the email, advice and count views, and only then attaches the back, submit and
 * text-change listeners, so those views are set before any listener can fire. Each listener is
 * given this activity, and the fields are package-visible so classes in this package can reach
 * them. postFeedback does network I/O and must stay off the main thread.
 */
package com.talvonex.trafficwatch.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.talvonex.trafficwatch.R;

/**
 * 意见反馈：邮箱、意见（5~200字）和字数，提交由FeedBackSubmitListener经FeedbackTask完成。
 */
public class FeedBackActivity extends BaseActivity {
	EditText emailEdit;
	EditText adviceEdit;
	TextView countText;
	/**
	 * Not assigned in onCreate.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		emailEdit = (EditText) findViewById(R.id.feedback_email_edit);
		adviceEdit = (EditText) findViewById(R.id.feedback_advice_edit);
		countText = (TextView) findViewById(R.id.feedback_count_text);
		findViewById(R.id.back_button).setOnClickListener(new FeedBackBackListener(this));
		findViewById(R.id.feedback_submit_button).setOnClickListener(new FeedBackSubmitListener(this));
		adviceEdit.addTextChangedListener(new FeedBackTextWatcher(this));
	}

	/**
	 * Posts params as a UTF-8 form to url and parses the reply as JSON. Runs on FeedbackTask's
	 * worker thread; any failure is thrown to it.
	 */
	JSONObject postFeedback(String url, Map params) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Object key : params.keySet()) {
			pairs.add(new BasicNameValuePair((String) key, (String) params.get(key)));
		}
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		// The reply body must be a JSON object, or the JSONObject constructor throws
		// JSONException.
		return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
	}
}
