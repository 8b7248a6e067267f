/*
 * Binds one hot search word into a row and turns a tap on it into a search. onBind takes the whole
 * word list plus a position, shows the selected entry's name and attaches a click listener. That
 * listener posts a SearchEvent with the same name on the default EventBus for subscribers to act
 * on.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.events.SearchEvent;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchWordHolder extends CommonViewHolder<Object> {

    TextView tv_name;
    int _style;
    ImageView iv_game_icon;
    TextView tv_tag;

    public static SearchWordHolder create(Context ctx, ViewGroup parent, int style){
        // Inflated with no parent, so the root's layout_ attributes are not applied at inflation
        // time.
        View view = View.inflate(ctx, R.layout.search_list_item_search_hot_word,null);
        return new SearchWordHolder(view, style);
    }

    public SearchWordHolder(View itemView, int style) {
        super(itemView);
        Context ctx = itemView.getContext();
        tv_name  = itemView.findViewById(R.id.leto_tv_name);
        tv_tag  = itemView.findViewById(R.id.leto_tv_tag);
        _style = style;
    }

    @Override
    public void onBind(Object dataModel, int index) {
        // Expects an ArrayList of HotSearchBean; any other argument throws ClassCastException, and
        // an index outside the list throws IndexOutOfBoundsException.
        final HotSearchBean model = ((ArrayList<HotSearchBean>) dataModel).get(index);
        Context ctx = itemView.getContext();

        tv_name.setText(model.getName());
        // Re-registered on every bind so a recycled row posts the word it currently displays.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {

                if (model != null) {
                    EventBus.getDefault().post(new SearchEvent(model.getName()));
                }
                return true;
            }
        });
    }
}
