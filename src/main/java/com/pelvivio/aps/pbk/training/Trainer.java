/*
 * Describes one trainer picked by index from the parallel trainers_id and trainers_name resource
 * arrays, and serves that trainer's per-trainer resource ids, text comments for a plan's exercises
 * and random voice clips. Lock state comes from a per-trainer unlock string resource and can be
 * cleared by a saved JSON file in the app's private storage. Comments and voice tracks are parsed
 * from XML resources on first use and cached; comments need a non-null plan, since their resource
 * name includes the plan id.
 */
package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.pelvivio.aps.app.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the trainer for a running plan
 */
public final class Trainer {
	// Methods	
	protected Trainer(TrainerList trainerList, Context context, int index, TrainingPlan plan) {
		
		this.trainerList = trainerList;
		
		// Voice track types
		voiceTrackTypes = new String [] {
				"audioWarmup",
				"audioWalk",
				"audioJog",
				"audioRun",
				"audioCooldown",
				"audioGetReady",
				"audioComplete",
				"audioMotivate",
				"audioEncourage",
				"audioIntroduction",
				"audioHalfway"
		};
		
		// Randomizer
		random = new Random();		
		
		this.context = context;
		this.index = index;
		
		// Initialize trainer data based on array resources
		Resources resources = this.context.getResources();
		
		String[] trainersId = resources.getStringArray(R.array.trainers_id);
		String[] trainersName = resources.getStringArray(R.array.trainers_name);
		
		// Assert calls throw AssertionFailedError, so an out-of-range index or arrays of different
		// length stop construction here.
		Assert.assertTrue("Trainer index out of bounds", (this.index >= 0) && (this.index < trainersId.length));
		Assert.assertEquals("Trainer items count mismatch", trainersId.length, trainersName.length);
		
		trainerId = trainersId[this.index];
		trainerName = trainersName[this.index];
		
		// Set plan reference
		this.plan = plan;
		
		// Determine state of locking
		int plockId = resources.getIdentifier("string/trainer_unlock_" + trainerId, null, this.context.getPackageName());
		// Each trainer needs a string resource trainer_unlock_<trainerId>; when it is absent
		// getIdentifier returns 0 and getString throws Resources.NotFoundException.
		unlockMessage = resources.getString(plockId);		
		
		// A non-empty unlock message makes the trainer locked, and only then is the saved data
		// file read, which may set locked back to false.
		locked = unlockMessage != null && unlockMessage.length() > 0;
		
		if (locked) {
			loadTrainerData();
		}
		
		// There are no comments nor voice tracks loaded yet
		commentsLoaded = false;
		comments = new ArrayList();
		
		voiceTracksLoaded = false;
		voiceTracks = new ArrayList();
	}

	/**
	 * Appends "_" and the trainer id to the given path, e.g. "raw/intro" for trainer "a" looks up
	 * "raw/intro_a"; returns 0 when no such resource exists.
	 */
	public final int getResourceId(String baseResourceName) {
		return context.getResources().getIdentifier(baseResourceName + "_" + trainerId, null, context.getPackageName());
	}
	
	/**
	 * Comments load once from xml/trainer_comments_<trainerId>_<planId>; the flag is set even when
	 * plan is null or the resource is missing, so the list stays empty and every later call
	 * returns null.
	 */
	public final String getComment(int exerciseType, int pointsLeft) {
		String resultComment = null;

		// Load comments on demand
		if (!commentsLoaded) {
			if (plan != null) {
				int resourceId = context.getResources().getIdentifier("xml/trainer_comments_" + trainerId + "_" + plan.planId, null, context.getPackageName());
				loadComments(resourceId);
			}
			commentsLoaded =true;
		}
		
		int commentIndex;
		
		// 4 or more points left gives slot 2, 2 or 3 gives slot 1, 1 gives slot 0, and 0 or less
		// gives exerciseType + 3, e.g. type 1 at the end picks slot 4. A slot past the loaded list
		// yields null.
		if (pointsLeft >= 4) {
			commentIndex = 2;
		} else if (pointsLeft >= 2) {
			commentIndex = 1;
		} else if (pointsLeft > 0) {
			commentIndex = 0;
		} else {
			// Pick comment based on exercise type
			commentIndex = exerciseType + 3;
		}

		if ((commentIndex >= 0) && (commentIndex < comments.size()))
		{
			resultComment = (String) comments.get(commentIndex);
		}
		
		return resultComment;
	}

	/**
	 * Appends the text of each depth-2 <string> in document order, so that order defines the slots
	 * getComment reads. An id of 0 changes nothing; a <string> at another depth or a parse error
	 * fails an assertion.
	 */
	private void loadComments(int resourceId) {
		int collectText = 0;
		
		if (resourceId == 0) {
			return;
		}
		
		XmlResourceParser parser = context.getResources().getXml(resourceId);

		try {

			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (parser.getEventType() == XmlResourceParser.START_TAG) {

					String tag = parser.getName();
					int tagDepth = parser.getDepth();
					
					collectText = 0;

					if (tag.equals("string")) {
						if (tagDepth == 2) {
							collectText = 1;
						} else {
							Assert.fail("Trainer comments file is broken: <" + tag + "> depth=" + tagDepth);
						}
					}
				} else if (parser.getEventType() == XmlResourceParser.END_TAG) {
					// Noop
				} else if (parser.getEventType() == XmlResourceParser.TEXT) {
					if (collectText != 0) {
						comments.add(parser.getText());
					}
				}

				parser.next();
			}

			parser.close();

		} catch (XmlPullParserException e) {
			Assert.fail("Error while loading trainer comments XML file: " + e.getMessage());
		} catch (IOException e) {
			Assert.fail("Error while loading trainer comments XML file: " + e.getMessage());
		}
	}
	
	/**
	 * Assert.fail throws, so callers never actually receive -1.
	 */
	private int indexOfVoiceType(String voiceTypeString) {
		for (int i=0; i<voiceTrackTypes.length; i++) {
			if (voiceTypeString.equals(voiceTrackTypes[i])) return i;
		}
		Assert.fail("Unknown voice message type '" + voiceTypeString + "'");
		return -1;
	}

	/**
	 * A <key> at depth 2 names the voice type for the <string> entries at depth 3 that follow it;
	 * each string names a raw resource whose id joins that type's list. voiceTracks must already
	 * hold one empty list per type, and missing resources, unknown types or misplaced tags fail
	 * assertions.
	 */
	private void loadVoiceTracks(int resourceId) {		
		XmlResourceParser parser = context.getResources().getXml(resourceId);
		Resources resources = context.getResources();

		try {

			int tagDepth = 0;
			String tag = null;
			String voiceTrackType = null;

			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (parser.getEventType() == XmlResourceParser.START_TAG) {

					tag = parser.getName();
					tagDepth = parser.getDepth();
					
					// Only key and string values are relevant
					if (!tag.equals("key") && !tag.equals("string")) {
						tag = null;
					}
					
				} else if (parser.getEventType() == XmlResourceParser.END_TAG) {
					// Noop
				} else if (parser.getEventType() == XmlResourceParser.TEXT) {
					if (tag.equals("key")) {
						if (tagDepth == 2)
							voiceTrackType = parser.getText();
						else {
							Assert.fail("Training plan file is broken: <key> depth=" + tagDepth);
						}
					} else if (tag.equals("string")) {
						// It should be parsed as a voice track
						if (voiceTrackType == null) {
							Assert.fail("String value has no key");
						}
						if (tagDepth == 3)
						{
							String rawResourceName = "raw/" + parser.getText();
							int rawResourceId = resources.getIdentifier(rawResourceName, null, context.getPackageName());
							
							if (rawResourceId == 0) {
								Assert.fail("Resource not found " + rawResourceName);
							}
							
							// Add to the proper voice track array
							int trackType = indexOfVoiceType(voiceTrackType);
							ArrayList voiceTrackArray = (ArrayList) voiceTracks.get(trackType);
							voiceTrackArray.add(rawResourceId);
						}
						else {
							Assert.fail("Training plan file is broken: <string> depth=" + tagDepth);
						}
					}
				}

				parser.next();
			}

			parser.close();

		} catch (XmlPullParserException e) {
			Assert.fail("Error while loading voice tracks XML file: " + e.getMessage());
		} catch (IOException e) {
			Assert.fail("Error while loading voice tracks XML file: " + e.getMessage());
		}
	}
	
	/**
	 * The argument indexes voiceTrackTypes, e.g. 0 for "audioWarmup"; it must be in range and that
	 * type must have at least one clip, or an assertion fails. The result is a uniformly random
	 * raw resource id from that type's list.
	 */
	public final int pickVoiceTrack(int voiceTrackType) {
		// Load tracks on demand
		if (!voiceTracksLoaded) {
			voiceTracksLoaded = false;
			voiceTracks = new ArrayList();
			
			// Initialize subarrays
			for (int i = 0; i < voiceTrackTypes.length; i++) {
				voiceTracks.add(new ArrayList());
			}
			
			int resourceId = context.getResources().getIdentifier("xml/trainer_voice_" + trainerId, null, context.getPackageName());
			loadVoiceTracks(resourceId);
			
			int totalTrackCount = 0;
			for (int i = 0; i < voiceTrackTypes.length; i++) {
				int trackCount = ((ArrayList) voiceTracks.get(i)).size();
				totalTrackCount += trackCount;
			}
			voiceTracksLoaded = true;
		}
		
		Assert.assertTrue("voiceTrackType out of bounds (type=" + voiceTrackType + ")", (voiceTrackType >= 0) && (voiceTrackType < voiceTracks.size()));
		Assert.assertEquals("Voice track items count mismatch", voiceTracks.size(), voiceTrackTypes.length);
		
		int resultTrackId = 0;
		
		ArrayList voiceTracksByType = (ArrayList) voiceTracks.get(voiceTrackType); 
		
		Assert.assertNotNull("Track array for type '" + voiceTrackTypes[voiceTrackType] + "' is null", voiceTracksByType);
		Assert.assertTrue("No track of type '" + voiceTrackTypes[voiceTrackType] + "'", voiceTracksByType.size() > 0);
		
		// Pick a random voice track
		int randomTrackPick = random.nextInt(voiceTracksByType.size());
		resultTrackId = (Integer) voiceTracksByType.get(randomTrackPick);
		
		return resultTrackId;
	}
	
	/**
	 * Built once and cached, e.g. trainer "a" uses trainer_data_a.json in the app's private files.
	 */
	private String getDataFileName() {
		if (dataFileName == null) {
			dataFileName = String.format("trainer_data_%s.json", trainerId);
		}
		return dataFileName;
	}
	
	/**
	 * Parses the whole file as JSON and, when it has "Unlocked", sets locked to its negation.
	 * Returns true only if the file existed and parsed; a missing file returns false quietly,
	 * while read or JSON errors are logged and also return false.
	 */
	private boolean loadTrainerData() {
		try {
			if (context.getFileStreamPath(getDataFileName()).exists()) {
				FileInputStream inputStream = context.openFileInput(getDataFileName());
				
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];					
				int size = 0;
				while((size = inputStream.read(buffer)) != -1 ) {
					bout.write(buffer, 0, size);
				}					
				inputStream.close();
				
				byte[] jbyte = bout.toByteArray();
	    		String jstring = new String(jbyte);
				
		    	JSONObject jObj = new JSONObject(jstring);
		    	
		    	if (jObj.has("Unlocked")) {
		    		locked = !jObj.getBoolean("Unlocked");
		    	}
				
				return true;
			}
		} catch (FileNotFoundException e) {
			Log.e("Trainers", "Error while writing JSON data", e);
		} catch (IOException e) {
			Log.e("Trainers", "Error while writing JSON data", e);
		} catch (JSONException e) {
			Log.e("Trainers", "Error while writing JSON data", e);
		}
		
		return false;
	}

	final TrainerList trainerList;
	private Context context;
	public int index;
	private String dataFileName;
	
	// Trainer data
	public String trainerId;
	public String trainerName;
	
	// Unlock state
	boolean locked;
	private String unlockMessage;
	
	// Used for getting training messages during exercises
	private TrainingPlan plan;
	private ArrayList comments;
	private boolean commentsLoaded;

	// Used for getting voice messages during intervals
	private final String[] voiceTrackTypes; 
	/**
	 * One list per voiceTrackTypes entry in the same order, so list 2 holds "audioJog" clip ids.
	 */
	private ArrayList voiceTracks;
	private boolean voiceTracksLoaded;
	private final Random random;
}
