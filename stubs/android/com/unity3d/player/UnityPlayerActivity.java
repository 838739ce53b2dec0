/*
 * Stand-in for Unity's UnityPlayerActivity: the Unity engine and its angelfish scene are not
 * rebuilt here, so this activity shows a visible placeholder instead of the player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Unity 神仙鱼动画（占位）");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF0D2847);
        setContentView(placeholder);
    }
}
