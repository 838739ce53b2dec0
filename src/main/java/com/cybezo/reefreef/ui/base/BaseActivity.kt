package com.cybezo.reefreef.ui.base

import androidx.activity.ComponentActivity

/**
 * 基础 Activity 类
 * 继承自 ComponentActivity
 */
class BaseActivity : ComponentActivity() {
}
