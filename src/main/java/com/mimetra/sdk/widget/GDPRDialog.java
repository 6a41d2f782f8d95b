/*
 * Shows a consent dialog that loads a terms page in a WebView and reports each button choice to
 * the server. The left button opens an exit confirmation whose exit button ends the process, and
 * that click reports state "0". The right button works in two steps tracked by disStatus. The
 * first press restyles the title and loads the privacy page, and the second press dismisses the
 * dialog and saves the terms state as 0. Both presses report "1".
 */
package com.mimetra.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;

import org.json.JSONObject;

public class GDPRDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private WebView webView;
	private LinearLayout dialogTitle;
	private TextView privacyTv;
	/**
	 * It is 1 while the terms page is shown and becomes 2 once the privacy page has been loaded.
	 */
	private int disStatus = 1;

	public GDPRDialog(Context context) {
		super(context, Resource.getStyleId(context, "MyDialog"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Neither the back key nor a touch outside can close the dialog, so the user has to pick a
		// button.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		setContentView(Resource.getLayoutId(mContext, "sdk_gdpr_dialog"));
		webView = findViewById(Resource.getId(mContext, "gdpy_content"));
		dialogTitle = findViewById(Resource.getId(mContext, "dialog_title"));
		privacyTv = findViewById(Resource.getId(mContext, "privacy_text"));
		findViewById(Resource.getId(mContext, "dialog_btn_left")).setOnClickListener(this);
		findViewById(Resource.getId(mContext, "dialog_btn_right")).setOnClickListener(this);
		// The dialog background shows behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings();
		initData();
	}

	private void initData() {
		webView.loadUrl("https://help.example/about/protocol");

	}

	@Override
	public void onClick(View v) {
		// Stays empty if the click came from neither button, and in that case an empty state is
		// reported.
		String state = "";
		if (Resource.getId(mContext, "dialog_btn_left") == v.getId()) {
			final CustomDialog exitDialog = new CustomDialog(mContext, Resource.getStyleId(mContext, "MyDialog"));
			exitDialog.showDialog(Resource.getLayoutId(mContext, "exit_confirm_dialog"), new CustomDialog.ICustomDialog() {

				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					return false;
				}

				@Override
				public void showWindowDetail(Window window) {
					Button backBtn = window.findViewById(Resource.getId(mContext, "dialog_btn_right"));
					backBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							exitDialog.dismissDialog();
						}
					});

					Button exitBtn = window.findViewById(Resource.getId(mContext, "dialog_btn_left"));
					exitBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ends the whole app process immediately.
							System.exit(0);
						}
					});

				}
			});
			// Set as soon as the confirmation appears, before the user chooses between exiting and
			// going back.
			state = "0";
		} else if (Resource.getId(mContext, "dialog_btn_right") == v.getId()) {
			if (1 == this.disStatus) {
				dialogTitle.setBackgroundResource(Resource.getDrawableId(mContext, "sdk_gdpr_title2"));
				privacyTv.setTextColor(Color.WHITE);
				webView.loadUrl("https://help.example/about/privacy");
				this.disStatus = 2;
			} else {
				if (isShowing()) {
					CommonUtils.dismissWithCheck(this);
				}
				ApplicationPrefUtils.setLTermsState(mContext, 0);
			}
			state = "1";
		}

		// Both result callbacks are empty, so a failed report has no effect on the dialog.
		BussinessCallsUtils.reportGameGDPRStatus(mContext, state, new NetUtil.DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject response) {

			}

			@Override
			public void callbackError(String error) {

			}
		});
	}

}
