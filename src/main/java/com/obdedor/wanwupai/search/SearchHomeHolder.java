/*
 * Renders one section of the search home page as a flow of tappable word tags. The style passed at
 * construction fixes the section. Style 0 shows the bean's hot words under a hot search title. Any
 * other style shows the history list, with a clear action that deletes the history file. onBind
 * builds a TagAdapter for the TagFlowLayout on the first bind and whenever the bound list object
 * changes, and each tag posts a SearchEvent with its word. The grid RecyclerView is set up but
 * hidden, and the cache helpers style, reuse and collect plain TextView tags.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.beans.SearchWordResultBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.SearchEvent;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.NoScrollGridLayoutManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHomeHolder extends CommonViewHolder<SearchWordResultBean> {
    private TextView _titleLabel;
    private TextView _titleRightLabel;
    private View _splitView;
    Context _ctx;
    RecyclerView _recyclerView;
    private SearchSingleAdapter _adapter;
    //标签
    TagAdapter adapter;
    /** The word list the tag adapter was built on. */
    List<?> _boundList;
    TagFlowLayout _container;
    /**
     * Holds tag views collected by recycleTagViews, which popTagView hands out again, oldest
     * first.
     */
    private List<TextView> _tagViewCache = new ArrayList<>();
    int _style;

    public static SearchHomeHolder create(final Context context, ViewGroup parent, int style) {
        View root = LayoutInflater.from(context).inflate(R.layout.search_layout_hot_game, parent, false);
        return new SearchHomeHolder(context, root,style);
    }


    /**
     * _ctx is the context passed in and is used to inflate and style tags. ctx is the item view's
     * own context and is used for the layout manager, padding and strings.
     */
    public SearchHomeHolder(Context context,View itemView,int style) {
        super(itemView);
        this._ctx = context;
        this._style = style;

        Context ctx = itemView.getContext();
        _splitView = itemView.findViewById(R.id.leto_view_split);
        _titleLabel = itemView.findViewById(R.id.leto_title);
        _titleRightLabel = itemView.findViewById(R.id.leto_title_rigth);
        _recyclerView = itemView.findViewById(R.id.leto_recyclerView);
        _container = itemView.findViewById(R.id.content_layout);

        _recyclerView.setVisibility(View.GONE);
        // Clears any listener before the style branch, so only the history style ends up with a
        // clear action.
        _titleRightLabel.setOnClickListener(null);
        if (style ==0){
            // Style 0 uses a two-column grid with 14 dip on both sides. The other style uses one
            // column with 14 dip on the left and keeps its right padding.
            NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(ctx, 2);
            layoutManager.setReverseLayout(false);
            layoutManager.setSmoothScrollbarEnabled(false);
            layoutManager.setScrollEnabled(false);
            _recyclerView.setLayoutManager(layoutManager);
            _recyclerView.setVerticalScrollBarEnabled(false);

            int pl = DensityUtil.dip2px(ctx, 14);
            int pr = DensityUtil.dip2px(ctx, 14);
            int pt = _recyclerView.getPaddingTop();
            int pb = _recyclerView.getPaddingBottom();
            _recyclerView.setPadding(pl, pt, pr, pb);

            _titleLabel.setText(ctx.getResources().getString(R.string.leto_mgc_search_hot_search));
            _titleRightLabel.setVisibility(View.GONE);
        }else{
            NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(ctx, 1);
            layoutManager.setReverseLayout(false);
            layoutManager.setSmoothScrollbarEnabled(false);
            layoutManager.setScrollEnabled(false);
            _recyclerView.setLayoutManager(layoutManager);

            int pl = DensityUtil.dip2px(ctx, 14);
            int pr = _recyclerView.getPaddingRight();
            int pt = _recyclerView.getPaddingTop();
            int pb = _recyclerView.getPaddingBottom();
            _recyclerView.setPadding(pl, pt, pr, pb);
            _recyclerView.setVerticalScrollBarEnabled(false);

            _titleLabel.setText(ctx.getResources().getString(R.string.search_history));
            _titleRightLabel.setVisibility(View.VISIBLE);
            _titleRightLabel.setText(ctx.getResources().getString(R.string.search_history_clear));
            _titleRightLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    deleteSearchHistory(ctx);
                    return true;
                }
            });
        }

    }

    @Override
    public void onBind(SearchWordResultBean gameListBeanListBean, int position) {
        // The split line is hidden on every bind, whatever the style.
        _splitView.setVisibility(View.GONE);

        List<HotSearchBean> hotSearchBeans;
        if (_style == 0){
            // The tag adapter is built on the first bind and again whenever the bean holds a new
            // hot word list.
            if(null == adapter || _boundList != gameListBeanListBean.getHotWordList()){
                _boundList = gameListBeanListBean.getHotWordList();
                // The tags are built on a copy, and _boundList is compared by reference. Later
                // changes to the same hot word list object therefore show neither here nor through
                // a rebuild. getHotWordList must not be null here; SearchHomeAdapter creates type
                // 0 rows only when that list is non-empty.
                hotSearchBeans = new ArrayList<>();
                hotSearchBeans.addAll(gameListBeanListBean.getHotWordList());
                adapter = new TagAdapter<HotSearchBean>(hotSearchBeans) {
                    @Override
                    public View getView(FlowLayout parent, int position, final HotSearchBean str) {
                        System.out.println(position+"---"+(hotSearchBeans.size()-1));
                        // Inflated with _container only for its layout params and not attached,
                        // since the returned view is the one the tag layout shows.
                        RelativeLayout bar = (RelativeLayout) LayoutInflater.from(_ctx)
                                .inflate(R.layout.search_product_tag, _container, false);

                        TextView tv_name = bar.findViewById(R.id.tv_name);
                        tv_name.setText(str.getName());
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("我点击的是"+position);
                                // A tap first asks the adapter to rebuild its tags, then posts the
                                // tag's word as a SearchEvent.
                                adapter.notifyDataChanged();
                                EventBus.getDefault().post(new SearchEvent(str.getName()));

                            }
                        });

                        return bar;
                    }

                };
                // Setting a new adapter replaces every tag in the container.
                _container.setAdapter(adapter);
            }

        }else{
            if (null == adapter || _boundList != gameListBeanListBean.getHistoryList()){
                _boundList = gameListBeanListBean.getHistoryList();
                // Unlike the hot words, the history tags wrap the bean's own list, so entries
                // added to that same list appear when the else branch calls notifyDataChanged.
                adapter = new TagAdapter<String>(gameListBeanListBean.getHistoryList()) {
                    @Override
                    public View getView(FlowLayout parent, int position, final String str) {
                        System.out.println(position+"---"+(gameListBeanListBean.getHistoryList().size()-1));
                        RelativeLayout bar = (RelativeLayout) LayoutInflater.from(_ctx)
                                .inflate(R.layout.search_product_tag, _container, false);


                        TextView tv_name = bar.findViewById(R.id.tv_name);
                        tv_name.setText(str);
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("我点击的是"+position);
                                adapter.notifyDataChanged();
                                EventBus.getDefault().post(new SearchEvent(str));
                            }
                        });

                        return bar;
                    }

                };
                _container.setAdapter(adapter);
            } else {
                // The history list is the one searches add to: its tags are built again.
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * 删除历史记录
     * @param context
     */
    public void deleteSearchHistory(Context context) {
        // Deletes the file on a new thread, off the UI thread, then posts DataRefreshEvent for its
        // subscribers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileExtendUtil.deleteFile(context,"SEARCH_HISTORY");
                    EventBus.getDefault().post(new DataRefreshEvent());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gives a tag a rounded fill with an 11 dip radius on all four corners, because the eight
     * radii are x and y pairs. It also sets a wrap-content size with a 20 dip right margin.
     */
    private void setTextViewParam(TextView _tvHot) {
        GradientDrawable drawable = new GradientDrawable();// 创建drawable
        int cornerRadius = DensityUtil.dip2px(_ctx, 11);
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        drawable.setColor(Color.parseColor("#dddddd"));
        _tvHot.setBackground(drawable);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.rightMargin = DensityUtil.dip2px(_ctx, 20);
        _tvHot.setLayoutParams(textViewParams);
    }

    /**
     * Reuses the oldest cached tag when there is one; otherwise it inflates a product_tag view
     * styled as in setTextViewParam.
     */
    private TextView popTagView(Context ctx, int index) {
        if (_tagViewCache.isEmpty()) {
            TextView tag = (TextView) LayoutInflater.from(ctx).inflate(R.layout.product_tag,
                    _container, false);

            GradientDrawable drawable = new GradientDrawable();// 创建drawable
            int cornerRadius = DensityUtil.dip2px(ctx, 11);
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            drawable.setColor(Color.parseColor("#dddddd"));
            tag.setBackground(drawable);

            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.rightMargin = DensityUtil.dip2px(ctx, 20);
            tag.setLayoutParams(textViewParams);
            return tag;
        } else {
            return _tagViewCache.remove(0);
        }

    }

    /**
     * Moves every child of _container into the cache before removing them all, since the children
     * can no longer be read after removeAllViews. Each child must be a TextView, or the cast
     * fails.
     */
    private void recycleTagViews() {
        int childCount = _container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tagView = (TextView) _container.getChildAt(i);
            _tagViewCache.add(tagView);
        }

        _container.removeAllViews();
    }

}
