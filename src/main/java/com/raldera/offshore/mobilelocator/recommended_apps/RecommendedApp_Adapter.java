/*
 * Binds a list of recommended apps to RecyclerView rows. Each row shows a name and an icon looked
 * up by its drawable name, and a tap opens the app's link through an ACTION_VIEW intent.
 */
package com.raldera.offshore.mobilelocator.recommended_apps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.R;

import java.util.ArrayList;

/**
 * Horizontal list of recommended apps; a tap opens the app's link.
 */
public class RecommendedApp_Adapter extends RecyclerView.Adapter<RecommendedApp_Adapter.ViewHolder> {
    Activity activity;
    /**
     * Kept by reference, not copied; later changes to the list show only after the adapter is
     * notified.
     */
    ArrayList<RecommendedApp_Arraylist> apps;

    public RecommendedApp_Adapter(Activity activity, ArrayList<RecommendedApp_Arraylist> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recommended_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecommendedApp_Arraylist app = apps.get(position);
        holder.tv_recommended_name.setText(app.name);
        // Resolves the icon's drawable name to a resource id at run time; getIdentifier gives 0
        // when no drawable has that name.
        holder.iv_recommended_icon.setImageResource(activity.getResources().getIdentifier(app.icon, "drawable", activity.getPackageName()));
        // Set on every bind, so a recycled row opens the link of the app it now shows, not that of
        // the app it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two child views once per row, so binds need no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommended_icon;
        TextView tv_recommended_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_recommended_icon = itemView.findViewById(R.id.iv_recommended_icon);
            tv_recommended_name = itemView.findViewById(R.id.tv_recommended_name);
        }
    }
}
