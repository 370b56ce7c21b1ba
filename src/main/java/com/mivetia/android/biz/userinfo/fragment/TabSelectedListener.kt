/*
 * Handles all three TabLayout selection callbacks with empty bodies, so tab changes trigger
 * nothing here.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.google.android.material.tabs.TabLayout

class TabSelectedListener internal constructor() : TabLayout.OnTabSelectedListener {
    
    override fun onTabSelected(tab: TabLayout.Tab) {
    }
    
    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
    
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
