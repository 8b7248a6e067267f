/*
 * Binds one category entry as a title and a 60dp icon loaded by Glide, and on click asks
 * ApiUtil.getClassifyDetail for that entry's detail by rank type and id. A non-null detail opens
 * CategoryDetailActivity; a failed request leaves the screen as it is.
 */
package com.obdedor.wanwupai.category;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class CategoryNormalHolder extends CommonViewHolder<CategoryResultBean.CategoryBean> {
    private static final String TAG = "CategoryNormalHolder";

    Context _ctx;
    int _style;
    ICategoryActionListener _switchListener;
    private TextView _nameLabel;
    private ImageView _iconView;
    private List<TextView> _tagViewCache = new ArrayList<>();

    public CategoryNormalHolder(Context context, View itemView, int style, ICategoryActionListener switchListener) {
        super(itemView);
        this._ctx = context;
        _style = style;
        _switchListener = switchListener;
        // Replaces the passed context with the item view's, which then serves detail requests and
        // activity starts.
        _ctx = itemView.getContext();
        _nameLabel = itemView.findViewById(R.id.title);
        _iconView = itemView.findViewById(R.id.image);
    }

    public static CategoryNormalHolder create(Context context, ViewGroup parent, int style, ICategoryActionListener switchListener) {
        // attachToRoot is false: the parent supplies layout parameters, and the RecyclerView adds
        // the view itself.
        return new CategoryNormalHolder(context, LayoutInflater.from(context).inflate(R.layout.category_list_item_normal_category, parent, false), style, switchListener);
    }

    @Override
    public void onBind(final CategoryResultBean.CategoryBean model, int position) {
        Context ctx = itemView.getContext();
        // 设置文本内容
        _nameLabel.setText(model.getRankName());
        // The icon is decoded at 60dp square and center-cropped; DiskCacheStrategy.DATA keeps the
        // downloaded source on disk, and the memory cache stays on.
        RequestOptions options = new RequestOptions();
        options.centerCrop().skipMemoryCache(false);
        options.override(DensityUtil.dip2px(ctx, 60), DensityUtil.dip2px(ctx, 60));
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(ctx).load(model.getRankImg()).apply(options).into(_iconView);

        // Set again on every bind, replacing the old listener, so a recycled view acts on the
        // entry bound last.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // 点击事件处理，如跳转到详情页
                ApiUtil.getClassifyDetail(_ctx, model.getRankType(), model.getRankId(), new IGetClassifyDetailListener() {
                    @Override
                    public void onSuccess(CategoryDetailBean model) {
                        startCategoryDetail(model);
                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
                return true;
            }
        });

    }

    /**
     * A null detail is skipped, so no activity opens.
     */
    private void startCategoryDetail(CategoryDetailBean model) {
        if (null != model) {
            CategoryDetailActivity.start(_ctx, model);
        }
    }

}
