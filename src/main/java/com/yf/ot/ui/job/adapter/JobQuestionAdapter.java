/*
 * Lists a job's questions, each with its selected answer and a divider between rows. The list
 * starts empty, and setQuestions swaps in a new one and redraws, ignoring null.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobQuestion;

import java.util.ArrayList;
import java.util.List;

public class JobQuestionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	class JobQuestionViewHolder extends RecyclerView.ViewHolder
	{

		private TextView questionView;
		private TextView answerView;
		private View lineView;

		public JobQuestionViewHolder(View itemView)
		{
			super(itemView);

			questionView = (TextView) itemView.findViewById(R.id.TextView_Question);
			answerView = (TextView) itemView.findViewById(R.id.TextView_Answer);
			lineView = itemView.findViewById(R.id.View_Line);
		}

		public void fitWidth()
		{
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			if(params != null) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				itemView.setLayoutParams(params);
			}
		}
	}
	
	private Context context;
	private List<JobQuestion> questions;
	
	public JobQuestionAdapter(Context context)
	{
		// Starting with an empty list lets getItemCount read the size without a null check.
		this.questions = new ArrayList<JobQuestion>();
		this.context = context;
	}
	
	public JobQuestionViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated against the parent but not attached, so the row gets layout params that
		// fitWidth can widen.
		View v = LayoutInflater.from(context).inflate(R.layout.layout_job_question, parent, false);			
		return new JobQuestionViewHolder(v);
	}
	
	public void bindViewHolder(JobQuestionViewHolder holder, int position)
	{
		JobQuestion question = questions.get(position);
		holder.questionView.setText(question.getQuestion());
		holder.answerView.setText(question.getSelect());
		// The divider appears on every row except the last. With 3 questions, rows 0 and 1 show
		// it.
		holder.lineView.setVisibility(position < (questions.size() - 1) ? View.VISIBLE : View.GONE);
		holder.itemView.setTag(question);

		holder.fitWidth();
	}
	
	public void setQuestions(List<JobQuestion> questions)
	{
		// A null argument is ignored, which keeps the current questions and skips the redraw.
		if(questions != null) {
			this.questions = questions;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemCount()
	{
		return questions.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindViewHolder((JobQuestionViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onClick(View v)
	{
	}
}
