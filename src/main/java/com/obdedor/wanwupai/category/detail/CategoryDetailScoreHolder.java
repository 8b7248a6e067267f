/*
 * Binds one row of the score list: a rank badge, the brand title, and the score both as text and
 * as a bar out of 1000, with a distinct colour set for the top three ranks. create() inflates the
 * row and passes the style and action listener to the constructor, and onBind fills every view
 * from the bean and its position.
 */
package com.obdedor.wanwupai.category.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.utils.MResource;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailScoreHolder extends CommonViewHolder<RankDetailBean> {
    private static final String TAG = "CategoryDetailScoreHolder";

    private TextView _nameLabel;
    private TextView _nameEnLabel;
    private TextView _scoreLabel;
    private ProgressBar _scoreProgressBar;
    private ImageView _indexLabel;

    private List<TextView> _tagViewCache = new ArrayList<>();

    Context _ctx;
    int _style;
    ICategoryActionListener _switchListener;


    public CategoryDetailScoreHolder(View itemView, int style, ICategoryActionListener listener) {
        super(itemView);
        _style = style;
        _switchListener = listener;
        _ctx = itemView.getContext();

        _indexLabel = itemView.findViewById(R.id.item_number_order);
        _scoreProgressBar = itemView.findViewById(R.id.pb_score);
        _nameLabel = itemView.findViewById(R.id.item_brand_name);
        _nameEnLabel = itemView.findViewById(R.id.item_brand_name_en);
        _scoreLabel = itemView.findViewById(R.id.item_brand_score);

        // The maximum of 1000 matches the ×100 scaling in onBind, so a score of 10 fills the bar.
        _scoreProgressBar.setMax(1000);
    }

    public static CategoryDetailScoreHolder create(Context context, ViewGroup parent, int style, ICategoryActionListener listener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.category_detail_list_item_rank_score, parent, false);
        return new CategoryDetailScoreHolder(itemView, style, listener);
    }

    @Override
    public void onBind(RankDetailBean item, int position) {

        View rootView = itemView;

        Context context = rootView.getContext();

        // the first ten ranks have numbered badges, the rest share one
        if (position < 10) {
            // Badges are looked up by resource name at run time: position 0 loads
            // category_score_1, and position 9 loads category_score_10.
            int idByName = MResource.getIdByName(_ctx, "mipmap", "category_score_" + (position + 1));
            _indexLabel.setImageResource(idByName);
        } else {
            int idByName = MResource.getIdByName(_ctx, "mipmap", "category_score");
            _indexLabel.setImageResource(idByName);
        }

        _nameLabel.setText(item.getTitle());

        // Multiplying by 100 lets hundredths of the score move the bar; a score of 7.5 gives 750
        // of 1000.
        double score = item.getHaopin() * 100.0F;
        // The cast truncates, so 8.47 × 100 = 846.99… becomes 846.
        int progress = (int) score;
        _scoreProgressBar.setProgress(progress);

        _scoreLabel.setText(String.valueOf(item.getHaopin()));
        // Only the top three get their own text colour and bar drawable; every other row sets the
        // shared ones, which also undoes a top-three look left on a recycled holder.
        if (position == 0) {
            _scoreLabel.setTextColor(context.getResources().getColor(R.color.rank_score_bar_1));
            _scoreProgressBar.setProgressDrawable(context.getDrawable(R.drawable.classify_detail_score_progressbar_style_1));

        } else if (position == 1) {
            _scoreLabel.setTextColor(context.getResources().getColor(R.color.rank_score_bar_2));
            _scoreProgressBar.setProgressDrawable(context.getDrawable(R.drawable.classify_detail_score_progressbar_style_2));

        } else if (position == 2) {
            _scoreLabel.setTextColor(context.getResources().getColor(R.color.rank_score_bar_3));
            _scoreProgressBar.setProgressDrawable(context.getDrawable(R.drawable.classify_detail_score_progressbar_style_3));

        } else {

            _scoreLabel.setTextColor(context.getResources().getColor(R.color.rank_score_bar));
            _scoreProgressBar.setProgressDrawable(context.getDrawable(R.drawable.classify_detail_score_progressbar_style));
        }
    }


}
