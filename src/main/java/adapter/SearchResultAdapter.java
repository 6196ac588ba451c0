/*
 * The rows of the POI search's drop-down: one text row per matching POI, its name after the
 * scene's name with the query in bold; with no match it lists the popular POIs instead. A tap on
 * a row goes to the click listener with the row's tag set to its MapPoIInfo.
 */
package adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.insightar.navig.MapPoIInfo;
import com.talvaro.insight.comlibs.utils.DisplayUtil;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one row list that setData replaces as a whole; each bind then rebuilds the row's text and
 * tag from it. setData sends no change notification, so the caller refreshes the adapter after it.
 * Every row is one plain TextView made in code that shares a single click listener, so the
 * listener identifies the row only by its tag.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.RowHolder> {
    private final View.OnClickListener clickListener;
    private final List<MapPoIInfo> rows = new ArrayList<>();
    private String sceneName;
    private String query;

    public SearchResultAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(String sceneName, List<MapPoIInfo> matches, String query, List<MapPoIInfo> popular) {
        // A null scene name becomes empty, so the concatenation in binding never shows "null" and
        // the bold offset stays correct.
        this.sceneName = sceneName == null ? "" : sceneName;
        this.query = query;
        rows.clear();
        // An empty match list falls back to the popular list; if both are null the rows stay
        // empty.
        if (matches != null && !matches.isEmpty()) {
            rows.addAll(matches);
        } else if (popular != null) {
            rows.addAll(popular);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int padding = DisplayUtil.dpToPx(parent.getContext(), 12);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(parent.getContext().getColor(R.color.insight_search_text_color));
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is set once per created view, not per bind, since every row shares it.
        text.setOnClickListener(clickListener);
        return new RowHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        MapPoIInfo poi = rows.get(position);
        String name = poi.getProperties() == null || poi.getProperties().getName() == null ? "" : poi.getProperties().getName();
        SpannableString text = new SpannableString(sceneName + name);
        // Only the first case-sensitive occurrence is bolded, searched in the name alone; for
        // example, scene "Mall", name "Gate A" and query "A" give at 5, and the span covers 9 to
        // 10 of "MallGate A".
        int at = TextUtils.isEmpty(query) ? -1 : name.indexOf(query);
        if (at >= 0) {
            int start = sceneName.length() + at;
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.text.setText(text);
        // The tag is reset on every bind because holders are recycled across positions.
        holder.text.setTag(poi);
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
