/*
 * Renders feedback question items in a RecyclerView and tracks which one is highlighted. The
 * adapter holds its own list, filled only by setFeedBackList. Each bound holder shows the item's
 * name; when tapped, it stores its position in activeIndex and hands the item to the listener. The
 * listener's notifyDataSetChanged call then makes every holder rebind and recolour against the new
 * activeIndex.
 */
package com.obdedor.wanwupai.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.FeedBackQuestionItem;
import com.obdedor.wanwupai.listeners.IFeedBackQuestionSelectListener;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Context mContext;
    private List<FeedBackQuestionItem> _models;
    ViewGroup _adContainer;
    IFeedBackQuestionSelectListener _listener;
    /**
     * -1 means nothing is highlighted. It is a position rather than an item, so it keeps the same
     * index when the list is replaced.
     */
    int activeIndex = -1;

    public FeedBackAdapter(Context context, List<FeedBackQuestionItem> models, IFeedBackQuestionSelectListener listener) {
        mContext = context;
        _listener = listener;
    }

    /**
     * Replaces the contents with a copy of models, and a null argument leaves the list as it was.
     * The list is created on the first call, so getItemCount returns 0 before then.
     */
    public void setFeedBackList(List<FeedBackQuestionItem> models) {
        if (models == null) {
            return;
        }
        if (_models != null) {
            _models.clear();
        }
        if (_models == null) {
            _models = new ArrayList<>();
        }
        _models.addAll(models);
    }

    @Override
    public int getItemCount() {
        if (_models == null) {
            return 0;
        }
        return _models.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.feedback_question_list_item, parent, false);
        return new FeedbackQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setAdContainer(_adContainer);
        holder.onBind(_models.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot and not the item in it.
        return position;
    }

    public class FeedbackQuestionHolder extends CommonViewHolder<FeedBackQuestionItem> {
        private View _itemView;
        private TextView _label;
        private ImageView _iconView;
        private String tabSelectedTextColor = "#FF000000";
        private String tabUnSelectTextColor = "#FF939393";

        public FeedbackQuestionHolder(View view) {
            super(view);
            view.getContext();
            _label = view.findViewById(R.id.name);
        }

        @Override
        public void onBind(final FeedBackQuestionItem model, final int position) {
            this._label.setText(model.name);
            // The position is captured at bind time, so a tap stores the index from this holder's
            // latest bind.
            this.itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    activeIndex = position;
                    if (_listener != null) {
                        _listener.onSelect(model, position);
                    }
                    return true;
                }
            });
            // Only the holder at activeIndex gets the dark text and the selected background; every
            // other holder is reset to grey and unselected, which clears colours left over on
            // recycled views.
            if (activeIndex == position) {
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
                _label.setBackgroundResource(R.drawable.feedback_question_item_bg_selected);
            } else {
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _label.setBackgroundResource(R.drawable.feedback_question_item_bg_unselect);
            }
        }
    }
}
