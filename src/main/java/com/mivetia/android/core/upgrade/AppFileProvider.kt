/*
 * Empty FileProvider subclass, so the app can register its own provider.
 */
package com.mivetia.android.core.upgrade

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()
