/*
 * Binds one product to a coupon list row: it shows the title, picture, platform and shop labels,
 * coupon and welfare amounts and a computed final price, and opens the product detail screen on
 * tap. The constructor looks up every child view once and installs the click listener. The static
 * create method inflates the row layout. onBind then fills those views for each product, taking
 * one of two paths by the platform code. The coupon amount comes straight from the bean on
 * platform 1, and on other platforms it is chosen from the bean's coupon list.
 */
package com.obdedor.wanwupai.coupon;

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
import com.obdedor.wanwupai.product.ProductDetailActivity;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponHolder extends CommonViewHolder<AbstractProductBean> {

    private static final String TAG = "CouponHolder";

    private List<TextView> _tagViewCache = new ArrayList<>();

    Context _context;
    AbstractProductBean _baseProductBean;

    LinearLayout _favoriteLayout;
    ImageView _productPic;
    TextView _productTitle;
    TextView _priceLabel;
    TextView _couponAmountLabel;
    TextView _walfareAmountLabel;

    LinearLayout _couponLayout;
    LinearLayout _walfareLayout;

    TextView _platformLabel;
    TextView _shopLabel;
    TextView _hotLabel;
    TextView _splitLine;

    public CouponHolder(View itemView, int viewType) {
        super(itemView);
        _context = itemView.getContext();
        _favoriteLayout = itemView.findViewById(R.id.ll_favorite);
        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);
        _priceLabel = itemView.findViewById(R.id.price_label);
        _couponAmountLabel = itemView.findViewById(R.id.coupon_amount);
        _walfareAmountLabel = itemView.findViewById(R.id.walfare_amount);
        _couponLayout = itemView.findViewById(R.id.coupon_platform);
        _walfareLayout = itemView.findViewById(R.id.walfare_info);
        _platformLabel = itemView.findViewById(R.id.shop_platform);
        _shopLabel = itemView.findViewById(R.id.shop_name);
        _hotLabel = itemView.findViewById(R.id.hot_number);
        _splitLine = itemView.findViewById(R.id.split_line);
        // Tapping opens the detail screen for the bean from the latest onBind, so a recycled row
        // always opens its current product; the null check covers a tap before the first bind.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (null != _baseProductBean) {
                    ProductDetailActivity.start(_context,_baseProductBean);
                }
                return true;
            }
        });
    }


    /**
     * The layout is inflated against the parent with attachToRoot false, so it gets the parent's
     * layout params while the RecyclerView stays in charge of attaching it.
     */
    public static CouponHolder create(Context ctx, ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.coupon_list_item_info, parent, false);
        return new CouponHolder(itemView, viewType);
    }

    @Override
    public void onBind(AbstractProductBean baseProductBean, int pos) {
        _baseProductBean = baseProductBean;
        // platform 1 is Taobao, everything else is treated as JD
        if(baseProductBean.getWwp().getPlatform() == 1){
            _productTitle.setText(baseProductBean.getTitle());
            if (!TextUtils.isEmpty(baseProductBean.getPictUrl())) {
                // An address without a leading "http" gets "http:" put in front, so a scheme-less
                // address that starts with two slashes becomes a full http address; an empty
                // address loads no picture.
                if(baseProductBean.getPictUrl().startsWith("http")){
                    GlideUtil.load(_context, baseProductBean.getPictUrl(), _productPic);
                }else{
                    GlideUtil.load(_context, "http:"+baseProductBean.getPictUrl(), _productPic);
                }
            }
            _platformLabel.setText("淘宝");
            _shopLabel.setText(baseProductBean.getNick());
            _couponAmountLabel.setText(_context.getString(R.string.money_cell) + baseProductBean.getCouponAmount());
            // Final price is goods price minus coupon minus welfare; for example 99.0 - 10 - 5 is
            // shown as 84.00 after the money_cell prefix.
            double finalPrice = baseProductBean.getWwp().getGoodsPrice() - baseProductBean.getCouponAmount() - baseProductBean.getWwp().getWelfarePrice();
            _priceLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), finalPrice));
            // The welfare label uses a literal ¥ prefix with two decimals, not the money_cell
            // string used for the price.
            _walfareAmountLabel.setText(String.format("¥%.2f", baseProductBean.getWwp().getWelfarePrice()));
            // The split line only shows when there is a shop name to separate from the platform
            // label.
            _splitLine.setVisibility(TextUtils.isEmpty(baseProductBean.getNick()) ? View.GONE : View.VISIBLE);

            // A zero coupon amount hides the whole coupon block instead of showing a zero value.
            if(baseProductBean.getCouponAmount() == 0){
                _couponLayout.setVisibility(View.GONE);
            }else{
                _couponLayout.setVisibility(View.VISIBLE);
            }

            // The welfare block only shows for a nonzero welfare price.
            if(baseProductBean.getWwp() != null && baseProductBean.getWwp().getWelfarePrice() != 0.0){
                _walfareLayout.setVisibility(View.VISIBLE);
            }else{
                _walfareLayout.setVisibility(View.GONE);
            }
            _baseProductBean = baseProductBean;
        }else{
            _productTitle.setText(baseProductBean.getSkuName());
            // The first picture in the image list wins, and the white image is only a fallback
            // when that list is missing or empty; with neither, no picture is loaded.
            if (null != baseProductBean.getImageInfo() && null != baseProductBean.getImageInfo().getImageList() && baseProductBean.getImageInfo().getImageList().size() > 0) {
                GlideUtil.load(_context, baseProductBean.getImageInfo().getImageList().get(0).getUrl(), _productPic);
            } else if(null != baseProductBean.getImageInfo() && !TextUtils.isEmpty(baseProductBean.getImageInfo().getWhiteImage())){
                GlideUtil.load(_context, baseProductBean.getImageInfo().getWhiteImage(), _productPic);
            }

            _platformLabel.setText("京东");
            if(null != baseProductBean.getShopInfo()){
                _shopLabel.setText(baseProductBean.getShopInfo().getShopName());
                _splitLine.setVisibility(TextUtils.isEmpty(baseProductBean.getShopInfo().getShopName()) ? View.GONE : View.VISIBLE);
            }

            // Picks the largest discount among the coupons whose quota does not exceed the item
            // price. With price 100 and coupons (quota 99, discount 10), (quota 200, discount 50)
            // and (quota 50, discount 5), the second is skipped and 10 is kept. With no usable
            // coupon the amount stays 0.
            List<AbstractProductBean.CouponInfoDTO.CouponListDTO> couponList = baseProductBean.getCouponInfo().getCouponList();
            double couponAmount = 0;
            if(null != couponList && couponList.size() > 0){
                for(AbstractProductBean.CouponInfoDTO.CouponListDTO couponInfoDTO : couponList){
                    if (couponInfoDTO.getQuota() <= baseProductBean.getPriceInfo().getPrice()){ // 满足使用券的条件金额的条件
                        if(couponAmount < couponInfoDTO.getDiscount()){
                            couponAmount = couponInfoDTO.getDiscount();
                        }
                    }
                }
            }
            _couponAmountLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), couponAmount));
            double finalPrice = baseProductBean.getWwp().getGoodsPrice() - couponAmount - baseProductBean.getWwp().getWelfarePrice();
            _priceLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), finalPrice));
            _walfareAmountLabel.setText(String.format("¥%.2f", baseProductBean.getWwp().getWelfarePrice()));

            // The coupon block hides based on the chosen amount, so coupons that all need a higher
            // quota than the price leave it hidden.
            if(couponAmount == 0){
                _couponLayout.setVisibility(View.GONE);
            }else{
                _couponLayout.setVisibility(View.VISIBLE);
            }

            if(baseProductBean.getWwp() != null && baseProductBean.getWwp().getWelfarePrice() != 0.0){
                _walfareLayout.setVisibility(View.VISIBLE);
            }else{
                _walfareLayout.setVisibility(View.GONE);
            }
            _baseProductBean = baseProductBean;
        }
    }
}
