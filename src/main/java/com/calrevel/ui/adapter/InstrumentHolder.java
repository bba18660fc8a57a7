/*
 * Binds one instrument row of the soundfont list; the row's item view is a TextView. When the
 * adapter has a search filter, the first case-insensitive match of the filter in the name is
 * colored. A tap passes the instrument to the adapter's listener.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calrevel.model.soundfont.Instrument;
import com.calrevel.scores.R;

import java.util.Locale;

class InstrumentHolder extends RecyclerView.ViewHolder {

    Instrument instrument;

    final SoundfontInstrumentAdapter adapter;

    public InstrumentHolder(SoundfontInstrumentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bindInstrument(final Instrument instrument) {
        this.instrument = instrument;

        // The filter is read at bind time, so rows must be rebound after the adapter changes it.
        if (TextUtils.isEmpty(adapter.filter)){
            ((TextView)itemView).setText(instrument.getName());
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(instrument.getName());

            ForegroundColorSpan span = new ForegroundColorSpan(itemView.getResources().getColor(R.color.blue_calrevel));
            // Both strings are lowercased before matching; for filter "pi" and name "Piano" the
            // match starts at 0 and the span covers 0 to 2.
            int startOfMatch = instrument.getName().toLowerCase(Locale.US).indexOf(adapter.filter.toLowerCase(Locale.US));
            // A result of -1 means no match, and the name is then shown without color.
            if (startOfMatch >= 0){
                builder.setSpan(span, startOfMatch, startOfMatch + adapter.filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ((TextView)itemView).setText(builder, TextView.BufferType.SPANNABLE);
        }

        // The instrument captured here is the one from this bind, so a tap reports the row's
        // current instrument.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) adapter.listener.onInstrumentSelected(instrument);
            }
        });
    }
}
