/*
 * Lists the trainers for selection and returns the clicked one to the caller. The row count comes
 * from the activity's trainer store, and each row is inflated from a layout that the trainer
 * itself resolves. A click looks up the trainer at that position, puts its id in the result intent
 * and finishes the activity.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelvivio.aps.pbk.training.Trainer;

/**
 * Adapter listing the available trainers, each item inflated
 * from the trainer's own layout resource.
 */
final class TrainerListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

  private final LayoutInflater inflater;
  final SelectTrainerActivity activity;
 
  public TrainerListAdapter(SelectTrainerActivity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  public final int getCount() {
    // A null store yields zero rows, so getView and onItemClick are never asked for a position
    // before the store exists.
    return (activity.trainerStore == null) ? 0 : activity.trainerStore.getUnlockedCount();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  public final Object getItem(int position) {
    // The item is just the position boxed as an Integer; the trainer is fetched again from the
    // store wherever it is needed.
    return position;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  public final long getItemId(int position) {
    return position;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  public final View getView(int position, View convertView, ViewGroup parent) {
    Trainer trainer = activity.trainerStore.getLockedTrainer(position);
    // A new view is inflated on every call and convertView is ignored, because each trainer may
    // have a different layout; passing false lets the ListView attach the row itself.
    return inflater.inflate(trainer.getResourceId("layout/select_trainer_item_layout"), parent, false);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Trainer trainer = activity.trainerStore.getLockedTrainer(position);
    // The caller receives the chosen trainer's id under EXTRA_RESULT_TRAINER_ID with RESULT_OK.
    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT_TRAINER_ID", trainer.trainerId));
    activity.finish();
  }
  
}
