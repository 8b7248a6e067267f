/*
 * Binds one game entry into a search-list row showing its name and description, and turns a tap on
 * the row into a search. onBind receives the whole game list plus a position, picks the element
 * itself, fills both labels and attaches a click listener. That listener posts a SearchEvent
 * carrying the game's name on the default EventBus, so whichever subscriber runs searches never
 * holds a reference to this holder.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.SearchGame;
import com.obdedor.wanwupai.events.SearchEvent;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchHotGameHolder extends CommonViewHolder<Object> {

    TextView tv_game_name;
    int _style;
    TextView tv_game_desc;
    ImageView iv_game_icon;

    /**
     * The layout is inflated with no parent, so the root's layout_ attributes are not applied at
     * inflation time; style is only stored.
     */
    public static SearchHotGameHolder create(Context ctx, ViewGroup parent, int style){
        View view = View.inflate(ctx, R.layout.search_list_item_search_game_hot,null);
        return new SearchHotGameHolder(view, style);
    }

    public SearchHotGameHolder(View itemView, int style) {
        super(itemView);
        Context ctx = itemView.getContext();
        tv_game_name  = itemView.findViewById(R.id.leto_tv_game_name);
        tv_game_desc  = itemView.findViewById(R.id.leto_tv_game_desc);
        iv_game_icon = itemView.findViewById(R.id.leto_iv_game_icon);
        _style = style;
    }

    @Override
    public void onBind(Object dataModel, int index) {
        // Expects the whole ArrayList of SearchGame, not one item: a non-list argument throws
        // ClassCastException, and index must lie between 0 and size minus one.
        final SearchGame model = ((ArrayList<SearchGame>) dataModel).get(index);
        Context ctx = itemView.getContext();
        tv_game_name.setText(model.getName());
        // The listener is replaced on every bind so a recycled view posts the name of the game it
        // currently shows.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {

                EventBus.getDefault().post(new SearchEvent(model.getName()));
                return true;
            }
        });
        tv_game_desc.setText(model.getGame_desc());
    }
}
