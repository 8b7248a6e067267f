/*
 * Shows one saved search word with a delete icon. onBind receives the whole history list and takes
 * the entry at its position. Tapping the row posts a SearchEvent with the word. Tapping the icon
 * removes the word from the history file in the background and then posts a DataRefreshEvent.
 */
package com.obdedor.wanwupai.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.SearchEvent;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryHolder extends CommonViewHolder<Object> {

    ImageView iv_delete;
    TextView tv_name;
    int _style;

    public static SearchHistoryHolder create(Context context, ViewGroup parent, int style) {

        // Inflated without a parent, so the root layout params from the XML are not applied here.
        View root = View.inflate(context, R.layout.search_list_item_search_history, null);

        return new SearchHistoryHolder(root, style);
    }

    public SearchHistoryHolder(View itemView, int style) {
        super(itemView);
        Context context = itemView.getContext();
        tv_name = itemView.findViewById(R.id.leto_tv_name);
        iv_delete = itemView.findViewById(R.id.leto_iv_delete);
        _style = style;
    }

    @Override
    public void onBind(Object dataList, int i) {
        // The bound object must be an ArrayList of strings holding at least i + 1 entries; the
        // element type is unchecked, so a wrong element fails only when it is read.
        ArrayList<String> hisList = (ArrayList<String>) dataList;
        final String hisStr = hisList.get(i);
        final Context ctx = itemView.getContext();

        tv_name.setText(hisStr);
        // Listeners are set again on each bind, so a recycled row acts on its current word and not
        // on the one it showed before.
        iv_delete.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                delete(ctx, hisStr);
                return true;
            }
        });
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                EventBus.getDefault().post(new SearchEvent(hisStr));
                return true;
            }
        });

    }

    /** Shared by every delete, so deletes run one after another on the same file. */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @SuppressLint("StaticFieldLeak")
    public void delete(Context ctx,String content){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Reads the whole history, drops the first entry equal to content and writes
                    // the list back; a blank file ends the task without an event.
                    String json = FileExtendUtil.loadStringFromFile(ctx,"SEARCH_HISTORY");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        List<String> searchHistoryList = gson.fromJson(json, new TypeToken<List<String>>() {
                        }.getType());
                        // An empty parsed list is not rewritten, but the refresh event below is
                        // still posted because the file had text. Malformed JSON is only logged
                        // and posts nothing.
                        if(null != searchHistoryList && searchHistoryList.size() > 0){
                            searchHistoryList.remove(content);
                            String history = gson.toJson(searchHistoryList);
                            FileExtendUtil.saveJson(ctx, history, "SEARCH_HISTORY");
                        }

                        EventBus.getDefault().post(new DataRefreshEvent());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(singleThreadExecutor);
    }
}
