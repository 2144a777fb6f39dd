/** Stand-in for androidx core-ktx's String.toColorInt (androidx.core.graphics): parses "#RRGGBB"/"#AARRGGBB" with android.graphics.Color. */
@file:JvmName("ColorKt")

package androidx.core.graphics

inline fun String.toColorInt(): Int = android.graphics.Color.parseColor(this)
