/*
 * Keeps the SDK's shared helpers in one place: string and theme-attribute lookup through the
 * current activity, a click shortcut, form-validity checks over text fields and check boxes, and a
 * spinning animation. Most of it manages the saved login history. That history is one JSON list,
 * encoded with LYSDKLayoutTool and stored under a single preferences key. Every change reads the
 * whole list through getHistoryData, edits the entries in memory, and writes the whole list back
 * through updateHistoryData. The last three functions load optional modules by class name and
 * return null when a module is absent.
 */
package com.obrelin.provider.common

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DSLoggerCallBack
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.provider.common.call.DSPhoneLoginCallBack
import com.obrelin.provider.common.call.LYCenterCallBack
import com.obrelin.wb.util.LYSDKLayoutTool

/**
 * Returns an empty string when BaseConstance.activity is null, so callers never get null.
 */
fun getSdkString(resId: Int): String {
    return BaseConstance.activity?.getString(resId) ?: ""
}

/**
 * 点击事件
 */
fun View.click(onClick: () -> Unit) {
    // A View holds a single click listener, so this replaces any listener set earlier.
    this.setOnClickListener {
        onClick.invoke()
    }
}


/**
 * Adds a listener to each EditText and CheckBox; views of other types are ignored. Any edit or
 * toggle re-checks the whole set. block runs when every EditText has non-blank text and every
 * CheckBox is checked; otherwise fail runs. Nothing is checked when the listeners are added, so
 * call setState to apply the starting state.
 */
fun lyViewStateChangeListener(
    block: () -> Unit,
    fail: () -> Unit,
    vararg viewList: View
) {
    viewList.forEach {
        if (it is EditText) {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    val mutableList = mutableListOf<Boolean>()
                    viewList.onEach { item ->
                        if (item is EditText) {
                            // The text is trimmed, so input of only spaces counts as empty.
                            mutableList.add(item.text.toString().trim().isNotBlank())
                        } else if (item is CheckBox) {
                            mutableList.add(item.isChecked)
                        }
                    }
                    // Example: username "abc", empty password and a checked box give [true, false,
                    // true], so fail runs.
                    if (mutableList.all {
                            it
                        }) {
                        block.invoke()
                    } else {
                        fail.invoke()
                    }
                    mutableList.clear()

                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        } else if (it is CheckBox) {
            // Runs the same check as the text watcher, this time when a box is toggled.
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                val mutableList = mutableListOf<Boolean>()
                viewList.onEach { item ->
                    if (item is EditText) {
                        mutableList.add(item.text.toString().trim().isNotBlank())
                    } else if (item is CheckBox) {
                        mutableList.add(item.isChecked)
                    }
                }
                if (mutableList.all {
                        it
                    }) {
                    block.invoke()
                } else {
                    fail.invoke()
                }
                mutableList.clear()
            }
        }

    }
}

/**
 * Runs the check once. With no EditText or CheckBox among the views, the list stays empty and
 * all() returns true, so block runs.
 */
fun setState(
    block: () -> Unit,
    fail: () -> Unit,
    vararg viewList: View
) {
    val mutableList = mutableListOf<Boolean>()
    viewList.onEach { item ->
        if (item is EditText) {
            mutableList.add(item.text.toString().trim().isNotBlank())
        } else if (item is CheckBox) {
            mutableList.add(item.isChecked)
        }
    }
    if (mutableList.all {
            it
        }) {
        block.invoke()
    } else {
        fail.invoke()
    }
    mutableList.clear()

}

/**
 * Resolves attrId against the current activity's theme and returns its resource id, or null when
 * no activity is set.
 */
fun attrId(attrId: Int): Int? {
    return BaseConstance.activity.let { activity ->
        activity ?: return@let null
        return TypedValue().let {
            activity.theme.resolveAttribute(attrId, it, true)
            it.resourceId
        }
    }
}

fun View.startAnimation() {
    // The 0.5 pivots relative to the view put the rotation centre at the middle of the view.
    val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    anim.interpolator = LinearInterpolator()
    // LinearInterpolator keeps the speed constant at one full turn per 1500 ms, and INFINITE
    // repeats it until the animation is cleared.
    anim.duration = 1500
    anim.repeatCount = Animation.INFINITE
    // This resolves to View's member startAnimation(Animation), not to this extension, because the
    // member takes the argument.
    this.startAnimation(anim)
}

//保存登录历史数据
private fun saveLoginDataForSP(value: String) {
    // Each write replaces the whole stored history under this single key.
    AppPrefsUtils.putString("HISTORY_LOGIN_DATA", value)
}

//获取登录历史数据
private fun getLoginDataForSP(): String {
    return AppPrefsUtils.getString("HISTORY_LOGIN_DATA")
}

//获取历史登录数据
fun getHistoryData(): List<LoginHistoryData>? {
    // Stays null when nothing is stored or when decoding or parsing throws.
    var historyList: List<LoginHistoryData>? = null
    val historyData = getLoginDataForSP()
    if (historyData.isNullOrBlank()) return historyList
    try {
        // Undoes the encoding done in updateHistoryData.
        var historyDataStr: String? = LYSDKLayoutTool.decode(historyData, 0)
        // A blank decode result also clears the stored value.
        if (historyDataStr.isNullOrBlank()) saveLoginDataForSP("")
        historyList = Gson().fromJson(
            historyDataStr,
            object : TypeToken<List<LoginHistoryData>>() {}.type
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return historyList
}

//查看某一条数据
fun getHistoryData(username: String): LoginHistoryData? {
    // Returns the first entry whose username matches, or null.
    getHistoryData()?.forEach { item ->
        if (item.username == username) {
            return item
        }
    }
    return null
}

//新增登录数据
fun saveAddHistory(data: LoginHistoryData) {
    // Example: stored [A, B] and a new A2 with A's username give [A2, B], with B's isLastLogin set
    // to false, so the newest login is always first.
    val newList = mutableListOf<LoginHistoryData>()
    //先加入
    newList.add(data)
    getHistoryData()?.forEach { item ->
        if (item.username != data.username) {
            // This edits the decoded copies, which are only persisted by the call below.
            item.isLastLogin = false
            newList.add(item)
        }
    }
    //保存数据到本地
    updateHistoryData(newList)
}


//删除登录数据
fun deleteHistoryData(data: LoginHistoryData) {
    // Does nothing when there is no stored history.
    val historyData = getHistoryData()
    historyData?.let { list ->
        val result = ArrayList<LoginHistoryData>().also {
            list.forEach { item ->
                if (item.username != data.username) {
                    it.add(item)
                }
            }
        }

        //保存数据到本地
        updateHistoryData(result)
    }
}

//清除token
fun clearToken(username: String) {
    // With no history, an empty list is still written back.
    val result = getHistoryData() ?: ArrayList<LoginHistoryData>()
    for (item in result) {
        if (item.username == username) {
            item.token = ""
            break
        }
    }
    //保存数据到本地
    updateHistoryData(result)
}

//清除账号密码token
fun clearTokenAndPassword(username: String) {
    val result = getHistoryData() ?: ArrayList<LoginHistoryData>()
    for (item in result) {
        if (item.username == username) {
            item.token = ""
            item.password = ""
            break
        }
    }
    //保存数据到本地
    updateHistoryData(result)
}

//更新登录数据
fun updateHistoryData(data: List<LoginHistoryData>) {
    // Serializes the whole list and overwrites what was stored; an empty list stores an encoded
    // "[]".
    val bytes = Gson().toJson(data).toByteArray()
    saveLoginDataForSP(LYSDKLayoutTool.encode(bytes))
}

//判断是否历史均录记录
fun isHaveHistoryRecord(): Boolean {
    val historyData = getHistoryData()
    historyData ?: return false
    return historyData.isNotEmpty()
}

//保持用户的真实密码
fun updatePasswordForToken(password: String) {
    val result = getHistoryData()
    // Returns without writing when there is no history.
    result ?: return
    for (item in result) {
        // Only the first entry whose token matches the current app token gets the password.
        if (BaseConstance.user_app_token == item.token) {
            item.password = password
            break
        }
    }
    updateHistoryData(result)
}

fun isPhoneConfig(): Boolean {
    var isPhone = true
    // Defaults to true when no config has been received; otherwise true only when
    // config_register_type is 1.
    if (BaseConstance.respModel != null && BaseConstance.respModel?.common_config != null) {
        isPhone = BaseConstance.respModel!!.common_config!!.config_register_type == 1
    }
    return isPhone
}

fun loadUserCenter(): LYCenterCallBack? {
    // Loads the class by reflection and calls its no-argument constructor. A missing class or a
    // failed cast gives null.
    return runCatching {
        @Suppress("UNCHECKED_CAST")
        Class.forName("com.obrelin.model.center.DSCenterManager").newInstance() as LYCenterCallBack
    }.getOrNull()
}

fun loadPhoneLoginAuth(): DSPhoneLoginCallBack? {
    return runCatching {
        @Suppress("UNCHECKED_CAST")
        Class.forName("com.obrelin.model.phone.DSPhoneLoginManager").newInstance() as DSPhoneLoginCallBack
    }.getOrNull()
}

fun loadLoggerManager(): DSLoggerCallBack? {
    return runCatching {
        @Suppress("UNCHECKED_CAST")
        Class.forName("com.longyuan.logger.DSLoggerManager").newInstance() as DSLoggerCallBack
    }.getOrNull()
}
