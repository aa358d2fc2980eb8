/*
 * Static forwarding helpers that each make one call, either reading a drawable's layout direction,
 * looking up a per-class cached value or building a StringJoiner, and return its result unchanged.
 */
package okio

import java.util.StringJoiner
import kotlinx.coroutines.internal.`ClassValueCtorCache$cache$1`
import me.zhanghai.android.materialprogressbar.internal.DrawableContainerCompat

object NioSystemFileSystemExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun getLayoutDirection(drawableContainerCompat: DrawableContainerCompat): Int {
        return drawableContainerCompat.getLayoutDirection()
    }

    @JvmStatic
    fun getValue(
        cache: `ClassValueCtorCache$cache$1`?,
        clazz: Class<*>?,
    ): Any? {
        // The !! throws NullPointerException when cache is null, so callers must pass a non-null
        // cache although the parameter type allows null.
        return cache!!.get(clazz)
    }

    @JvmStatic
    fun newStringJoiner(
        delimiter: CharSequence?,
        prefix: CharSequence?,
        suffix: CharSequence?,
    ): StringJoiner {
        return StringJoiner(delimiter, prefix, suffix)
    }
}
