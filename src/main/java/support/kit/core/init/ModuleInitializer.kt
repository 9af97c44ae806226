/*
 * init must run before context is read; until then, lateinit access throws
 * UninitializedPropertyAccessException.
 */
package support.kit.core.init

import android.app.Application
import android.content.Context

/**
 * Keeps the application context for the helpers that have no other (toasts).
 */
object ModuleInitializer {
    lateinit var context: Context

    fun init(application: Application) {
        context = application.applicationContext
    }
}
