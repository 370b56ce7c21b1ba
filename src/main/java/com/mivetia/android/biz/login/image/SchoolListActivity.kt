/*
 * Shows a list of schools loaded from SchoolService and leads the user through three picks: a
 * school, then a college, then an entry year. Tapping a school item runs showCollegeDialog, which
 * stores the bean. Confirming a college opens the year picker. Confirming a year builds a
 * UniversityInfo from the stored fields and finishes with RESULT_OK. The two listener classes
 * write straight into the activity's private fields, so the stored school and college must be set
 * before the year is confirmed. Callers launch the activity through Launcher.start and read the
 * "school" extra from the result.
 */
package com.mivetia.android.biz.login.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.util.Pair
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.biz.login.image.bean.UniversityInfo
import com.mivetia.android.biz.login.image.picker.WheelPickerDialog
import com.mivetia.android.biz.login.image.vo.SchoolViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.LoadingRecyclerLayout
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import java.util.ArrayList

class SchoolListActivity : YYCheckBackActivity() {

    /**
     * Set when a school item is tapped and read only by YearSelectListener when it builds the
     * result.
     */
    private var university: UniversityBean? = null
    private var collegeIndex = 0
    private var yearIndex = 0

    private var searchText: String? = ""
    /**
     * Filled by CollegeSelectListener from the picked entry, so index 1 gives the second of the
     * four names. It stays empty until then.
     */
    private var collegeName = ""
    /**
     * Filled by YearSelectListener from the year list, so index 0 gives "2010". It is passed into
     * UniversityInfo as a string.
     */
    private var year = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_school_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    /**
     * Sets up the LoadingRecyclerLayout: the empty view and its report button, retry on error, the
     * data source, how UniversityBean items become views and what a click on one does. It then
     * starts the first load.
     */
    private fun initView() {
        val recycler_view = findViewById<LoadingRecyclerLayout>(R.id.recycler_view)
        findViewById<EditText>(R.id.search_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchText = s?.toString()?.trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        recycler_view.setPreload(false)
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER)
        recycler_view.setEmptyView(R.layout.school_list_empty_view)
        recycler_view.setReloadStatus(true)
        recycler_view.setUseFullOfItemOnShowFooter(false)
        // The empty view is inflated lazily from a stub, so the report button can only get its
        // listener in the inflate callback.
        recycler_view.emptyViewStub.setOnInflateListener(ReportInflateListener)
        recycler_view.setErrorViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the error view reloads the list through the same data getter, then
                // reports the click for tracking.
                recycler_view.loadData(true)
                AopAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // The schools come in one page from SchoolService; flag 2 tells the layout no page follows.
        recycler_view.setDataGetter {
            // Each response goes through ResponseValidator.validate before its data is paired with
            // the flag.
            SchoolService.getInstance().getSchoolList()
                .map { ResponseValidator.validate(it); Pair<Int, List<*>>(2, it.data) }
        }
        // CreateVoFunction passes each UniversityBean to SchoolViewObjectFactory to build its
        // SchoolViewObject.
        recycler_view.registerViewObjectFactory(
            UniversityBean::class.java, CreateVoFunction(SchoolViewObjectFactory))
        // Clicks tagged vo_action_click_school on a UniversityBean item reach showCollegeDialog
        // with that bean.
        recycler_view.registerActionHandler(
            R.id.vo_action_click_school, UniversityBean::class.java,
            ::showCollegeDialog)

        // Starts the first load; it must come after the data getter, creator and delegate are registered.
        recycler_view.refresh()
    }


    /**
     * Remembers the tapped school, then offers a wheel of four fixed college names. The same list
     * goes to CollegeSelectListener, so the confirmed index maps back to a name.
     */
    private fun showCollegeDialog(context: Context, index: Int, bean: UniversityBean, data: ViewObject<*>) {
        university = bean
        val selectList: ArrayList<String> = ArrayList()
        selectList.add("人物形象设计")
        selectList.add("商学院")
        selectList.add("外语系")
        selectList.add("计算机系")
        val dialog = WheelPickerDialog(
            context, getString(R.string.login_select_college), selectList,
            CollegeSelectListener(selectList, this, context))
        dialog.show()
    }


    /**
     * Reached only from CollegeSelectListener.onConfirm, so it runs after a college is chosen. The
     * list holds eleven years, so index 0 is 2010 and index 10 is 2020.
     */
    private fun showYearPicker() {
        val selectList: ArrayList<String> = ArrayList()
        selectList.add("2010")
        selectList.add("2011")
        selectList.add("2012")
        selectList.add("2013")
        selectList.add("2014")
        selectList.add("2015")
        selectList.add("2016")
        selectList.add("2017")
        selectList.add("2018")
        selectList.add("2019")
        selectList.add("2020")
        val dialog = WheelPickerDialog(
            this, getString(R.string.login_school_enter_year), selectList,
            YearSelectListener(selectList, this, selectList))
        dialog.show()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object Launcher {

        /**
         * Starts the activity for a result, so the caller gets the chosen UniversityInfo back
         * under requestCode.
         */
        fun start(context: Context, requestCode: Int) {
            ActivityUtils2.startActivityForResult(
                context,
                Intent(context, SchoolListActivity::class.java),
                requestCode
            )
        }
    }

    class CollegeSelectListener(
        private val selectList: ArrayList<String>,
        private val activity: SchoolListActivity,
        private val context: Context
    ) : WheelPickerDialog.OnWheelSelectListener {
        /**
         * Cancelling only closes the dialog. The stored school remains, and no year picker opens.
         */
        override fun onCancel(dialog: WheelPickerDialog?) {
            dialog?.dismiss()
        }

        /**
         * Closes the dialog first, records the college on the activity, then opens the year
         * picker.
         */
        override fun onConfirm(dialog: WheelPickerDialog?, index: Int) {
            dialog?.dismiss()
            activity.collegeIndex = index
            activity.collegeName = selectList[index]
            activity.showYearPicker()
        }
    }

    class YearSelectListener(
        private val selectList: ArrayList<String>,
        private val activity: SchoolListActivity,
        private val years: ArrayList<String>
    ) : WheelPickerDialog.OnWheelSelectListener {
        /**
         * Cancelling the year leaves the activity open, and this listener sets no result, so the
         * user can tap a school again.
         */
        override fun onCancel(dialog: WheelPickerDialog?) {
            dialog?.dismiss()
        }

        /**
         * Last step of the flow: stores the year, returns the school, college and year to the
         * caller, and closes the activity.
         */
        override fun onConfirm(dialog: WheelPickerDialog?, index: Int) {
            dialog?.dismiss()
            activity.yearIndex = index
            activity.year = selectList[index]
            // hands the chosen school, college and year back to the caller
            val intent = Intent()
            // The fields of university are read with safe calls, so if no school was stored the
            // info is still built with a null id, icon and name.
            val info = UniversityInfo(activity.university?.id, activity.university?.icon,
                activity.university?.university,
                activity.collegeName, activity.year)
            // The caller reads the result under the "school" key.
            intent.putExtra("school", info)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
