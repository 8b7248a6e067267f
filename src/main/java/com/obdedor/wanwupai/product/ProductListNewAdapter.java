/*
 * Binds each product to a list row, taking title, picture, price, shop and platform label from one
 * of two data layouts chosen by the product's platform code, and opens the detail screen when the
 * row is tapped.
 */
package com.obdedor.wanwupai.product;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

public class ProductListNewAdapter extends BaseQuickAdapter<AbstractProductBean, BaseViewHolder> {

    private Context _ctx;

    /**
     * Rows inflate product_list_item_info; the context is kept for image loading, string lookup
     * and starting the detail screen.
     */
    public ProductListNewAdapter(Context _ctx) {
        super(R.layout.product_list_item_info);
        this._ctx =_ctx;
    }

    @Override
    protected void convert(BaseViewHolder holder, final AbstractProductBean bean) {
        LinearLayout llProductItem =holder.getView(R.id.ll_product_item);
        LinearLayout llFavorite =holder.getView(R.id.ll_favorite);
        ImageView icon = holder.getView(R.id.product_pic);
        TextView productTitle = holder.getView(R.id.product_title);
        TextView priceLabel = holder.getView(R.id.price_label);
        TextView splitLine =holder.getView(R.id.split_line);
        // The divider and the favorite area stay hidden in every row of this list.
        splitLine.setVisibility(View.GONE);
        TextView platformName =holder.getView(R.id.platform_name);
        TextView shopName = holder.getView(R.id.shore_name);

        llFavorite.setVisibility(View.GONE);
        // The bean is captured at each bind, so a reused row opens the product it currently shows.
        llProductItem.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ProductDetailActivity.start(_ctx,bean);
                return true;
            }
        });
        splitLine.setVisibility(View.GONE);
        // A reused row drops its previous picture first, in case this bean has none.
        Glide.with(_ctx).clear(icon);

        // Code 1 reads the flat title, picture, price and nick fields; any other code reads the
        // nested image, price and shop objects.
        if(bean.getWwp().getPlatform() == 1){//1：淘宝，否则为京东
            productTitle.setText(bean.getTitle());

            if(!TextUtils.isEmpty(bean.getPictUrl())){
                // A picture URL without an http scheme, such as one starting with two slashes,
                // gets the http: prefix before loading.
                if( bean.getPictUrl().startsWith("http"))
                   GlideUtil.load(_ctx,bean.getPictUrl(),icon);
                else
                    GlideUtil.load(_ctx,"http:"+bean.getPictUrl(),icon);
            }

            priceLabel.setText(String.format("%s%s", _ctx.getString(R.string.money_cell), bean.getReservePrice()));
            shopName.setText(bean.getNick());
            platformName.setText("淘宝");
        }else{
            productTitle.setText(bean.getSkuName());
            // The first image in the list is preferred, with the white image as a fallback. If
            // neither is present, no load is made and the picture stays cleared.
            if(bean.getImageInfo() != null && bean.getImageInfo().getImageList()!= null && bean.getImageInfo().getImageList().size()>0) {
                GlideUtil.load(_ctx, bean.getImageInfo().getImageList().get(0).getUrl(), icon);
            }else if (bean.getImageInfo() != null && !TextUtils.isEmpty(bean.getImageInfo().getWhiteImage()) ) {
                GlideUtil.load(_ctx, bean.getImageInfo().getWhiteImage(), icon);
            }

            // Formats the price to two decimals after the currency string, e.g. 12.5 shows as
            // 12.50; the first branch prints the reserve price as it comes.
            priceLabel.setText(String.format("%s%.2f", _ctx.getString(R.string.money_cell), bean.getPriceInfo().getPrice()));
            shopName.setText(bean.getShopInfo().getShopName());
            platformName.setText("京东");
        }

    }

}
