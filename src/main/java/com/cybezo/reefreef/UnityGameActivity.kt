/*
 * Runs the Unity player in an activity that logs its lifecycle under the tag cybezo. Back presses
 * finish it directly, and destruction skips the parent teardown, setting the platform's private
 * mCalled flag by reflection instead.
 */
package com.cybezo.reefreef

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.unity3d.player.UnityPlayerActivity

/**
 * 运行 Unity 游戏的 Activity。
 */
class UnityGameActivity : UnityPlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("cybezo", "UnityGameActivity onCreate")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 按返回键直接销毁 Activity
        Log.d("cybezo", "UnityGameActivity onBackPressed -> finish")
        finish()
    }

    override fun onDestroy() {
        // 不调用 super.onDestroy()，通过反射将 mCalled 设为 true，使 Framework 不报错并跳过 UnityPlayer 的销毁
        Log.d("cybezo", "UnityGameActivity onDestroy -> bypass UnityPlayer.destroy() via mCalled")
        try {
            // The lookup targets Activity itself because getDeclaredField only sees fields
            // declared on that exact class, not on subclasses.
            val field = Activity::class.java.getDeclaredField("mCalled")
            field.isAccessible = true
            field.setBoolean(this, true)
        } catch (e: Exception) {
            // A failure here is only logged, and super.onDestroy is still not called.
            Log.e("cybezo", "Failed to set mCalled via reflection", e)
        }
    }
}
