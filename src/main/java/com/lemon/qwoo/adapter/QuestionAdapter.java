/*
 * Binds QuestionInfo items to question rows, showing the author in bold before the content, a
 * reply count and a time text from TimeUtility. Rows are inflated only when no view is recycled,
 * with their child views cached in a ViewHolder tag and refilled for each position.
 */
package com.lemon.qwoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.qwoo.R;
import com.lemon.qwoo.json.QuestionInfo;
import com.lemon.qwoo.utility.TimeUtility;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {

	private ArrayList<QuestionInfo> listQuestion;
	public String TAG = "QuestionAdapter";
	public Context context;
	/**
	 * Static, so all instances share one inflater, and each new adapter replaces it with the
	 * inflater of its own activity.
	 */
	private static LayoutInflater inflater = null;

	public QuestionAdapter(Activity activity, ArrayList<QuestionInfo> listQuestion) {		
		this.listQuestion = listQuestion;
		context = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return listQuestion.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_question, null);
			holder = new ViewHolder();
			// The content label is the view with id lblQuestionTitle in the row layout.
			holder.lblQuestionContent = (TextView) convertView
					.findViewById(R.id.lblQuestionTitle);
			holder.layoutQuestion = (LinearLayout) convertView.findViewById(R.id.layoutQuestion);
			holder.lblNumberReplies = (TextView)convertView.findViewById(R.id.lblNumberReply);
			holder.lblDateTime = (TextView)convertView.findViewById(R.id.lblDateTime);

			convertView.setTag(holder);
		}
		
		QuestionInfo question = listQuestion.get(position);
		if (question != null) {
			holder = (ViewHolder) convertView.getTag();			
			holder.lblQuestionContent.setText(Html.fromHtml("<b>" + question.getAuthor() + " : </b>" + question.getContent()));
			// A count of 4 shows as "Replies : 4".
			holder.lblNumberReplies.setText("Replies : " + question.getNumberAnswer());
			holder.lblDateTime.setText(TimeUtility.getTimeHasPast(question.getCreateDate(), ""));
		} else {
			// A null item is only logged, so a recycled row keeps the text of the question it
			// showed before.
			Log.i(TAG, "Null Object !");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView lblQuestionContent;
		TextView lblNumberReplies;
		TextView lblDateTime;
		LinearLayout layoutQuestion;
	}
}
