/*
 * Binds one order row by showing the product name, a price line and a status text. It parses the
 * order's info JSON with Gson into a class chosen by platform: platform 1 uses
 * TaobaoOrderInfoBean, and every other value uses JDOrderInfoBean.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.IncomingOrderBean;
import com.obdedor.wanwupai.beans.JDOrderInfoBean;
import com.obdedor.wanwupai.beans.TaobaoOrderInfoBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

public class IncomingOrderHolder extends CommonViewHolder<IncomingOrderBean> {
    private  static  final String TAG = IncomingOrderHolder.class.getSimpleName();

    Context _context;
    LinearLayout _itemLayout, _priceBar;
    ImageView _orderPic;
    TextView _orderTitle, _orderStatus, _orderPrice;

    /**
     * Inflates the row layout against parent without attaching it, as RecyclerView needs for item
     * views.
     */
    public static IncomingOrderHolder create(Context context, ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.incoming_list_item_order_info, parent, false);
        return new IncomingOrderHolder(view, type);
    }

    public IncomingOrderHolder(View view, int type) {
        super(view);
        _context = view.getContext();
        _itemLayout = view.findViewById(R.id.ll_product_item);
        _orderPic = view.findViewById(R.id.order_pic);
        _orderTitle = view.findViewById(R.id.order_title);
        _priceBar = view.findViewById(R.id.ll_price_bar);
        _orderPrice = view.findViewById(R.id.order_price);
        _orderStatus = view.findViewById(R.id.order_status);
    }

    @Override
    public void onBind(IncomingOrderBean bean, int position) {
        // Holders are reused, so the texts an earlier binding left behind are cleared first; rows
        // with no order info or an empty info string then return early.
        _orderTitle.setText("");
        _orderPrice.setText("");
        _orderStatus.setText("");
        if(bean.getOrderInfo() == null){
            return;
        }

        if(TextUtils.isEmpty(bean.getOrderInfo().getInfo())){
            return;
        }

        // The price line joins the paid amount and the subsidy with two spaces, and each amount is
        // preceded by the money_cell string. For example, pay price 12.50 and subsidy 1.00 give
        // 淘宝付款, money_cell, 12.50, two spaces, 补贴, money_cell, 1.00. A subsidy that is empty or
        // 0.00 is left out.
        if(bean.getOrderInfo().getPlatform() == 1){ //淘宝
            _orderTitle.setText(bean.getOrderInfo().getSkuName());
            TaobaoOrderInfoBean taobaoInfo = new Gson().fromJson(bean.getOrderInfo().getInfo(), TaobaoOrderInfoBean.class);
            // If the JSON parses to null, the method returns here. The title is already set, but
            // the price and status stay empty.
            if(taobaoInfo == null) return;
            String title = "";
            if(!TextUtils.isEmpty(taobaoInfo.getPay_price())){
                title = "淘宝付款" + _context.getResources().getString(R.string.money_cell) + taobaoInfo.getPay_price();
            }

            if(!TextUtils.isEmpty(bean.getOrderInfo().getWelfarePrice()) && !bean.getOrderInfo().getWelfarePrice().equalsIgnoreCase("0.00")){
                if(!TextUtils.isEmpty(title)){
                    title = title + "  ";
                }
                title = title + "补贴" + _context.getResources().getString(R.string.money_cell) + bean.getOrderInfo().getWelfarePrice();
            }
            _orderPrice.setText(title);
            _orderPic.setVisibility(View.GONE);
        }else{ // 京东
            _orderTitle.setText(bean.getOrderInfo().getSkuName());
            // The JD amount is a number, so it is left out when it equals 0 rather than when it is
            // empty.
            JDOrderInfoBean jdInfo = new Gson().fromJson(bean.getOrderInfo().getInfo(), JDOrderInfoBean.class);
            if(jdInfo == null) return;
            // Both branches hide the picture, but only after a parse that is not null. A null
            // parse leaves the visibility from the previous binding.
            _orderPic.setVisibility(View.GONE);
            String title = "";
            if(jdInfo.getActualCosPrice() != 0){
                title = "京东付款" + _context.getResources().getString(R.string.money_cell) + jdInfo.getActualCosPrice();
            }

            if(!TextUtils.isEmpty(bean.getOrderInfo().getWelfarePrice()) && !bean.getOrderInfo().getWelfarePrice().equalsIgnoreCase("0.00")){
                if(!TextUtils.isEmpty(title)){
                    title = title + "  ";
                }
                title = title + "补贴" + _context.getResources().getString(R.string.money_cell) + bean.getOrderInfo().getWelfarePrice();
            }
            _orderPrice.setText(title);
        }

        // Only statuses 1 and 2 set the text. Any other status leaves it empty.
        if(bean.getOrderInfo().getStatus() == 1){
            _orderStatus.setText("即将到账");
        }else if(bean.getOrderInfo().getStatus() == 2){
            _orderStatus.setText("已到账");
        }
    }
}
