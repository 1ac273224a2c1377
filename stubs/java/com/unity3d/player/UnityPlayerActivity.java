// Stand-in for Unity's UnityPlayerActivity (Unity can't be had): a plain Activity; UnityActivity only overrides Activity's own callbacks.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
