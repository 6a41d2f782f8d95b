// Stand-in for the Unity engine: the player's base view, holding Unity's soft-input dialog in field b.
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayerView extends FrameLayout {
	Dialog b;

	public UnityPlayerView(Context context) {
		super(context);
	}
}
