/*
 * Edit text that rejects the characters <, > and & as they are typed or pasted. An InputFilter
 * checks each inserted text, shows a toast naming the banned characters and passes on the text
 * with them removed. A ChineseLengthFilter runs after it and receives the already-stripped text.
 */
package com.evledex.asrsdk.ui.dispatch.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChineseLengthFilter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.ToastUtil2;
import kotlin.text.StringsKt;

/**
 * [禁止特殊字符的编辑框]
 */
public final class BanSpecialCharEditText extends AppCompatEditText {
    /**
     * One list drives detection, removal and the toast text, so adding an entry here updates all
     * three.
     */
    public final ArrayList<String> defaultBanSpecialChars = CollectionsKt.arrayListOf(new String[]{"<", ">", "&"});

    public final String removeBannedChars(String input) {
        Iterator<String> iterator = defaultBanSpecialChars.iterator();

        String replacedString = input;
        while (iterator.hasNext()) {
            // Each pass removes every occurrence of one banned string, case-sensitively. For
            // example, a<&b becomes ab once all three passes have run.
            replacedString = StringsKt.replace(replacedString, iterator.next(), "", false);
        }

        return replacedString;
    }

    /**
     * Works on the whole source converted to a String rather than on the start and end range. Text
     * with no banned character is returned unchanged, so it is inserted as typed.
     */
    public static final CharSequence filterBannedChars(BanSpecialCharEditText this$0, CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        String convertString = charSequence.toString();
        boolean isFound = false;

        Iterator<String> iterator = this$0.defaultBanSpecialChars.iterator();
        while (iterator.hasNext()) {
            if(StringsKt.contains(convertString, iterator.next(), false)) {
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            return charSequence;
        } else {
            // For the default list the message reads 不能输入 <, >, & 特殊符号.
            ToastUtil2.show("不能输入 " + this$0.getDisplayBanSpecialChars() + " 特殊符号");
            return this$0.removeBannedChars(convertString);
        }
    }

    private final String getDisplayBanSpecialChars() {
        String defaultSpecialChars = defaultBanSpecialChars.toString();
        Intrinsics.checkNotNullExpressionValue(defaultSpecialChars, "defaultBanSpecialChars.toString()");
        // Strips the brackets from the list's toString, turning [<, >, &] into <, >, &.
        String displaySpecialChars = defaultSpecialChars.substring(1, defaultSpecialChars.length() - 1);
        Intrinsics.checkNotNullExpressionValue(displaySpecialChars, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return displaySpecialChars;
    }

    public BanSpecialCharEditText(Context context) {
        this(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public BanSpecialCharEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.editTextStyle);

        Intrinsics.checkNotNullParameter(context, "context");

        BanSpecialCharEditText editText = this;
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterBannedChars(editText, source, start, end, dest, dstart, dend);
        // setFilters replaces any filters the view already had, including one created from an XML
        // maxLength.
        this.setFilters(new InputFilter[]{inputFilter, new ChineseLengthFilter()});

    }
}
