/*
 * Shows one brand search result as a row with its name and picture, and on a tap looks up the
 * category detail for that brand. The static create methods inflate search_list_item_brand. When a
 * side margin is asked for, they narrow the row and set its right padding before building the
 * holder. onBind stores the current bean and the click handler reads that bean at tap time, so a
 * reused holder acts on the row it shows now. The request sends the bean's rank type and rank id:
 * a non-null result opens CategoryDetailActivity, and a failure is traced and, when possible,
 * shown as a toast.
 */
package com.obdedor.wanwupai.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.SearchRankBean;
import com.obdedor.wanwupai.category.detail.CategoryDetailActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetClassifyDetailListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandRowHolder extends CommonViewHolder<SearchRankBean> {

    LinearLayout _itemLayout;
    ImageView _productPic;

    TextView _productTitle;
    TextView _priceLabel;
    TextView _hotLabel;

    TextView _dateLabel;
    LinearLayout _tagLayout;
    TextView _shopLabel;
    TextView _favoriteLabel;
    LinearLayout _favoriteLayout;

    CheckBox _rbEdit;

    private List<TextView> _tagViewCache =  new ArrayList<>();

    SearchRankBean _productBean;
    Context _context;

    private String _keyWord;

    private boolean _showRank = false;

    public static SearchBrandRowHolder create(Context context, ViewGroup parent, int xMargin, int style) {
        // Uses a right padding of 15, which takes effect only when xMargin is above 0.
        return create(context, parent, xMargin, 15, style);
    }

    public static SearchBrandRowHolder create(Context context, ViewGroup parent, int xMargin, int rightPadding, int style) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.search_list_item_brand, parent, false);
        // With xMargin of 0, as the brand adapter passes, the inflated layout parameters and
        // padding are kept and rightPadding is ignored.
        if (xMargin > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int deviceWidth = BaseAppUtil.getDeviceWidth(context);
            int px = DensityUtil.dip2px(context, xMargin);
            // Width is the device width minus the margin in pixels, e.g. 1080 - 60 = 1020 when
            // dip2px returns 60.
            layoutParams.width = (deviceWidth - px);
            view.setLayoutParams(layoutParams);

            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRigt = DensityUtil.dip2px(context, rightPadding);
            int paddingBottom = view.getPaddingBottom();
            // Only the right padding changes; left, top and bottom keep the layout's values.
            view.setPadding(paddingLeft, paddingTop, paddingRigt, paddingBottom);
        }
        return new SearchBrandRowHolder(context, view, style);
    }

    public SearchBrandRowHolder(Context context, View itemView, int style) {
        super(itemView);

        this._context = context;

        _itemLayout = itemView.findViewById(R.id.ll_product_item);

        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);

        //点击进入分类详情
        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {

            @Override
            public boolean onClicked() {

                ApiUtil.getClassifyDetail(_context, _productBean.getRankType(), _productBean.getRankId(), new IGetClassifyDetailListener() {

                    @Override
                    public void onSuccess(CategoryDetailBean classifyBean) {

                        // A null detail does nothing, so the tap has no visible effect.
                        if (classifyBean != null) {

                            startCategoryDetail(classifyBean);
                        }

                    }

                    @Override
                    public void onFail(String code, final String msg) {
                        //打印埋点
                        WWPTrace.e("榜单", "获取详情数据失败，msg=" + msg);

                        // The toast is shown only when the context is an Activity that
                        // BaseAppUtil.isRunning accepts, and runOnUiThread moves it to the main
                        // thread; for other contexts only the trace entry is written.
                        if (_context != null && _context instanceof Activity && BaseAppUtil.isRunning((Activity) _context)) {
                            ((Activity) _context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(_context, msg);
                                }
                            });
                        }

                    }
                });

                return true;
            }
        });


    }

    @Override
    public void onBind(SearchRankBean productBean, final int position) {

        this.itemView.getContext();
        this._productBean = productBean;


        this._productTitle.setText(productBean.getName());

        GlideUtil.load(_context, productBean.getPic(), _productPic);

    }


    public void setKeyWord(String keyWord) {
        this._keyWord = keyWord;
    }


    private void startCategoryDetail(CategoryDetailBean leTongRankBean) {

        CategoryDetailActivity.start(_context, leTongRankBean);


    }


}
