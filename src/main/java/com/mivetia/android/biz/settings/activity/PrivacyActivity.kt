/*
 * Shows one switch for the personalized setting. It is seeded from SettingsPrefs.isPersonalized,
 * and every change is written straight back through SettingsPrefs.setPersonalized. Views come from
 * getCachedView, which memoizes findViewById lookups in a lazily created map.
 */
package com.mivetia.android.biz.settings.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.SettingsPrefs
import com.mivetia.android.core.ui.widget.SwitchButton
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class PrivacyActivity : YYCheckBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            ActivityUtils2.startActivity(context, PrivacyActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun onCreate(savedInstanceState: Bundle?) {
        // The switch gets its stored state before the listener is attached, so seeding it does not
        // write the preference back.
        super.onCreate(savedInstanceState)
        (getCachedView(R.id.switchButton) as SwitchButton).setChecked(SettingsPrefs.isPersonalized())
        (getCachedView(R.id.switchButton) as SwitchButton).setOnCheckedChangeListener(CheckedChangeListener)
    }

    /**
     * A stateless singleton, so the listener keeps no reference to the activity; each toggle is
     * persisted at once, with no confirm step.
     */
    private object CheckedChangeListener : SwitchButton.OnCheckedChangeListener {
        override fun onCheckedChanged(switchButton: SwitchButton?, checked: Boolean) {
            SettingsPrefs.setPersonalized(checked)
        }
    }

    //存储视图的HashMap
    private var viewCache: HashMap<Int, android.view.View?>? = null

    public override fun getCachedView(i: Int): android.view.View? {
        if (viewCache == null) {
            viewCache = java.util.HashMap<Int, android.view.View?>()
        }
        val cachedView = (viewCache!!).get(i)
        // Null from the map covers both a miss and an id with no view, so such ids are looked up
        // again on each call.
        if (cachedView == null) {
            val view = findViewById<View>(i)
            (viewCache!!).put(i, view)
            return view
        } else {
            return cachedView
        }
    }
}
