/*
 * Adapter and click handler for the training plan list of TabSelectTrainingPlan, backed directly
 * by the activity's availablePlans list of TrainingPlanItem. Rows are recycled when possible. The
 * row whose planId equals the activity's selectedPlanId shows a red title and a visible check
 * mark; all other rows are black with the mark hidden. Clicking a row opens TrainingPlanDetails
 * for a result, with that row's plan id.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivio.aps.app.R;

public final class TrainingPlanListAdapter extends BaseAdapter
        implements android.widget.AdapterView.OnItemClickListener {

    public TrainingPlanListAdapter(TabSelectTrainingPlan tabselecttrainingplan) {
        super();
        activity = tabselecttrainingplan;
    }

    public final int getCount() {
        return activity.availablePlans.size();
    }

    public final Object getItem(int position) {
        return activity.availablePlans.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {

        View itemView = view;
        if(itemView == null)
            itemView = LayoutInflater.from(activity).inflate(R.layout.training_plan_list_item, viewgroup, false);
        TrainingPlanItem trainingplanitem = (TrainingPlanItem)getItem(position);
        // equals is called on the item's planId, so a null selectedPlanId marks no row, while
        // every item needs a non-null planId.
        boolean selected = trainingplanitem.planId.equals(activity.selectedPlanId);

        TextView titleView = (TextView)itemView.findViewById(R.id.text1);
        titleView.setText(trainingplanitem.title);
        TextView checkMarkView = (TextView)itemView.findViewById(R.id.textCheckMark);

        int i;
        // Colour and visibility are set in both branches, so a recycled view that was once
        // selected is fully reset.
        if(selected)
            i = Color.RED;
        else
            i = Color.BLACK;
        titleView.setTextColor(i);
        // INVISIBLE keeps the check mark's space, so titles stay aligned.
        if(selected)
            i = View.VISIBLE;
        else
            i = View.INVISIBLE;
        checkMarkView.setVisibility(i);
        return itemView;
    }

    public final void onItemClick(android.widget.AdapterView parent, View itemView, int position, long id) {
        Intent intent = new Intent(activity, TrainingPlanDetails.class);
        intent.putExtra("EXTRA_TRAINING_PLAN_ID", ((TrainingPlanItem)getItem(position)).planId);
        activity.startActivityForResult(intent, 0);
    }


    final TabSelectTrainingPlan activity;

}
