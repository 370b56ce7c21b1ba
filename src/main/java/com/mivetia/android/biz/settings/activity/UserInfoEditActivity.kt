/*
 * onCreate fills the four rows from the signed-in user and wires each row's tap. The name and
 * description editors are separate screens, and this screen only shows the text they return.
 * Gender and birthday go through save: it posts the field, and only on status 200 does it change
 * the user object, persist it and redraw every row. Any successful change sets RESULT_OK.
 */
package com.mivetia.android.biz.settings.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import autodispose2.AutoDispose
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.GENDER_FEMALE
import com.mivetia.android.biz.login.bean.GENDER_MALE
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.UserEditApi
import com.mivetia.android.biz.settings.e.GenderPickDialog
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.checkitem.PreferenceItem
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 编辑资料 (route "/userEdit"): its rows open the name and description editors and the gender
 * picker, and pick the birthday. Gender and birthday are posted through UserEditApi; each saved
 * change is kept on the signed-in user and the caller gets RESULT_OK.
 */
class UserInfoEditActivity : YYCheckBackActivity() {

    companion object {
        /**
         * These codes tell the two editors' results apart in onActivityResult.
         */
        private const val REQUEST_NAME = 1
        private const val REQUEST_DESC = 2

        @JvmStatic
        fun start(context: Context, requestCode: Int) {
            // Started for a result under the caller's request code, so the caller receives the
            // RESULT_OK this screen sets.
            ActivityUtils2.startActivityForResult(context, Intent(context, UserInfoEditActivity::class.java), requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user can be null; then the rows show empty or null summaries.
        showUser(AccountProvider.getAccount().user)
        findViewById<PreferenceItem>(R.id.nickNamePi).setOnClickListener {
            UserNameEditActivity.start(this, REQUEST_NAME)
        }
        findViewById<PreferenceItem>(R.id.descPi).setOnClickListener {
            UserDescriptionEditActivity.start(this, REQUEST_DESC)
        }
        findViewById<PreferenceItem>(R.id.genderPi).setOnClickListener {
            GenderPickDialog(this, Consumer { gender -> postGender(gender) }).show()
        }
        findViewById<PreferenceItem>(R.id.birthdayPi).setOnClickListener { pickBirthday() }
    }

    private fun showUser(user: User?) {
        findViewById<PreferenceItem>(R.id.nickNamePi).setSummary(user?.nickName)
        findViewById<PreferenceItem>(R.id.descPi).setSummary(user?.userDesc)
        findViewById<PreferenceItem>(R.id.genderPi).setSummary(
            when (user?.gender) {
                GENDER_MALE -> getString(R.string.gender_male)
                GENDER_FEMALE -> getString(R.string.gender_female)
                else -> ""
            }
        )
        findViewById<PreferenceItem>(R.id.birthdayPi).setSummary(user?.birthday)
    }

    /** The editors return the saved text as "extra_name" / "extra_desc". */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor, or one that returns no data, leaves both the rows and the result
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // Only the row's summary changes here; the user object is not touched on this screen.
            REQUEST_NAME -> findViewById<PreferenceItem>(R.id.nickNamePi).setSummary(data.getStringExtra("extra_name"))
            REQUEST_DESC -> findViewById<PreferenceItem>(R.id.descPi).setSummary(data.getStringExtra("extra_desc"))
        }
        setResult(RESULT_OK)
    }

    private fun pickBirthday() {
        // "1999-07-15" parses to [1999, 7, 15]. Any non-numeric part is dropped, so "1999-x-15"
        // leaves two parts and the picker opens at 2000-01-01.
        val parts = AccountProvider.getAccount().user?.birthday?.split("-")?.mapNotNull { it.toIntOrNull() }
        val (year, month, day) = if (parts != null && parts.size == 3) parts else listOf(2000, 1, 1)
        // DatePickerDialog counts months from 0, hence month - 1 on the way in and m + 1 on the
        // way out: picking 5 March 1999 gives m = 2 and "1999-03-05".
        DatePickerDialog(this, { _, y, m, d ->
            val birthday = "%04d-%02d-%02d".format(y, m + 1, d)
            // The new birthday is set on the user only after the server accepts it.
            save(UserEditApi.getApi().postBirthDay(birthday)) { user -> user.birthday = birthday }
        }, year, month - 1, day).show()
    }

    private fun postGender(gender: Int) {
        // The picked gender is applied to the user only after a successful post.
        save(UserEditApi.getApi().postGender(gender)) { user -> user.gender = gender }
    }

    /** Posts one field; on success applies it to the signed-in user, keeps and shows it. */
    private fun save(request: Observable<BaseResponse<JsonObject>>, apply: (User) -> Unit) {
        // Tied to this activity's lifecycle, so an answer that arrives after the screen ends is
        // not delivered.
        request.subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(lifecycleProvider))
            .subscribe({ response ->
                if (response.status != 200) {
                    ToastUtils.showToast(R.string.toast_net_error)
                    return@subscribe
                }
                val user = AccountProvider.getAccount().user
                // With no signed-in user nothing is applied or persisted, yet the rows are still
                // redrawn and RESULT_OK is still set.
                if (user != null) {
                    apply(user)
                    AccountProvider.getAccount().persistUser(user)
                }
                showUser(user)
                setResult(RESULT_OK)
            }, {
                ToastUtils.showToast(R.string.toast_net_error)
            })
    }
}
