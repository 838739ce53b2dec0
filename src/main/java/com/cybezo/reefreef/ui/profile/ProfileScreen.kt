/*
 * Profile tab UI driven by ProfileViewModel's state flows. A LazyColumn holds the login card
 * followed by one row per scan record, and the SMS login and logout dialogs appear while their
 * view-model flags are true. Every button writes back to the view model, either by setting a
 * flow's value or by calling one of its methods, and the screen follows those flows on the next
 * recomposition. The WeChat auth listener is set once for each view model instance.
 */
package com.cybezo.reefreef.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cybezo.reefreef.R

/**
 * 个人中心：登录卡片、扫描记录列表，以及短信登录和退出确认对话框
 */
@Composable
fun ProfileScreen() {
    // viewModel() scopes ProfileViewModel to the nearest ViewModelStoreOwner, so it outlives
    // recomposition.
    val viewModel: ProfileViewModel = viewModel()
    val context = LocalContext.current
    // Kept as a State rather than delegated, so userProfileCardItem reads isLoggedIn.value when
    // the card and its click handlers run, not a value captured now.
    val isLoggedIn = viewModel.isLoggedIn.collectAsState()
    val scanHistory by viewModel.scanHistory.collectAsState()
    val showSmsLogin by viewModel.showSmsLogin.collectAsState()
    val showLogoutDialog by viewModel.showLogoutDialog.collectAsState()

    // Keyed on viewModel, so this runs when the screen first composes and again only if a
    // different view model instance arrives; it keeps the context current at that moment.
    LaunchedEffect(viewModel) {
        WXAuthManager.setListener(ProfileWxAuthListener(viewModel, context))
    }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item(content = userProfileCardItem(isLoggedIn, context, viewModel))
        // Positional items(count, key, contentType, itemContent): the count follows
        // scanHistory.size, and the null key makes rows keyed by position.
        items(
            scanHistory.size,
            null,
            ProfileItemsContentType(ProfileItemsNullKey, scanHistory),
            profileItemsContent(scanHistory)
        )
    }

    // Drawn after the list in the same composition; clearing the flag removes the dialog.
    if (showSmsLogin) SmsLoginDialog(viewModel, context)

    if (showLogoutDialog) {
        // Dismissing by back or outside tap calls cancelLogout, the same as 取消.
        AlertDialog(
            onDismissRequest = { viewModel.cancelLogout() },
            title = { Text("退出登录") },
            text = { Text("确定要退出登录吗？") },
            confirmButton = { TextButton(onClick = { viewModel.confirmLogout() }) { Text("退出") } },
            dismissButton = { TextButton(onClick = { viewModel.cancelLogout() }) { Text("取消") } }
        )
    }
}

/**
 * Logged out: WeChat and phone login. Logged in: profile, settings and logout rows.
 */
@Composable
fun UserProfileCard(
    isLoggedIn: Boolean,
    onWxLogin: () -> Unit,
    onPhoneLogin: () -> Unit,
    onProfileClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onLogoutClick: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = if (isLoggedIn) "已登录" else "未登录",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            // Only one of the two button groups is shown; each logged-in row has its own callback,
            // so the caller decides what it does.
            if (isLoggedIn) {
                TextButton(onClick = onProfileClick) { Text("个人资料") }
                TextButton(onClick = onSettingsClick) { Text("设置") }
                TextButton(onClick = onLogoutClick) { Text("退出登录") }
            } else {
                Button(onClick = onWxLogin, modifier = Modifier.fillMaxWidth()) {
                    // No content description, since the text beside the icon labels the button.
                    Icon(painterResource(R.mipmap.ic_wechat), contentDescription = null, modifier = Modifier.size(20.dp))
                    Text("微信登录", modifier = Modifier.padding(start = 8.dp))
                }
                OutlinedButton(onClick = onPhoneLogin, modifier = Modifier.fillMaxWidth()) { Text("手机号登录") }
            }
        }
    }
}

/**
 * One history row: the name and date stacked on the left, and the similarity percentage in the
 * primary colour on the right.
 */
@Composable
fun ScanRecordItem(record: ScanRecord) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width left over after the percentage, so a long
        // name can't push the percentage off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = record.coralName, style = MaterialTheme.typography.bodyLarge)
            Text(text = record.date, style = MaterialTheme.typography.bodySmall)
        }
        Text(text = "${record.similarity}%", color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
private fun SmsLoginDialog(viewModel: ProfileViewModel, context: Context) {
    // Controlled fields: each keystroke writes a view-model flow, and the text shown comes back
    // from that flow.
    val phoneNumber by viewModel.phoneNumber.collectAsState()
    val verifyCode by viewModel.verifyCode.collectAsState()
    val countdown by viewModel.countdown.collectAsState()

    // Dismissing only hides the dialog; the phone number and code stay in the view model and
    // reappear when it is opened again.
    AlertDialog(
        onDismissRequest = { viewModel.showSmsLogin.value = false },
        title = { Text("手机号登录") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = phoneNumber,
                    onValueChange = { viewModel.phoneNumber.value = it },
                    label = { Text("手机号") },
                    singleLine = true
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = verifyCode,
                        onValueChange = { viewModel.verifyCode.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("验证码") },
                        singleLine = true
                    )
                    // Enabled only while countdown is 0 or less; for example, a countdown of 30
                    // keeps it disabled until the value falls to 0.
                    TextButton(
                        onClick = { viewModel.sendSmsCode(context) },
                        enabled = countdown <= 0,
                        content = smsLoginCountdownLabel(countdown)
                    )
                }
            }
        },
        confirmButton = { Button(onClick = { viewModel.handleSmsLogin(context) }) { Text("登录") } },
        dismissButton = { TextButton(onClick = { viewModel.showSmsLogin.value = false }) { Text("取消") } }
    )
}
