package com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.view

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

import com.dradavia.personifyevents.presentation.ICustomView

/**
 * Shows HTML text; a tapped link goes to the props' onUrlClick instead of opening by itself. It has
 * no children, so it is ready once inflated.
 */
class NativeContentView : AppCompatTextView, ICustomView<NativeContentViewProps> {
    private var props = NativeContentViewProps()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        bindView()
    }

    override fun bindView() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun applyProps(newProps: NativeContentViewProps) {
        props = newProps
        val html = newProps.text ?: ""
        val content = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // Each link span is swapped for one that hands its address to the latest onUrlClick.
        content.getSpans(0, content.length, URLSpan::class.java).forEach { span ->
            val start = content.getSpanStart(span)
            val end = content.getSpanEnd(span)
            val flags = content.getSpanFlags(span)
            content.removeSpan(span)
            content.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    props.onUrlClick?.invoke(Uri.parse(url))
                }
            }, start, end, flags)
        }
        text = content
    }
}
