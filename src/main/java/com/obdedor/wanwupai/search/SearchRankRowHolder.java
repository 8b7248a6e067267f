/*
 * Builds a product row for search results from the brand list-item layout and fills it with a rank
 * entry's picture and name. The create factories inflate the layout against the parent, optionally
 * narrow the row to the device width minus a margin and reset its right padding, then hand the
 * view to the constructor, which looks up the child views once. onBind then loads the picture
 * through GlideUtil and sets the title for each position.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.SearchRankBean;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchRankRowHolder extends CommonViewHolder<SearchRankBean> {
    LinearLayout _tagLayout;
    LinearLayout _itemLayout;
    TextView _hotLabel;
    TextView _priceLabel;
    TextView _favoriteLabel;
    ImageView _productPic;
    TextView _productTitle;
    CheckBox _rbEdit;
    SearchRankBean _rankBean;
    Context _context;
    private boolean _showRank;
    private String _keyWord;

    private List<TextView> _tagViewCache = new ArrayList<TextView>();
    /**
     * Uses 15 dp as the right padding when the caller gives none.
     */
    public static SearchRankRowHolder create(Context ctx, ViewGroup parent, int marginDp, int style) {
        return create(ctx, parent, marginDp, 15, style);
    }

    public static SearchRankRowHolder create(Context ctx, ViewGroup parent, int marginDp, int paddingRest, int style) {
        // Inflating against the parent with attachToRoot false gives the root layout params from
        // that parent, so getLayoutParams below returns params that can be edited.
        View view = LayoutInflater.from(ctx).inflate(R.layout.search_list_item_brand, parent, false);
        // With marginDp 0 or less, the layout keeps its own width and padding. Otherwise, if
        // dip2px turns 20 dp into 60 px on a 1080 px wide screen, the row becomes 1020 px wide.
        if (marginDp > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = BaseAppUtil.getDeviceWidth(ctx) -
                    DensityUtil.dip2px(ctx, marginDp);
            view.setLayoutParams(layoutParams);
            // Only the right padding is replaced; left, top and bottom keep the layout's values.
            int leftPadding = view.getPaddingLeft();
            int rightPadding = DensityUtil.dip2px(ctx, paddingRest);
            view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, view.getPaddingBottom());
        }
        return new SearchRankRowHolder(view, style);
    }

    public SearchRankRowHolder(View itemView, int style) {
        super(itemView);
        _context = itemView.getContext();
        _itemLayout = itemView.findViewById(R.id.ll_product_item);
        _rbEdit = itemView.findViewById(R.id.product_status);
        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);
        _priceLabel = itemView.findViewById(R.id.price_label);
        _tagLayout = itemView.findViewById(R.id.ll_product_tag);
        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                return true;
            }
        });
    }

    @Override
    public void onBind(SearchRankBean rankBean, int index) {
        final Context ctx = itemView.getContext();
        // The picture is loaded with the context captured in the constructor, which is the item
        // view's own context.
        GlideUtil.load(_context, rankBean.getPic(), _productPic);
        _productTitle.setText(rankBean.getName());
    }
}
