/*
 * Binds AnswerInfo items to answer rows in a list view, showing author and content, the like and
 * dislike counts, and wiring the like and dislike icons. getView inflates a row only when no view
 * is recycled, caches the row's child views in a ViewHolder stored as the row's tag, and refills
 * it for the current position. Taps go to the ListAllRepliesActivity instance, and
 * GlobalValue.isFaceBookAuthen is checked at click time to pick the Facebook or the plain request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.qwoo.ListAllRepliesActivity;
import com.lemon.qwoo.R;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.json.AnswerInfo;

import java.util.ArrayList;

public class AnswerAdapter extends BaseAdapter {

	private ArrayList<AnswerInfo> listAnswer;
	public String TAG = "AnswerAdapter";
	public Context context;
	/**
	 * The inflater of the activity that built this adapter.
	 */
	private LayoutInflater inflater = null;

	public AnswerAdapter(Activity activity, ArrayList<AnswerInfo> listAnswer) {		
		this.listAnswer = listAnswer;
		context = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return listAnswer.size();
	}

	@Override
	public Object getItem(int position) {
		return listAnswer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_answer, null);
			holder = new ViewHolder();
			holder.lblAnswerContent = (TextView) convertView
					.findViewById(R.id.lblAnswerContent);
			holder.lblAuthor = (TextView) convertView.findViewById(R.id.lblAuthor);
			holder.lblNumberLike = (TextView) convertView
					.findViewById(R.id.lblNumberLike);
			holder.lblNumberDisLike = (TextView) convertView
					.findViewById(R.id.lblNumberDisLike);
			
			holder.imgDisLike = (ImageView) convertView.findViewById(R.id.imgDisLike);
		
			holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);

			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);

			convertView.setTag(holder);
		}
		
		final AnswerInfo answer = listAnswer.get(position);

		
		
		if (answer != null) {
			// Reading the tag works for fresh and recycled rows alike, because every row inflated
			// above had its holder set as the tag.
			holder = (ViewHolder) convertView.getTag();
			
			// Author and content are parsed as HTML, so author "Ann" and content "Hi" give "<b>Ann
			// : </b>Hi", shown as a bold "Ann : " followed by "Hi"; markup inside either string is
			// interpreted too.
			holder.lblAnswerContent.setText(Html.fromHtml("<b>" +answer.getAuthor()+ " : </b>" + answer.getContent()));
			
			// Appending an empty string turns the count into text, so 3 shows as "3".
			holder.lblNumberLike.setText(answer.getNumberLiked()+"");
			holder.lblNumberDisLike.setText(answer.getNumberDisliked()+"");

			// Each bind replaces the previous listener with one that captures this position's
			// answer, so a recycled row never acts on the answer it showed before; dislike passes
			// false.
			holder.imgDisLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (GlobalValue.isFaceBookAuthen) {
						ListAllRepliesActivity.getInstance().likeDisLikeAnswerFacebook(false, answer.getId());
					} else {
						ListAllRepliesActivity.getInstance().likeDisLikeAnswer(false, answer.getId());
					}
				}
			});

			// Works like the dislike listener but passes true.
			holder.imgLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (GlobalValue.isFaceBookAuthen) {
						ListAllRepliesActivity.getInstance().likeDisLikeAnswerFacebook(true, answer.getId());
					} else {
						ListAllRepliesActivity.getInstance().likeDisLikeAnswer(true, answer.getId());
					}
				}
			});
			
		} else {
			// A null item is only logged, so a recycled row keeps whatever it showed last.
			Log.i(TAG, "Null Object !");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView lblAnswerContent;
		TextView lblNumberLike;
		TextView lblNumberDisLike;
		TextView lblAuthor;
		LinearLayout mainLayout;
		ImageView imgDisLike;
		ImageView imgLike;
	}
}
