/*
 * A list row whose only behaviour is an upload link that opens the order-number upload screen.
 * Binding does nothing, so the row looks the same for every item and position.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.IncomingOrderBean;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

public class UploadOrderHolder extends CommonViewHolder<IncomingOrderBean> {
    private static final String TAG = "UploadOrderHolder";
    Context _context;
    TextView _uploadView;
    int _type = 0;


    /**
     * type is kept as given by the factory; the click handler and onBind do not depend on it.
     */
    public UploadOrderHolder(@NonNull View itemView, int type) {
        super(itemView);
        _context = itemView.getContext();
        _type = type;
        _uploadView = itemView.findViewById(R.id.leto_upload);

        _uploadView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                UploadOrderActivity.start(_context);
                return true;
            }
        });
    }

    public static UploadOrderHolder create(Context context, ViewGroup parent, int type) {
        // attachToRoot is false so the list can add the row itself, with parent only supplying
        // layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.incoming_list_item_upload_order, parent, false);
        return new UploadOrderHolder(v, type);
    }


    @Override
    public void onBind(IncomingOrderBean data, int position) {

    }
}
