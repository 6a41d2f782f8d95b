// Stand-in for the Unity engine: the player view; records the messages sent to the game and shows the soft-input dialog.
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends UnityPlayerView {
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
		messages.add(new String[] { gameObject, method, message });
	}

	// Opens the soft-input dialog the game uses for text entry: an EditText with the text and an OK button.
	public void showSoftInput(String text) {
		Context context = getContext();
		RelativeLayout layout = new RelativeLayout(context);
		EditText editText = new EditText(context);
		editText.setId(View.generateViewId());
		editText.setText(text);
		layout.addView(editText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(context);
		ok.setText("OK");
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		okParams.addRule(RelativeLayout.BELOW, editText.getId());
		layout.addView(ok, okParams);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		b = dialog;
		dialog.show();
	}
}
