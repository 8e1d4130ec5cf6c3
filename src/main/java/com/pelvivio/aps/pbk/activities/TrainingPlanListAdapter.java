package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivio.aps.app.R;

/**
 * Lists the available training plans, marks the selected one, and opens a plan's details on click.
 */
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
        return (long)position;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {

        // Views are recycled, so every field below must be set on each call or a reused row keeps
        // the previous row's state.
        View itemView = view;
        if(itemView == null)
            itemView = LayoutInflater.from(activity).inflate(R.layout.training_plan_list_item, viewgroup, false);
        TrainingPlanItem trainingplanitem = (TrainingPlanItem)getItem(position);
        // planId must not be null. A null selectedPlanId simply selects nothing.
        boolean selected = trainingplanitem.planId.equals(activity.selectedPlanId);

        TextView titleView = (TextView)itemView.findViewById(R.id.text1);
        titleView.setText(trainingplanitem.title);
        TextView checkMarkView = (TextView)itemView.findViewById(R.id.textCheckMark);

        // Opaque ARGB colours: red for the selected plan, black for the others.
        int i;
        if(selected)
            i = 0xffff0000;
        else
            i = 0xff000000;
        titleView.setTextColor(i);
        // Visibility 4 is INVISIBLE, so the check mark keeps its space and titles stay aligned.
        if(selected)
            i = 0;
        else
            i = 4;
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
