/*
 * Shows one list row per font name, each row drawing the same sample text in the typeface loaded
 * from the matching asset file. Row views are reused through a holder kept in the view tag, so the
 * text view is looked up only once per inflated row.
 */
package com.my.animatedstoryforinsta.videoediting.textediting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FontsAdapter extends ArrayAdapter<String> {
        private final LayoutInflater inflater;
        private final Context cntx;
        private final List<String> fontNames;
        private final String enterText;

        public FontsAdapter(Context context, List<String> fontNames, String enterText) {
            // The resource id 0 is not used for layout, since getView inflates its own row; the
            // passed list gives the row count.
            super(context, 0, fontNames);
            this.inflater = LayoutInflater.from(context);
            this.cntx = context;
            this.fontNames = fontNames;
            this.enterText = enterText;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                // A reused row already carries its holder from when it was first inflated.
                holder = (ViewHolder) view.getTag();
            }
            // The asset path is built from the name at this position, so "Roboto" becomes
            // "fonts/Roboto.ttf"; a missing file fails here on each bind.
            holder.textView.setTypeface(Typeface.createFromAsset(this.cntx.getResources().getAssets(), "fonts/" + this.fontNames.get(position) + ".ttf"));
            // Only the typeface differs between rows; the text is always enterText.
            holder.textView.setText(this.enterText);
            return view;
        }

        private static class ViewHolder {
            TextView textView;

            ViewHolder(View view) {
                this.textView = view.findViewById(android.R.id.text1);
            }
        }
    }
