/*
 * Displays one product card for either of two platforms. The constructor looks up the views and
 * hooks the item click, and onBind fills the title, image, price and shop text from an
 * AbstractProductBean. The platform code from getWwp picks the branch: 1 reads the Taobao-style
 * fields, and any other value reads the JD-style image, coupon, price and shop fields. The bound
 * bean is kept so that a tap opens ProductDetailActivity with it.
 */
package com.obdedor.wanwupai.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductHolder extends CommonViewHolder<AbstractProductBean> {
    /**
     * Set by each onBind and read by the click listener, so a tap opens the product last bound to
     * this recycled row.
     */
    AbstractProductBean _productBean;
    Context _context;
    LinearLayout _itemLayout;
    LinearLayout _favoriteLayout;
    ImageView _productPic;
    TextView _productTitle;
    TextView _priceLabel;
    LinearLayout _tagLayout;
    TextView _platformLabel;
    TextView _shopLabel;
    TextView _splitLine;
    TextView _hotLabel;
    LinearLayout _favoriteLabel;
    private List<TextView> _tagViewCache = new ArrayList<>();

    private static final String TAG = "ProductHolder";

    public ProductHolder(View itemView, int viewType) {
        super(itemView);
        _context = itemView.getContext();
        _itemLayout = itemView.findViewById(R.id.ll_product_item);
        _favoriteLayout = itemView.findViewById(R.id.ll_favorite);
        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);
        _priceLabel = itemView.findViewById(R.id.price_label);
        _tagLayout = itemView.findViewById(R.id.ll_product_tag);
        _platformLabel = itemView.findViewById(R.id.platform_name);
        _shopLabel = itemView.findViewById(R.id.shore_name);
        _splitLine = itemView.findViewById(R.id.split_line);
        _hotLabel = itemView.findViewById(R.id.hot_number);
        _favoriteLabel = itemView.findViewById(R.id.frovite_number);
        // The favorite area is hidden for every card built here, and nothing in this holder shows
        // it again.
        _favoriteLayout.setVisibility(View.GONE);

        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ProductDetailActivity.start(_context, _productBean);
                return true;
            }
        });

        // Starts hidden; onBind may show it when a shop name is present.
        _splitLine.setVisibility(View.GONE);
    }

    public static ProductHolder create(Context ctx, ViewGroup parent, int viewType) {
        // With a null root, layout_* attributes on the inflated root are ignored, and RecyclerView
        // supplies its own layout params when it attaches the view.
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.product_list_item_info, null);
        return new ProductHolder(itemView, viewType);
    }

    @Override
    public void onBind(AbstractProductBean product, int position) {
        //绑定视图
        this._productBean = product;

        int platformType = product.getWwp().getPlatform();
        if (platformType == 1) {
            // 淘宝
            _productTitle.setText(product.getTitle());
            if (!TextUtils.isEmpty(product.getPictUrl())) {
                if (product.getPictUrl().startsWith("http")) {
                    GlideUtil.load(_context, product.getPictUrl(), _productPic);
                } else {
                    GlideUtil.load(_context, "http:" + product.getPictUrl(), _productPic);
                }
            }

            // The shown price is goods price minus coupon amount minus welfare price. For example,
            // 100 - 20 - 5 = 75 is shown as the money_cell string followed by "75.00".
            double price = product.getWwp().getGoodsPrice() - product.getCouponAmount() -
                    product.getWwp().getWelfarePrice();

            _priceLabel.setText(String.format("%s%.2f",_context.getString(R.string.money_cell), price));

            _shopLabel.setText(product.getNick());
            _platformLabel.setText("淘宝");
            // The split line appears only when there is a nick to separate.
            _splitLine.setVisibility(TextUtils.isEmpty(product.getNick()) ? View.GONE : View.VISIBLE);
        } else {
            // 京东
            _productTitle.setText(product.getSkuName());
            // The first image in the list is used; the white image is used only when the list is
            // null or empty.
            if ((product.getImageInfo() != null) && (product.getImageInfo().getImageList() != null)
                    && (product.getImageInfo().getImageList().size() > 0)) {
                GlideUtil.load(_context, product.getImageInfo().getImageList().get(0).getUrl(),
                        _productPic);
            } else if ((product.getImageInfo() != null) && !TextUtils.isEmpty(product.getImageInfo().getWhiteImage())) {
                GlideUtil.load(_context, product.getImageInfo().getWhiteImage(), _productPic);
            }

            double bestCouponVal = 0;
            List<AbstractProductBean.CouponInfoDTO.CouponListDTO> couponListDTOS =
                    product.getCouponInfo().getCouponList();
            // Picks the largest discount among coupons whose quota does not exceed priceInfo's
            // price. For example, price 50 with coupons (quota 30, discount 5) and (quota 60,
            // discount 10) gives 5; no eligible coupon gives 0.
            if ((couponListDTOS != null) && couponListDTOS.size() > 0) {
                for (AbstractProductBean.CouponInfoDTO.CouponListDTO couponListDTO : couponListDTOS) {
                    if (couponListDTO.getQuota() <= product.getPriceInfo().getPrice()) {
                        if (bestCouponVal < couponListDTO.getDiscount()) {
                            bestCouponVal = couponListDTO.getDiscount();
                        }
                    }
                }
            }

            // Unlike the coupon check, this deduction starts from the wwp goods price, not
            // priceInfo's price.
            double price = product.getWwp().getGoodsPrice() - bestCouponVal -
                    product.getWwp().getWelfarePrice();
            _priceLabel.setText(String.format("%s%.2f",_context.getString(R.string.money_cell), price));
            _shopLabel.setText(product.getShopInfo() != null ? product.getShopInfo().getShopName() : null);
            _platformLabel.setText("京东");

            if (product.getShopInfo() != null) {
                _splitLine.setVisibility(TextUtils.isEmpty(product.getShopInfo().getShopName()) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
