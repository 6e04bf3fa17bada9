package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's engine activity, which is not rebuilt here: a plain Activity with no
 * engine view behind it.
 */
public class UnityPlayerActivity extends Activity {
}
