/*
 * Binds one leaderboard row: it inflates the row layout, can narrow the row to the device width
 * minus a margin, and fills name, player count, score and rank badge from a game list. The style
 * chosen at creation decides which game a row shows and how its rank is drawn. Style 0 reads the
 * game two places after the row position and prints a numeric rank; style 1 reads the game at the
 * row position and uses medal icons for the first three. onBind receives the whole list plus the
 * row position, so the caller's row count must keep position plus offset inside the list.
 */
package com.obdedor.wanwupai.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.RankResultBean;
import com.obdedor.wanwupai.listener.IRankSwitchListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.MResource;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.RankCommonViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class LeboxRankGameRowHolder extends RankCommonViewHolder<Object> {
    private static final String TAG = LeboxRankGameRowHolder.class.getSimpleName();
    Context _context;
    private int _style;

    /**
     * All child views are looked up once here, so onBind only sets values; the context is kept for
     * resolving medal image names.
     */
    public LeboxRankGameRowHolder(View itemView, int style, IRankSwitchListener listener) {
        super(itemView, listener);
        Context context = itemView.getContext();
        this._style = style;
        this._context = context;
        tv_game_name = itemView.findViewById(R.id.leto_tv_game_name);
        tv_play_number = itemView.findViewById(R.id.tv_play_number);
        tv_leto_score = itemView.findViewById(R.id.rank_score);
        iv_game_icon = itemView.findViewById(R.id.leto_iv_game_icon);
        _rankLabel = itemView.findViewById(R.id.tv_rank_number);
        _rankIcon = itemView.findViewById(R.id.img_rank_number);
        _rankContainer = itemView.findViewById(R.id.rank_container);
    }

    private TextView tv_game_name;
    private TextView tv_play_number;
    private TextView tv_leto_score;
    private ImageView iv_game_icon;
    private TextView _rankLabel;
    private ImageView _rankIcon;
    private View _rankContainer;

    /**
     * Medal image names for rows 0 to 2, indexed by position and passed by name to
     * MResource.getIdByName at bind time.
     */
    private final String[] RANK_ICON_RES = {"R.mipmap.lebox_rank_first", "R.mipmap.lebox_rank_second", "R.mipmap.lebox_rank_third"};


    /**
     * Convenience overload with a right padding of 15 dp, which only takes effect when
     * rightMarginDp is positive.
     */
    public static LeboxRankGameRowHolder create(Context context, ViewGroup parent, int rightMarginDp, int style, IRankSwitchListener listener) {
        return create(context, parent, rightMarginDp, 15, style, listener);
    }

    public static LeboxRankGameRowHolder create(Context context, ViewGroup parent, int rightMarginDp, int paddingRightDp, int style, IRankSwitchListener listener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.rank_list_item_rank_row, parent, false);
        // Only a positive margin resizes the row: its width becomes device width minus the margin
        // in pixels. For example, if the margin converts to 60 px on a 1080 px-wide device, the
        // row is 1020 px, and its right padding is replaced while the other sides stay as
        // inflated.
        if (rightMarginDp > 0) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            int deviceWidth = BaseAppUtil.getDeviceWidth(context);
            lp.width = deviceWidth - DensityUtil.dip2px(context, rightMarginDp);
            itemView.setLayoutParams(lp);
            int pl = itemView.getPaddingLeft();
            int pr = DensityUtil.dip2px(context, paddingRightDp);
            itemView.setPadding(pl, itemView.getPaddingTop(), pr, itemView.getPaddingBottom());
        }

        return new LeboxRankGameRowHolder(itemView, style, listener);
    }

    /**
     * @param data     {@see List<RankResultBean.RosterListBean.GameListBean>}
     */
    @Override
    public void onBind(Object data, int position) {
        List<RankResultBean.RosterListBean.GameListBean> gameList = (List<RankResultBean.RosterListBean.GameListBean>) data;
        RankResultBean.RosterListBean.GameListBean item;
        // Style 1 shows the game at position. Style 0 shifts by two, so row 0 shows index 2; a
        // style 0 list shorter than three returns before any view is set, so the recycled row
        // keeps whatever it showed before.
        if (_style == 1) {
            WWPTrace.d(LeboxRankGameRowHolder.class.getSimpleName(), "onBind position: " + position);
            item = gameList.get(position);
        } else {
            if (gameList.size() >= 3) {
                item = gameList.get(position + 2);
            } else {
                return;
            }
        }

        tv_game_name.setText(item.getName());
        tv_play_number.setText(String.format("%dw人在玩", item.getPlay_num()));
        // The star count is shown with exactly one decimal place, for example 4 becomes "4.0".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String havePrice = decimalFormat.format(item.getStar_cnt());
        tv_leto_score.setText(havePrice);


        if(itemView != null){
            // A new guarded listener is installed on every bind; its onClicked only returns true.
            itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    return true;
                }
            });
        }

        _rankContainer.setVisibility(View.VISIBLE);

        // A style 0 rank is position + 3, matching the +2 index offset with 1-based ranks: row 0
        // shows game index 2 as rank 3.
        if (_style == 0) {
            _rankLabel.setVisibility(View.VISIBLE);
            _rankIcon.setVisibility(View.GONE);
            _rankLabel.setText(String.valueOf(position + 3));
        } else {
            // Style 1 rows 0 to 2 show the medal image for that position; from row 3 on, the text
            // rank is position + 1, so row 3 is rank 4.
            if (position > 2) {
                _rankLabel.setVisibility(View.VISIBLE);
                _rankIcon.setVisibility(View.GONE);
                _rankLabel.setText(String.valueOf(position + 1));
            } else {
                _rankIcon.setVisibility(View.VISIBLE);
                _rankLabel.setVisibility(View.GONE);
                _rankIcon.setImageResource(MResource.getIdByName(_context, RANK_ICON_RES[position]));
            }
        }
    }
}
