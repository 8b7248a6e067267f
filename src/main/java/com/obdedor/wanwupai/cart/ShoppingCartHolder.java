/*
 * Binds one saved cart entry to a list row and handles the row's two taps. onBind keeps the entry
 * and parses its info JSON with Gson into a product, then fills the title, picture, price, shop,
 * platform and coupon views from one of two field layouts, chosen by the entry's platform number.
 * A tap on the row opens the detail screen for the product parsed at the last bind. A tap on the
 * checkbox writes its checked state into that entry and notifies the listener. Rows are built
 * through create, which inflates the item layout.
 */
package com.obdedor.wanwupai.cart;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.product.ProductDetailActivity;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.FavoriteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHolder extends FavoriteViewHolder<FavoriteProductBean> {

    private static final String TAG = ShoppingCartHolder.class.getSimpleName();
    Context _context;
    /**
     * Entry from the latest onBind. The checkbox handler writes the selection into it, so the
     * choice stays with the data when this row is recycled for another position.
     */
    FavoriteProductBean _favoriteProduct;
    /**
     * Product parsed at the latest bind, which is what a row tap hands to the detail screen. It is
     * null until the first bind.
     */
    AbstractProductBean _baseProductBean;
    LinearLayout _itemLayout;
    CheckBox _rbEdit;
    ImageView _productPic;
    TextView _hotLabel;
    TextView _productTitle;
    TextView _couponAmountLabel;
    LinearLayout _couponInfoLayout;
    TextView _priceLabel;
    TextView _favoriteLabel;
    TextView _shopLabel;
    TextView _platformLabel;
    LinearLayout _tagLayout;
    private List<TextView> _tagViewCache = new ArrayList<>();
    IFavoriteSelectListener _listener;
    public ShoppingCartHolder(@NonNull View itemView, int type, IFavoriteSelectListener listener) {
        super(itemView);
        this._context = itemView.getContext();
        this._listener = listener;
        _itemLayout = itemView.findViewById(R.id.ll_product_item);
        _rbEdit = itemView.findViewById(R.id.product_status);
        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);
        _priceLabel = itemView.findViewById(R.id.price_label);
        _shopLabel = itemView.findViewById(R.id.shop_name);
        _platformLabel = itemView.findViewById(R.id.platform_name);
        _couponAmountLabel = itemView.findViewById(R.id.coupon_amount);
        _couponInfoLayout = itemView.findViewById(R.id.coupon_info);
        // The guarded listener runs onClicked for the row tap and opens details for whatever
        // product this row shows right now.
        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ProductDetailActivity.start(_context, _baseProductBean);
                return true;
            }
        });
        // The checked state is copied into the model because every rebind reads it back from
        // there. The listener always receives a count of 1, and the fragment's onSelect ignores
        // that number and recounts the selected entries itself.
        _rbEdit.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_favoriteProduct != null) {
                    _favoriteProduct.setSelect(_rbEdit.isChecked());
                }
                if (_listener != null) {
                    _listener.onSelect(ShoppingCartListFragment.TYPE_PRODUCT, 1);
                }
                return true;
            }
        });
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The view type
     * is passed through to the constructor.
     */
    public static ShoppingCartHolder create(Context ctx, ViewGroup parent, int viewType, IFavoriteSelectListener listener) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View contentView = inflater.inflate(R.layout.shopping_cart_list_item_info, parent, false);
        return new ShoppingCartHolder(contentView, viewType, listener);
    }

    @Override
    public void onBind(FavoriteProductBean model, int position) {
        this._favoriteProduct = model;
        // The adapter calls setEnableEdit on the holder just before each onBind, so the checkbox
        // shows only in edit mode. setChecked then restores the model's own selection on a reused
        // row.
        _rbEdit.setVisibility(_enableEdit ? View.VISIBLE : View.GONE);
        _rbEdit.setChecked(model.isSelect());
        // Platform 1 uses the title, picture URL, reserve price and nick fields; any other value
        // uses the SKU, image, price, shop and coupon fields. A reused row drops its previous
        // picture first, in case this item has none.
        Glide.with(_context).clear(_productPic);
        if (model.getPlatform() == 1) {
            AbstractProductBean product = new Gson().fromJson(model.getInfo(), AbstractProductBean.class);
            _productTitle.setText(product.getTitle());
            if (!TextUtils.isEmpty(product.getPictUrl())) {
                // A picture address that does not start with http gets the http: scheme put in
                // front, so a value beginning with two slashes becomes a full address for
                // GlideUtil.
                if (product.getPictUrl().startsWith("http")) {
                    GlideUtil.load(_context, product.getPictUrl(), _productPic);
                }else {
                    GlideUtil.load(_context, "http:" + product.getPictUrl(), _productPic);
                }
            }
            // The price text is the money_cell string followed by the reserve price as it comes
            // from the product, with no number formatting.
            _priceLabel.setText(String.format("%s%s", _context.getString(R.string.money_cell), product.getReservePrice()));
            _shopLabel.setText(product.getNick());
            _platformLabel.setText("天猫");
            _couponAmountLabel.setText(_context.getString(R.string.money_cell) + product.getCouponAmount());
            _baseProductBean = product;

        }else {
            AbstractProductBean product = new Gson().fromJson(model.getInfo(), AbstractProductBean.class);
            _productTitle.setText(product.getSkuName());
            // Prefer the first entry of the image list, then fall back to the white image. If
            // neither is present, the picture stays cleared.
            if (product.getImageInfo() != null && product.getImageInfo().getImageList() != null && product.getImageInfo().getImageList().size() > 0) {
                GlideUtil.load(_context, product.getImageInfo().getImageList().get(0).getUrl(), _productPic);
            }else if (product.getImageInfo() != null && !TextUtils.isEmpty(product.getImageInfo().getWhiteImage())) {
                GlideUtil.load(_context, product.getImageInfo().getWhiteImage(), _productPic);
            }
            _priceLabel.setText(String.format("%s%s", _context.getString(R.string.money_cell), product.getPriceInfo().getPrice()));
            _shopLabel.setText(product.getShopInfo().getShopName());
            _platformLabel.setText("京东");
            // Shows the largest discount among coupons whose quota does not exceed the price. For
            // a price of 100 with coupons (quota 99, discount 10) and (quota 200, discount 50),
            // only the first qualifies, so the label reads the money_cell text and then 10.00.
            // With no qualifying or no listed coupon it reads 0.00.
            double maxCouponAmount = 0;
            List<AbstractProductBean.CouponInfoDTO.CouponListDTO> couponList = product.getCouponInfo().getCouponList();
            if (couponList != null && couponList.size() > 0) {
                for (AbstractProductBean.CouponInfoDTO.CouponListDTO coupon : couponList) {
                    if (coupon.getQuota() <= product.getPriceInfo().getPrice() && maxCouponAmount < coupon.getDiscount()) {
                        maxCouponAmount = coupon.getDiscount();
                    }
                }
                _couponAmountLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), maxCouponAmount));
            }else {
                _couponAmountLabel.setText(String.format("%s%.2f", _context.getString(R.string.money_cell), maxCouponAmount));
            }
            // Kept so that a later row tap opens details for this product and not for one from an
            // earlier bind.
            _baseProductBean = product;
        }
    }

}
