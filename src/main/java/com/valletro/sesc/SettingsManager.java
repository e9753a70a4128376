/*
 * Moves preference data for one system name between the database and callers. Each public call
 * creates its own DBAdapter, opens it, and closes it before returning. loadSettings fills three
 * parallel public lists. getSingleSetting reads one value. putSingleSetting and putSettings write
 * a value only when the incoming timestamp, compared as a number, beats the stored one. Failures
 * are swallowed, leaving defaults or earlier writes in place.
 */
package com.valletro.sesc;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class SettingsManager 
{
	private boolean debug = false;
	/**
	 * names, values and times are parallel lists, so the entries at one index describe one
	 * preference, in cursor order.
	 */
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<String> values = new ArrayList<String>();
	public ArrayList<String> times = new ArrayList<String>();
	
	private String logTag = "S_A";
	
	private Context context = null;
	
	SettingsManager(Context ctx)
	{
		this.context = ctx;
	}
	
	//load the settings from DB to obj
	public void loadSettings(String sesName)
	{
		try
		{
    	// Cleared first so the lists hold only this load's rows; if reading fails part-way, the
    	// rows added before the failure stay.
    	names.clear();
		values.clear();
		times.clear();
		
		DBAdapter dbAdapter = null;
		dbAdapter = new DBAdapter(context);
		dbAdapter.open();
		Cursor cur = dbAdapter.getPreferencesBySerial(sesName);
		if (cur != null && cur.moveToFirst()) 
		{
		    do 
		    {
		    	if(debug)Log.i(logTag,"Getting setting "+cur.getString(1) +" with value "+ cur.getString(2));
				// Indexes 1, 2 and 3 are preference, value and time, following the column list of
				// getPreferencesBySerial.
				names.add(cur.getString(1));
				values.add(cur.getString(2));
				times.add(cur.getString(3));
		    } while (cur.moveToNext());
		}
		cur.close();
		dbAdapter.close();
		}
		catch (Exception e) 
        {
			if(debug)Log.e(logTag, "Error SettingsGet : "+e.getMessage());
        }
	}
	
	
	public String getSingleSetting(String sesName,String settingToGet)
	{
		// Returned unchanged when no row matches or an error is caught, so callers cannot tell a
		// missing setting from an empty value.
		String settingValue = "";
		DBAdapter dbAdapter = new DBAdapter(context);
		try
		{
			if(debug)Log.e(logTag, "Single Setting to get: "+ settingToGet);
			dbAdapter.open();
			Cursor cur = dbAdapter.getPreference(sesName,settingToGet);
			if (cur != null && cur.moveToFirst()) 
			{
			     do 
			     {
			    	 if(debug)Log.e(logTag, "Single Setting to get: "+ settingToGet);
			    	 if(debug)Log.e(logTag, "Single Setting got: "+ cur.getString(1));
			    	 // Takes the value of the first row whose name equals the requested one
			    	 // exactly; getPreference already filters by name.
			    	 if(settingToGet.equals(cur.getString(1)))
			    	 {
			    		 settingValue = cur.getString(2);
			    		 break;
			    	 }
			     } 
			     while (cur.moveToNext());
			}
			if (cur != null) cur.close();
			dbAdapter.close();
		}
		catch (Exception e) 
        {
			if(debug)Log.e(logTag, "Error in GetSingleSetting "+e.getMessage());
			dbAdapter.close();
        }
		return  settingValue;
	}
	
	public void putSingleSetting(String sesName,String settingToEdit, String settingValueToPut, String timeStamp)
	{
		DBAdapter dbAdapter = new DBAdapter(context);
		// Holds the stored time, not the value. It stays "0" when no row exists, so any positive
		// incoming timestamp wins against a missing setting.
		String valueExists = "0";
		try
		{
			dbAdapter.open();
			Cursor cur = dbAdapter.getPreference(sesName,settingToEdit);
			//iterate through the preferences
			if (cur != null && cur.moveToFirst()) 
			{
			    do 
			    {
			    	if(debug)Log.i(logTag,"xGetting setting "+settingToEdit +" with value "+ cur.getString(2) + " and " + cur.getString(3));
			    	// With several matching rows, the last row's time is the one compared.
			    	valueExists = cur.getString(3);//the time is returned not the value of the preference 
			    } while (cur.moveToNext());
			}
			if (cur != null) cur.close();
			// parseLong throws on null or non-numeric text; the catch then closes the adapter and
			// nothing is written.
			long entryTime = Long.parseLong(timeStamp);
			long existingTime = Long.parseLong(valueExists);
			// The write happens only when the incoming time is strictly greater. For example,
			// "1700" over a stored "1650" writes, but "1650" over "1650" does not.
			if(entryTime > existingTime)
			{
				// This check runs after the comparison, so a timestamp of exactly this string
				// still beats the stored time, but is saved as "0".
				if(timeStamp.equals("9999999999"))
				{
					timeStamp = "0";
				}
				if(debug)Log.i(logTag, "Will put "+settingValueToPut);
				
				// The cursor is already closed and serves only as a flag; non-null means
				// getPreference found a row.
				if(cur!=null)
				{
					if(debug)Log.i(logTag, "xSetting "+settingToEdit+ " exists, will update it with " +settingValueToPut);
					dbAdapter.updatePreference(sesName, settingToEdit.trim(), settingValueToPut.trim(),timeStamp);
				}
				else
				{
					//if the setting value is not found we add a new setting
					if(debug)Log.i(logTag, "xSetting "+settingToEdit+ " does not exists, will insert it with " +settingValueToPut);
					dbAdapter.insertPreference(sesName, settingToEdit, settingValueToPut, timeStamp);
				}
			}
			dbAdapter.close();
		}
		catch (Exception e) 
    	{
			if(debug)Log.e(logTag, "Error in PutSingleSetting "+e.getCause());
			dbAdapter.close();
    	}
	}
	
	/**
	 * The parameters hide the public lists of the same names, so this writes the lists passed in,
	 * not the fields. values and times need at least as many entries as names.
	 */
	public void putSettings(String currentSes,ArrayList<String> names,ArrayList<String> values, ArrayList<String> times)
	{
		DBAdapter dbAdapter = new DBAdapter(context);
		try
		{
			int count = names.size();
			if(debug)Log.i(logTag, "Settings count = "+count);
			dbAdapter.open();
			for(int i=0;i<count;i++)
			{
				String name = names.get(i);
				String value = values.get(i);
				String timeStamp = times.get(i);
				Cursor existingSetting = dbAdapter.getPreference(currentSes,name);
				// Any timestamp containing "null", such as the text "null", counts as 0.
				if(timeStamp.contains("null"))
				{
					timeStamp = "0";
				}
				
				if(existingSetting!=null)
				{
					String existingValTimeStr = existingSetting.getString(3);
					
					if(debug)Log.i(logTag, "Setting: " +existingSetting.getString(1)+" value "+ existingSetting.getString(2) + " time " + existingSetting.getString(3));
					if(existingValTimeStr.contains("null"))
					{
						existingValTimeStr = "0";
					}
					// Integer.parseInt caps timestamps at 2147483647; a longer one throws and ends
					// the batch, but rows written earlier stay. Equal times update here, so a
					// stored "0" is overwritten by an incoming "0".
					if(Integer.parseInt(existingValTimeStr)<=Integer.parseInt(timeStamp))
					{
						//the setting should be updated
						if(debug)Log.i(logTag, "Setting "+name+ " exists, will update it with " +value+" and timeStamp " +timeStamp);
						dbAdapter.updatePreference(currentSes, name, value,timeStamp);
					}
					existingSetting.close();
					
				}
				else
				{
					//the setting is new to be inserted
					if(debug)Log.i(logTag, "Setting "+name+ " does not exists, will insert it with " +value);
					// New rows are stored with name and value untrimmed, unlike the update path.
					dbAdapter.insertPreference(currentSes, name, value, timeStamp);
				}
			}
			dbAdapter.close();
		}
		catch (Exception e) 
        {
			if(debug)Log.e(logTag, "Error in SettingsPut: "+e.getMessage());
			dbAdapter.close();
        }
	}
}
