/*
 * Builds and fills one search result row for a product bean, choosing which fields to show by the
 * bean's platform value. The static create methods inflate the row layout, can narrow it to the
 * screen width minus a margin, and pass it to the constructor. The constructor finds the views,
 * hides the favourite block and the checkbox, and opens the product detail screen on tap. Each
 * onBind stores the bean that the tap handler reads, then writes the title, picture, final price,
 * shop name and platform label.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.product.ProductDetailActivity;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.List;

public class SearchGameRowHolder extends CommonViewHolder<AbstractProductBean> {
    Context _context;

    ImageView _productPic;

    TextView _productTitle;

    TextView _priceLabel;

    LinearLayout _tagLayout;

    TextView _shopLabel;

    TextView _platformLabel;

    TextView _hotLabel;

    TextView _favoriteLabel;


    LinearLayout _itemLayout;

    AbstractProductBean _productBean;

    CheckBox _rbEdit;

    LinearLayout _favoriteLayout;
    private String _keyWord;

    /**
     * Same as the five-argument create with a 15 dip end padding, which is applied only when the
     * width is narrowed.
     */
    public static SearchGameRowHolder create(Context context, ViewGroup parent, int rootLayoutWidthMarginDip, int style) {
        return create(context, parent, rootLayoutWidthMarginDip, 15, style);
    }

    public static SearchGameRowHolder create(Context context, ViewGroup parent, int rootLayoutWidthMarginDip, int paddingEndDip, int style) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.search_list_item_info, parent, false);
        // With a margin of zero or less, the layout params and padding stay as the layout defines
        // them. Example: on a 1080 px wide device, if dip2px turns the margin into 90 px, the row
        // is 990 px wide. Its end padding becomes dip2px of paddingEndDip, and the left, top and
        // bottom padding are kept.
        if (rootLayoutWidthMarginDip > 0) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            int width = BaseAppUtil.getDeviceWidth(context);
            int marign = DensityUtil.dip2px(context, rootLayoutWidthMarginDip);
            params.width = width - marign;
            root.setLayoutParams(params);
            int pl = root.getPaddingLeft();
            int padding = DensityUtil.dip2px(context, paddingEndDip);
            root.setPadding(pl, root.getPaddingTop(), padding, root.getPaddingBottom());
        }

        return new SearchGameRowHolder(root, style);
    }



    public SearchGameRowHolder(View itemView, int style) {
        super(itemView);
        _context = itemView.getContext();
        _itemLayout = itemView.findViewById(R.id.ll_product_item);
        _rbEdit = itemView.findViewById(R.id.product_status);
        _favoriteLayout = itemView.findViewById(R.id.ll_favorite);
        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);
        _priceLabel = itemView.findViewById(R.id.price_label);

        _tagLayout = itemView.findViewById(R.id.ll_product_tag);

        _shopLabel = itemView.findViewById(R.id.shore_name);
        _platformLabel = itemView.findViewById(R.id.platform_name);
        _hotLabel = itemView.findViewById(R.id.hot_number);
        _favoriteLabel = itemView.findViewById(R.id.frovite_number);

        _favoriteLayout.setVisibility(View.GONE);
        _rbEdit.setVisibility(View.GONE);
        // The handler reads _productBean at tap time, so it opens whatever bean the latest onBind
        // stored; before any bind that field is null.
        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ProductDetailActivity.start(_context, _productBean);
                return true;
            }
        });
    }

    @Override
    public void onBind(AbstractProductBean itemData, int position) {
        _productBean = itemData;
        // Platform value 1 takes the title, picture URL, coupon amount and nick straight from the
        // bean. Any other value uses the branch below, which reads the SKU, image, price, coupon
        // and shop sub-objects.
        if (itemData.getWwp().getPlatform() == 1){
            _productTitle.setText(itemData.getTitle());
            if (!TextUtils.isEmpty(itemData.getPictUrl())){
                GlideUtil.load(_context, itemData.getPictUrl(), _productPic);
            }

            double price = itemData.getWwp().getGoodsPrice();
            // Final price is the goods price minus the bean's coupon amount minus the welfare
            // price. For example, 59.90 − 10 − 5 shows as 44.90 after the currency string,
            // formatted to two decimals.
            price -= itemData.getCouponAmount();
            price -= itemData.getWwp().getWelfarePrice();
            _priceLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), price));

            _shopLabel.setText(itemData.getNick());
            _platformLabel.setText("淘宝");
        }else {
            _productTitle.setText(itemData.getSkuName());
            // Prefers the first image of the list and falls back to the white image; when neither
            // exists, no load is started.
            if (itemData.getImageInfo() != null && itemData.getImageInfo().getImageList() != null && itemData.getImageInfo().getImageList().size() > 0){
                GlideUtil.load(_context, itemData.getImageInfo().getImageList().get(0).getUrl(), _productPic);
            }else if (itemData.getImageInfo() != null && !TextUtils.isEmpty(itemData.getImageInfo().getWhiteImage())){
                GlideUtil.load(_context, itemData.getImageInfo().getWhiteImage(), _productPic);
            }
            _priceLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), itemData.getPriceInfo().getPrice()));
            double minDiscount = 0.0;
            List<AbstractProductBean.CouponInfoDTO.CouponListDTO> couponLst = itemData.getCouponInfo().getCouponList();
            // Picks the largest discount among coupons whose quota is at or below the list price.
            // For example, at price 100 the coupons (quota 99, 20 off), (200, 50) and (50, 5) give
            // 20; a null or empty list leaves 0.
            if (couponLst != null && couponLst.size() > 0){
                for (AbstractProductBean.CouponInfoDTO.CouponListDTO item : couponLst){
                    if (item.getQuota() <= itemData.getPriceInfo().getPrice()){
                        if (minDiscount < item.getDiscount()){
                            minDiscount = item.getDiscount();
                        }
                    }
                }
            }
            // The price text written above is replaced here by the goods price minus that discount
            // minus the welfare price.
            double price = itemData.getWwp().getGoodsPrice();
            price -= minDiscount;
            price -= itemData.getWwp().getWelfarePrice();
            _priceLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), price));
            _shopLabel.setText(itemData.getShopInfo().getShopName());
            _platformLabel.setText("京东");
        }
    }

    public void setKeyWord(String keyWord){
        this._keyWord = keyWord;
    }


}
