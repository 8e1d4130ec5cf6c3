/*
 * Holds a plan's schedule as a flat list of ScheduleItem entries read from an XML resource. Each
 * depth-2 period or day element becomes one item carrying its text and a running count for its
 * kind.
 */
package com.pelvivio.aps.pbk.training;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an ordered list of schedule items that indicates how the
 * days are split into periods
 */
public final class TrainingSchedule {

	// Methods
	
	protected TrainingSchedule(TrainingPlan plan) {
		this.plan = plan;
		items = new ArrayList();
	}
	
	/**
	 * An out-of-range index makes Assert.fail throw, so callers never get null back.
	 */
	public final ScheduleItem getItem(int itemIndex) {
		ScheduleItem scheduleItem = null;
		try{
			scheduleItem = (ScheduleItem) items.get(itemIndex);
		} catch (IndexOutOfBoundsException e) {
			Assert.fail("Schedule item index " + itemIndex + " out of bounds");
		}
		return scheduleItem;
	}
	
	/**
	 * Counts periods and days separately while numbering all items together. For example, period,
	 * day, day, period gives positions 0 to 3 with types 0, 1, 1, 0 and numbers 0, 0, 1, 1. An id
	 * of 0 leaves items empty, and a period or day at any depth other than 2 fails an assertion.
	 */
	protected final void loadSchedule(int resourceId) {
		
		// Parameter should be valid
		if (resourceId == 0) {
			return;
		}
		
		XmlResourceParser parser = plan.context.getResources().getXml(resourceId);
		
		try {

			int itemIndex = 0;
			int periodIndex = -1;
			int dayIndex = -1;			
			String tag = null;

			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (parser.getEventType() == XmlResourceParser.START_TAG) {

					tag = parser.getName();
					int tagDepth = parser.getDepth();
					
					if (tag.equals("period") || tag.equals("day")) {
						if (tagDepth == 2) {
							if (tag.equals("period")) {
								periodIndex++;
							} else {
								dayIndex++;
							}
						} else {
							Assert.fail("Training schedule file is broken: <" + tag + "> depth=" + tagDepth);
							tag = null;
						}
					} else {
						// Other tags clear tag so that their text adds no item.
						tag = null;
					}
					
				} else if (parser.getEventType() == XmlResourceParser.END_TAG) {
					// Noop
				} else if (parser.getEventType() == XmlResourceParser.TEXT) {
					
					if (tag != null) {						
						if (tag.equals("period")) {
							items.add(new ScheduleItem(this, itemIndex, 0, parser.getText(), periodIndex));
							itemIndex++;
						} else {
							items.add(new ScheduleItem(this, itemIndex, 1, parser.getText(), dayIndex));
							itemIndex++;
						}

					}
				}

				parser.next();
			}

			parser.close();

		} catch (XmlPullParserException e) {
			Assert.fail("Error while loading training schedule XML file: " + e.getMessage());
		} catch (IOException e) {
			Assert.fail("Error while loading training schedule XML file: " + e.getMessage());
		}
	}
	
	// Data fields
	
	final TrainingPlan plan;
	public ArrayList items;
}
