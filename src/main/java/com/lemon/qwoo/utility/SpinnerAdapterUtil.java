/*
 * Helpers that fill Spinners and an AutoCompleteTextView from lists through ArrayAdapters, read
 * the selection back as text or as a SpinnerItemInfo key, and select an entry by its value. The
 * item helpers expect the adapter to hold SpinnerItemInfo objects, as setSpinnerItemAdapter
 * installs, while the string helpers expect CharSequence items. Readers treat index 0 as
 * unselected and return "" for it, and most helpers do nothing when the spinner, its adapter or
 * the list is null.
 */
package com.lemon.qwoo.utility;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.lemon.qwoo.adapter.SpinnerAdapter;
import com.lemon.qwoo.json.SpinnerItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapterUtil {
	public static String TAG="SpinnerAdapterUtil";
	/**
	 * set adapter for Spinner
	 * @param context
	 * @param spn
	 */
	public static void setSpinnerItemAdapter(Context context,Spinner spn,ArrayList<SpinnerItemInfo>listItem){
		if(spn!=null&&listItem!=null){
			// The closed spinner renders each SpinnerItemInfo through SpinnerAdapter with a
			// one-line layout, while the open list uses the platform spinner dropdown layout.
			ArrayAdapter<SpinnerItemInfo>adapter = new SpinnerAdapter(context,android.R.layout.simple_dropdown_item_1line,listItem);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			spn.setAdapter(adapter);		
		}
	}
	
	/**
	 * set adapter for Spinner
	 * @param context
	 * @param spn
	 */
	public static void setSpinnerStringAdapter(Context context,Spinner spn,List<CharSequence> listItem){
		if(spn!=null&&listItem!=null){
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, listItem);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			spn.setAdapter(adapter);		
		}
	}
	
	/**
	 * get String from selected Item Spinner
	 * @param spn
	 * @return
	 */
	public static String getStringFromSpinner(Spinner spn){
		String result="";
		if(spn!=null&&spn.getAdapter()!=null){
			int pos=spn.getSelectedItemPosition();
			// Index 0 and no selection (-1) both leave the result "", so the first entry is never
			// returned; selecting position 2 returns that item's toString().
			if(pos>0){
			  result = spn.getAdapter().getItem(pos).toString();
			}
		}
		return result;		
	}
	
	public static String getKeyValueFromSpinner(Spinner spn){
		String result="";
		if(spn.getAdapter()!=null){
			
			int pos=spn.getSelectedItemPosition();
			if(pos>0){
			  // The cast needs SpinnerItemInfo items, and the item's key is returned rather than
			  // its shown text.
			  result = ((SpinnerItemInfo)spn.getAdapter().getItem(pos)).getKey().toString();
			}
		}
		return result;		
	}
	
	public static void setSpinnerValue(String myString,Spinner spn){
		if(spn!=null&&spn.getAdapter()!=null){
		     @SuppressWarnings("unchecked")
			ArrayAdapter<CharSequence> myAdap = (ArrayAdapter<CharSequence>) spn.getAdapter(); //cast to an ArrayAdapter
		     // getPosition matches items by equals, giving -1 when myString is not in the list.
		     int spinnerPosition = myAdap.getPosition(myString);
		
		//set the default according to value
		     spn.setSelection(spinnerPosition);
		}
	}
	
	public static void setSpinnerItemInfoValue(String myString,Spinner spn){
		if(spn!=null&&spn.getAdapter()!=null){
		     @SuppressWarnings("unchecked")
			ArrayAdapter<SpinnerItemInfo> myAdap = (ArrayAdapter<SpinnerItemInfo>) spn.getAdapter(); //cast to an ArrayAdapter
		     SmartLog.log(TAG, "Size myAdap Spinner :"+myAdap.getCount());
		     SpinnerItemInfo spnTemp = null;
		     // The loop does not break, so the last item whose key equals myString ignoring case
		     // wins: keys "uk" and "UK" searched with "uk" select index 1.
		     for(int i=0;i<myAdap.getCount();i++){
		    	 
		    	 if(myAdap.getItem(i).getKey().equalsIgnoreCase(myString)){
		    		 spnTemp =  myAdap.getItem(i);
		    	 }
		    	 
		    	 
		     }
		     
		     // If no key matched, spnTemp is still null and the lookup is for null, which gives -1
		     // unless the list holds a null item.
		     int spinnerPosition = myAdap.getPosition(spnTemp);
		
			
		     SmartLog.log(TAG, "Set Spinner position "+spn.getId()+" : "+spinnerPosition);
		     
		     //set the default according to value
		     spn.setSelection(spinnerPosition);
		}else{
			
			SmartLog.log(TAG, "Adapter Spinner null");
			
		}
		
		
	}
	

	/**
	 * Set Adapter For auto complete
	 * @param autoTxt
	 */
	public static void setAutoCompleteAdapter(Context mContext,AutoCompleteTextView autoTxt,ArrayList<String>listItem){
		if(autoTxt!=null&&listItem!=null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, listItem);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// A threshold of 1 shows suggestions after the first typed character.
			autoTxt.setThreshold(1);		
			autoTxt.setAdapter(adapter);
			
		}
	}
	
	


}
