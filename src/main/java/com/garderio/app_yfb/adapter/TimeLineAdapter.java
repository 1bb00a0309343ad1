/*
 * Draws a vertical timeline, one adapter_timeline row per TimeLineInfo with its time and route
 * text. Each row's position in the list chooses its styling. Row 0 shows the img_car marker and
 * hides viewTop. The last row hides viewBottom and the marker. Rows in between show both views and
 * no marker. Only the last row is clickable: a tap posts a "showPayDialog" CommonEventBusEnity on
 * the default EventBus, so whichever subscriber handles that event opens the dialog, and the
 * adapter holds no reference to it.
 */
package com.garderio.app_yfb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.entity.CommonEventBusEnity;
import com.garderio.app_yfb.entity.TimeLineInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("InflateParams")
public class TimeLineAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; its size decides which row is last, so changing the list without a notify
     * call can leave the styling of the old last row on screen.
     */
    List<TimeLineInfo> list;

    private Context context;

    public TimeLineAdapter(Context context, List<TimeLineInfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeline, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new TimeLineHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates TimeLineHolder instances.
        TimeLineHolder timeLineHolder = (TimeLineHolder) holder;
        // Position 0 is checked first. In a one-item list the only row is drawn as the first row
        // and never gets the pay click; a row reused from the last one loses it.
        timeLineHolder.llContentTL.setOnClickListener(null);
        if (position == 0) {
            timeLineHolder.viewTop.setVisibility(View.GONE);
            timeLineHolder.viewBottom.setVisibility(View.VISIBLE);
            // The marker image is set again on each first-row bind, since other rows hide the
            // marker but do not change its image.
            timeLineHolder.ivTimeLine.setImageResource(R.mipmap.img_car);
            timeLineHolder.ivTimeLine.setVisibility(View.VISIBLE);
            timeLineHolder.tvTimeTL.setTextColor(context.getResources().getColor(R.color.type_color));
            // The first row's route text is dark grey 51,51,51, and its time uses type_color.
            timeLineHolder.tvRodeTL.setTextColor(Color.rgb(51, 51, 51));
        } else {
            // For a list of four items, position 3 takes this branch and positions 1 and 2 take
            // the middle branch.
            if (position == list.size() - 1) {
                timeLineHolder.viewTop.setVisibility(View.VISIBLE);
                timeLineHolder.viewBottom.setVisibility(View.GONE);
                timeLineHolder.ivTimeLine.setVisibility(View.GONE);
                // Middle and last rows colour their text with navigation_bg. The first row gets
                // the colours of the layout back.
                timeLineHolder.tvTimeTL.setTextColor(context.getResources().getColor(R.color.navigation_bg));
                timeLineHolder.tvRodeTL.setTextColor(context.getResources().getColor(R.color.navigation_bg));
                timeLineHolder.llContentTL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event carries only the "showPayDialog" key and a null payload; any
                        // subscriber registered for CommonEventBusEnity on the default bus
                        // receives it.
                        EventBus.getDefault().post(new CommonEventBusEnity("showPayDialog", null));
                    }
                });
            } else {
                timeLineHolder.viewTop.setVisibility(View.VISIBLE);
                timeLineHolder.viewBottom.setVisibility(View.VISIBLE);
                timeLineHolder.ivTimeLine.setVisibility(View.GONE);
                timeLineHolder.tvTimeTL.setTextColor(context.getResources().getColor(R.color.navigation_bg));
                timeLineHolder.tvRodeTL.setTextColor(context.getResources().getColor(R.color.navigation_bg));
            }
        }
        // Text is written after every branch, so each row shows its own time and route whatever
        // its styling.
        timeLineHolder.tvTimeTL.setText(list.get(position).getTime());
        timeLineHolder.tvRodeTL.setText(list.get(position).getRode());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never runs against it.
        return list == null ? 0 : list.size();
    }

    public class TimeLineHolder extends RecyclerView.ViewHolder {

        TextView tvTimeTL, tvRodeTL;
        /**
         * viewTop is hidden only on the first row and viewBottom only on the last, so neither view
         * shows past the ends of the timeline.
         */
        View viewTop, viewBottom;
        ImageView ivTimeLine;
        /**
         * Takes the click listener, which only the last row sets.
         */
        LinearLayout llContentTL;

        public TimeLineHolder(View itemView) {
            super(itemView);
            tvTimeTL = (TextView) itemView.findViewById(R.id.tvTimeTL);
            tvRodeTL = (TextView) itemView.findViewById(R.id.tvRodeTL);
            viewTop = itemView.findViewById(R.id.viewTop);
            viewBottom = itemView.findViewById(R.id.viewBottom);
            ivTimeLine = (ImageView) itemView.findViewById(R.id.ivTimeLine);
            llContentTL = (LinearLayout) itemView.findViewById(R.id.llContentTL);
        }
    }
}
