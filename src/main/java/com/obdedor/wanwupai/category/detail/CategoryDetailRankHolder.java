/*
 * Binds one ranked brand row: name, description, score, place, icon, opening time, website, phone,
 * a rank badge, and up to three goods with picture, name and price. onBind first hides the three
 * goods slots and clears their pictures, then reveals one slot per goods item, so slots beyond the
 * current brand's goods count stay hidden on a recycled row. Tapping a goods slot calls the
 * listener set through setDirectPlatformWithIdListener with type 2 and that item's click value.
 * setExpandText keeps its state in expandStatus: it measures the description once, then toggles it
 * between three lines and full length with the arrow icon.
 */
package com.obdedor.wanwupai.category.detail;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.listeners.IDirectPlatformWithIdListener;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailRankHolder extends CommonViewHolder<RankDetailBean> {
    private static final String TAG = "CategoryDetailRankHolder";

    private TextView _nameLabel;
    private TextView _placeLabel;
    private TextView _scoreLabel;
    private ImageView _brandIcon;
    private TextView _brandDesLabel;
    private ImageView _expandView;

    private TextView _title1Label;
    private TextView _title2Label;
    private TextView _title3Label;
    private ImageView _brandPic1;
    private ImageView _brandPic2;
    private ImageView _brandPic3;
    private TextView _price1Label;
    private TextView _price2Label;
    private TextView _price3Label;
    private LinearLayout _price1Layout;
    private LinearLayout _price2Layout;
    private LinearLayout _price3Layout;

    private TextView _timeLabel;
    private TextView _urlLabel;
    private TextView _tellLabel;


    private ImageView _indexImageView;

    private TextView _indexView;

    private IDirectPlatformWithIdListener _switchListener;

    /**
     * Starts at STATE_UNKNOW (-1) until setExpandText measures the text, then holds one of the
     * three states below. onBind does not reset it, so it belongs to the holder rather than to a
     * bound item.
     */
    private int expandStatus = -1;
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    /**
     * Line limit for the collapsed description; setExpandText compares the measured line count
     * against it, so a four-line text counts as overflowing and a three-line one does not.
     */
    private final int MAX_LINE_COUNT = 3;

    private List<TextView> _tagViewCache = new ArrayList<>();

    Context _ctx;
    int _style;

    public CategoryDetailRankHolder(Context context, View itemView, int style) {
        super(itemView);
        _ctx = context;
        _style = style;

        _indexImageView = itemView.findViewById(R.id.img_rank_number);
        _indexView = itemView.findViewById(R.id.tv_rank_number);

        _nameLabel = itemView.findViewById(R.id.brand_name);
        _placeLabel = itemView.findViewById(R.id.brand_place);
        _scoreLabel = itemView.findViewById(R.id.rank_score);
        _brandIcon = itemView.findViewById(R.id.brand_icon);
        _brandDesLabel = itemView.findViewById(R.id.brand_desc);
        _expandView = itemView.findViewById(R.id.iv_expand_or_collapse);

        _title1Label = itemView.findViewById(R.id.product_title_1);
        _title2Label = itemView.findViewById(R.id.product_title_2);
        _title3Label = itemView.findViewById(R.id.product_title_3);
        _brandPic1 = itemView.findViewById(R.id.brank_pic_1);
        _brandPic2 = itemView.findViewById(R.id.brank_pic_2);
        _brandPic3 = itemView.findViewById(R.id.brank_pic_3);
        _price1Label = itemView.findViewById(R.id.product_price_1);
        _price2Label = itemView.findViewById(R.id.product_price_2);
        _price3Label = itemView.findViewById(R.id.product_price_3);
        _price1Layout = itemView.findViewById(R.id.ll_product_price_1);
        _price2Layout = itemView.findViewById(R.id.ll_product_price_2);
        _price3Layout = itemView.findViewById(R.id.ll_product_price_3);

        _timeLabel = itemView.findViewById(R.id.brand_time);
        _urlLabel = itemView.findViewById(R.id.brand_url);
        _tellLabel = itemView.findViewById(R.id.brand_tel);

        // The description starts clamped to three lines before any bind happens.
        _brandDesLabel.setMaxLines(MAX_LINE_COUNT);

    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches holder views itself; the
     * style is only stored on the holder.
     */
    public static CategoryDetailRankHolder create(Context context, ViewGroup parent, int style) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.category_detail_list_item_rank_info, parent, false);
        return new CategoryDetailRankHolder(context, itemView, style);
    }

    @Override
    public void onBind(RankDetailBean model, int position) {
        //load data
        _nameLabel.setText(model.getTitle());

        _brandDesLabel.setText(model.getIntroduction());

        _scoreLabel.setText(String.valueOf(model.getHaopin()));

        _placeLabel.setText(model.getPlace());

        GlideUtil.load(_ctx, model.getPic(), _brandIcon);

        // Empty or null time, website and phone values show the placeholder text instead of a
        // blank label; TextUtils.isEmpty treats null as empty.
        _timeLabel.setText(TextUtils.isEmpty(model.getTime()) ? "暂无" : String.valueOf(model.getTime()));
        _urlLabel.setText(TextUtils.isEmpty(model.getWww()) ? "暂无" : String.valueOf(model.getWww()));
        _tellLabel.setText(!TextUtils.isEmpty(model.getTel()) ? String.valueOf(model.getTel()) : "暂无");

        // Ranks one to three get their own badge image and a bold number. Every later rank shares
        // the top_4 badge with a normal-weight number, set explicitly because a recycled holder
        // may still carry bold text. Example: position 4 shows "5" on the shared badge.
        if (position == 0) {
            _indexImageView.setImageResource(R.mipmap.top_1);
            _indexView.setText(String.valueOf(position + 1));
            _indexView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == 1) {
            _indexImageView.setImageResource(R.mipmap.top_2);
            _indexView.setText(String.valueOf(position + 1));
            _indexView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == 2) {
            _indexImageView.setImageResource(R.mipmap.top_3);
            _indexView.setText(String.valueOf(position + 1));
            _indexView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            _indexImageView.setImageResource(R.mipmap.top_4);
            _indexView.setText(String.valueOf(position + 1));
            _indexView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // All three slots start hidden, so a recycled row shows none of the previous brand's goods
        // until the checks below reveal them.
        _price1Layout.setVisibility(View.GONE);
        _price2Layout.setVisibility(View.GONE);
        _price3Layout.setVisibility(View.GONE);
        // Their pictures are cleared too, for goods that have none.
        Glide.with(_ctx).clear(_brandPic1);
        Glide.with(_ctx).clear(_brandPic2);
        Glide.with(_ctx).clear(_brandPic3);

        // Without a goods list, the row keeps all three slots hidden and unbound.
        if (model.getGoodsList() == null || model.getGoodsList().size() < 0) return;

        // The three size checks are cumulative. With two goods, the first block shows slot 1 and
        // makes slots 2 and 3 invisible; the second block shows slot 2 and makes slot 3 invisible
        // again; the third block is skipped. INVISIBLE keeps the space of the empty slots, unlike
        // GONE, so the shown slots hold their positions.
        if (model.getGoodsList().size() >= 1) {
            // A picture is loaded only when a URL is present; otherwise the view stays cleared
            // from above.
            if (!TextUtils.isEmpty(model.getGoodsList().get(0).getPic()))
                GlideUtil.load(_ctx, model.getGoodsList().get(0).getPic(), _brandPic1);
            _price1Layout.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each bind, so a tap reaches the goods of the
            // brand currently bound. _switchListener is read at tap time, so a listener set after
            // binding is still called.
            _price1Layout.setOnClickListener(
                    new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            if (_switchListener != null) {
                                _switchListener.onJump(
                                        2,
                                        model.getGoodsList().get(0).getClick(),
                                        "");
                            }
                            return true;
                        }
                    });
            _price1Label.setText(model.getGoodsList().get(0).getPrice());
            _title1Label.setText(model.getGoodsList().get(0).getName());
            _price2Layout.setVisibility(View.INVISIBLE);
            _price3Layout.setVisibility(View.INVISIBLE);
        }

        if (model.getGoodsList().size() >= 2) {
            if (!TextUtils.isEmpty(model.getGoodsList().get(1).getPic()))
                GlideUtil.load(_ctx, model.getGoodsList().get(1).getPic(), _brandPic2);
            _price2Layout.setVisibility(View.VISIBLE);
            _price2Layout.setOnClickListener(
                    new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            if (_switchListener != null) {
                                _switchListener.onJump(
                                        2,
                                        model.getGoodsList().get(1).getClick(),
                                        "");
                            }
                            return true;
                        }
                    });
            _price2Label.setText(model.getGoodsList().get(1).getPrice());
            _title2Label.setText(model.getGoodsList().get(1).getName());
            _price3Layout.setVisibility(View.INVISIBLE);
        }

        // Goods after the third are never shown.
        if (model.getGoodsList().size() >= 3) {
            if (!TextUtils.isEmpty(model.getGoodsList().get(2).getPic()))
                GlideUtil.load(_ctx, model.getGoodsList().get(2).getPic(), _brandPic3);
            _price3Layout.setVisibility(View.VISIBLE);
            _price3Layout.setOnClickListener(
                    new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            if (_switchListener != null) {
                                _switchListener.onJump(
                                        2,
                                        model.getGoodsList().get(2).getClick(),
                                        "");
                            }
                            return true;
                        }
                    });
            _price3Label.setText(model.getGoodsList().get(2).getPrice());
            _title3Label.setText(model.getGoodsList().get(2).getName());
        }

    }

    /**
     * Sets the description text and shows the expand arrow according to expandStatus, measuring
     * the text first if its state is still unknown.
     */
    private void setExpandText(String text) {
        // First call: lift the line limit and set the text, then check the line count on the next
        // pre-draw, once layout is done. More than three lines clamps the text and shows the
        // expand arrow; otherwise the arrow is hidden. Example: a five-line text becomes
        // STATE_COLLAPSED, a two-line one STATE_NOT_OVERFLOW.
        if (expandStatus == STATE_UNKNOW) {
            _brandDesLabel.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removed first, so the check runs once per listener; returning true
                            // lets this frame draw.
                            _brandDesLabel.getViewTreeObserver().removeOnPreDrawListener(this);
                            final int lineCount = _brandDesLabel.getLineCount();
                            if (lineCount > MAX_LINE_COUNT) {
                                _brandDesLabel.setMaxLines(MAX_LINE_COUNT);
                                _expandView.setVisibility(View.VISIBLE);
                                _expandView.setImageResource(R.mipmap.brand_description_expand);
                                expandStatus = STATE_COLLAPSED;
                            } else {
                                _expandView.setVisibility(View.GONE);
                                expandStatus = STATE_NOT_OVERFLOW;
                            }
                            return true;
                        }
                    });
            // Lifting the limit before setting the text lets the pre-draw check count every line
            // of it, not just the clamped three.
            _brandDesLabel.setMaxLines(Integer.MAX_VALUE);
            _brandDesLabel.setText(text);
        } else {
            // Later calls reuse the known state instead of measuring again, restoring the matching
            // line limit and arrow icon before the new text is set.
            switch (expandStatus) {
                case STATE_NOT_OVERFLOW:
                    _expandView.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    _brandDesLabel.setMaxLines(MAX_LINE_COUNT);
                    _expandView.setVisibility(View.VISIBLE);
                    _expandView.setImageResource(R.mipmap.brand_description_expand);
                    break;
                case STATE_EXPANDED:
                    _brandDesLabel.setMaxLines(Integer.MAX_VALUE);
                    _expandView.setVisibility(View.VISIBLE);
                    _expandView.setImageResource(R.mipmap.brand_description_collape);
                    break;
            }
            _brandDesLabel.setText(text);
        }

        // The arrow switches between collapsed and expanded and swaps its icon to match. In
        // STATE_NOT_OVERFLOW or STATE_UNKNOW a tap changes nothing.
        _expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandStatus == STATE_COLLAPSED) {
                    _brandDesLabel.setMaxLines(Integer.MAX_VALUE);
                    _expandView.setImageResource(R.mipmap.brand_description_collape);
                    expandStatus = STATE_EXPANDED;
                } else if (expandStatus == STATE_EXPANDED) {
                    _brandDesLabel.setMaxLines(MAX_LINE_COUNT);
                    _expandView.setImageResource(R.mipmap.brand_description_expand);
                    expandStatus = STATE_COLLAPSED;
                }
            }
        });
    }


    /**
     * Read by the goods click listeners at tap time, not at bind time.
     */
    public void setDirectPlatformWithIdListener(IDirectPlatformWithIdListener listener) {
        _switchListener = listener;
    }

}
