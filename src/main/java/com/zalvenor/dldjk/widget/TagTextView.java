/*
 * Builds the text in one SpannableStringBuilder: each tag with a space on each side and its
 * colours, a plain space after it, and then the content. The result is set as the text.
 */
package com.zalvenor.dldjk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Text led by small tags (e.g. the question type), each drawn as white words on a blue patch.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // start is read before appending, so the spans cover the tag and its padding: a
                // two-character tag at 0 spans 0..4, and the gap space at 4 stays plain.
                int start = builder.length();
                builder.append(" ").append(tag).append(" ");
                // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the tag colours.
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#3273F7")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        // Null tags or null content are skipped; with both null the text is empty.
        if (content != null) builder.append(content);
        setText(builder);
    }
}
