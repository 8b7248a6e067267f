/*
 * Binds a category entry as a title, an optional subtitle and a 60dp Glide icon, and on click
 * fetches the entry's detail with ApiUtil.getClassifyDetail. When a non-null detail comes back it
 * opens CategoryDetailActivity; a failure does nothing. CategoryItemAdapter uses this holder for
 * view type 1.
 */
package com.obdedor.wanwupai.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.category.detail.CategoryDetailActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.listeners.IGetClassifyDetailListener;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

public class CategoryTopHolder extends CommonViewHolder<CategoryResultBean.CategoryBean> {
    private static final String TAG = "CategoryTopHolder";

    Context _ctx;
    int _style;
    ICategoryActionListener _switchListener;
    private TextView _nameLabel;
    private TextView _descLabel;
    private ImageView _iconView;

    public static CategoryTopHolder create(Context context, ViewGroup parent, int style, ICategoryActionListener switchListener) {
        // Inflates the top-entry layout without attaching it; the RecyclerView adds the view
        // itself.
        return new CategoryTopHolder(LayoutInflater.from(context).inflate(R.layout.category_list_item_top_category, parent, false), style, switchListener);
    }

    public CategoryTopHolder(View itemView, int style, ICategoryActionListener switchListener) {
        super(itemView);
        _style = style;
        _switchListener = switchListener;
        // The item view's context serves all later detail requests and activity starts.
        _ctx = itemView.getContext();
        _nameLabel = itemView.findViewById(R.id.title);
        _descLabel = itemView.findViewById(R.id.title_sub);
        _iconView = itemView.findViewById(R.id.image);
    }

    @Override
    public void onBind(final CategoryResultBean.CategoryBean model, int position) {
        Context ctx = itemView.getContext();
        // 设置文本内容
        _nameLabel.setText(model.getRankName());
        // An empty or null subtitle clears the label, so a recycled row never shows the previous
        // entry's subtitle.
        if (TextUtils.isEmpty(model.getRankNameSub())) {
            _descLabel.setText("");
        } else {
            _descLabel.setText(model.getRankNameSub());
        }
        // Decoded at 60dp square and center-cropped; DiskCacheStrategy.DATA caches the downloaded
        // source on disk, and the memory cache stays on.
        RequestOptions options = new RequestOptions();
        options.centerCrop().skipMemoryCache(false);
        options.override(DensityUtil.dip2px(ctx, 60), DensityUtil.dip2px(ctx, 60));
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(ctx).load(model.getRankImg()).apply(options).into(_iconView);

        // Replaced on every bind, so a recycled view requests the detail of the entry bound last.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {

                // 点击事件处理，如跳转到详情页
                ApiUtil.getClassifyDetail(_ctx, model.getRankType(), model.getRankId(), new IGetClassifyDetailListener() {
                    @Override
                    public void onSuccess(CategoryDetailBean model) {
                        // The null check sits here, so startCategoryDetail can assume a detail.
                        if (null != model) {
                            startCategoryDetail(model);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
                return false;
            }
        });

    }


    /**
     * Expects a non-null detail; the only caller checks before calling.
     */
    private void startCategoryDetail(CategoryDetailBean model) {
        CategoryDetailActivity.start(_ctx, model);
    }

}
