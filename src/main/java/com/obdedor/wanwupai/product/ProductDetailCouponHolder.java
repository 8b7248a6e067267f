/*
 * Binds one coupon row of a product detail list: create inflates the row layout and builds the
 * holder, the constructor caches its views, and onBind fills in the end date and amount and
 * attaches a guarded click handler. A click forwards the bound bean's click URL to the
 * IDirectPlatformListener passed in at creation.
 */
package com.obdedor.wanwupai.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.ProductDetailCouponBean;
import com.obdedor.wanwupai.listeners.IDirectPlatformListener;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailCouponHolder extends CommonViewHolder<ProductDetailCouponBean> {

    LinearLayout _itemLayout;
    TextView _amountView;
    TextView _dateLabel;
    TextView _shopLabel;
    TextView _priceLabel;

    Context _context;

    IDirectPlatformListener _listener;

    ProductDetailCouponBean _productBean;

    private static final String TAG = "ProductDetailCouponHolder";

    private List<TextView> _tagViewCache = new ArrayList<>();

    /**
     * Inflates without attaching to the parent, leaving the RecyclerView to add the row itself.
     */
    public static ProductDetailCouponHolder create(Context context, ViewGroup parent, int viewType, IDirectPlatformListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_detail_coupon_list_item, parent, false);
        return new ProductDetailCouponHolder(view, viewType, listener);
    }

    public ProductDetailCouponHolder(View view, int viewType, IDirectPlatformListener listener) {
        super(view);
        _context = view.getContext();
        _listener = listener;
        _itemLayout = view.findViewById(R.id.ll_item);
        _amountView = view.findViewById(R.id.coupon_amount);
        _dateLabel = view.findViewById(R.id.deadline_date);

    }

    @Override
    public void onBind(ProductDetailCouponBean productBean, int position) {
        // Kept in a field because the click handler reads it when tapped, so a click uses the bean
        // from the most recent bind.
        this._productBean = productBean;
        // With no end time the date text is cleared, so a reused holder drops the previous row's
        // date.
        if (!TextUtils.isEmpty(productBean.getEndTime())) {
            _dateLabel.setText("- " + productBean.getEndTime() + "日前");
        } else {
            _dateLabel.setText("");
        }
        // The price goes in through %s after a leading space and the yen sign, so a price of 5
        // reads " ¥5".
        _amountView.setText(String.format(" ¥%s",productBean.getPrice()));
        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // With no listener nothing happens, though onClicked still returns true.
                if (_listener != null) {
                    _listener.onJump(0, _productBean.getClickUrl());
                }
                return true;
            }
        });
    }
}
