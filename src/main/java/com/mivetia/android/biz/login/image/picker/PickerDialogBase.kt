/*
 * Subclasses BaseDialog, passing null as its sole constructor argument.
 */
package com.mivetia.android.biz.login.image.picker

import com.mivetia.android.core.ui.dialog.BaseDialog

class PickerDialogBase protected constructor() : BaseDialog(null)
