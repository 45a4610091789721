/*
 * Shows every practice question of one term and unit as a stacked row with four radio options, and
 * grades each pick on the spot. onCreate opens the question database, reads term and unit from the
 * launching intent and starts a PracticeLoader thread. The loader's list comes back through
 * PracticeHandler, which stores it in questions and calls showQuestions. Each option button's
 * listener passes the question, its row index and an option number from 0 to 3 to
 * showAnswerResult, which marks the row and records a wrong pick in the database.
 */
package com.dormerel.juniorhelp.practice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

import java.util.ArrayList;

public class PracticeActivity extends BaseActivity {
	int unit;// 单元索引
	int term;// 学期索引
	int lineBackground = 0;// 分隔线背景
	PracticeDatabase database;// 题库数据库
	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper; messages
	 * posted from the loader thread are handled there, where views may be changed.
	 */
	Handler handler = new PracticeHandler(this);
	/**
	 * Filled by PracticeHandler; each element is a Question, and its position is also its row's
	 * child index in contentLayout.
	 */
	ArrayList questions;// 题目列表

	private LinearLayout contentLayout;// 内容布局
	/**
	 * Replaced in onCreate by the saved preference, which also falls back to 17.
	 */
	private int textSize = 17;//字号
	private boolean darkMode;//夜间模式
	private int textColor;// 字体颜色
	private View contentView;//父布局

	/**
	 * 设置选项结果。
	 * 
	 * @param view
	 *            选项所属内容视图。
	 * @param question
	 *            相应的问题。
	 * @param option
	 *            选项（0-3代表ABCD）。
	 * @param right
	 *            该选项是否正确。
	 */
	private void setOptionText(View view, Question question, int option,
			boolean right) {
		// The button and the text are chosen by the same option number, so 2 selects the third
		// button and option C.
		RadioButton button = null;
		switch (option) {
		case 0:
			button = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			break;
		case 1:
			button = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			break;
		case 2:
			button = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			break;
		case 3:
			button = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			break;
		default:
			break;
		}
		String text = null;
		switch (option) {
		case 0:
			text = question.getOptionA();
			break;
		case 1:
			text = question.getOptionB();
			break;
		case 2:
			text = question.getOptionC();
			break;
		case 3:
			text = question.getOptionD();
			break;
		default:
			break;
		}

		if (right) {
			// 添加对号
			button.setTextColor(getResources().getColor(R.color.textgreen));
			// The label is rebuilt from the plain option text each time, so repeated marks on one
			// button do not pile up.
			button.setText(text + "   √");
		} else {
			button.setTextColor(getResources().getColor(R.color.red));
			button.setText(text + "   ×");
		}
	}

	/**
	 * 显示答题结果。
	 * 
	 * @param question
	 *            问题。
	 * @param index
	 *            问题在列表中的索引。
	 * @param option
	 *            选项（0-3代表ABCD）。
	 */
	public final void showAnswerResult(Question question, int index, int option) {
		// index equals the row's child position because showQuestions adds exactly one child per
		// question in list order.
		View view = contentLayout.getChildAt(index);
		// 显示是否答题正确
		TextView truthText = (TextView) view
				.findViewById(R.id.item_practice_answer_result_tv);
		truthText.setVisibility(View.VISIBLE);
		truthText.setTextSize(textSize);
		
		// The answer is stored as an index from 0 to 3, the same numbering the listeners pass in.
		if (option == question.getAnswer()) {
			truthText.setTextColor(getResources().getColor(R.color.textgreen));
			truthText.setText("回答正确");
			setOptionText(view, question, option, true);
		} else {
			truthText.setTextColor(getResources().getColor(R.color.red));
			// On a wrong pick, the correct option is marked first and the chosen one second; for
			// example, answer 2 and pick 0 show C in green with a tick and A in red with a cross,
			// and the question's error column is set.
			String[] optionString = { "A", "B", "C", "D" };
			truthText.setText("回答错误，正确答案为：" + optionString[question.getAnswer()]);
			setOptionText(view, question, question.getAnswer(), true);
			setOptionText(view, question, option, false);
			database.markWrong(question);
		}

		// 显示解析
		TextView explainText = (TextView) view
				.findViewById(R.id.item_practice_explain_tv);
		explainText.setTextSize(textSize);
		
		String explanation = question.getExplanation();
		// An explanation of exactly "无" clears the text instead of showing it after the label.
		if (explanation != null && explanation.equals("无")) {
			explainText.setText("");
		} else {
			explainText.setText("【解析】："
					+ question.getExplanation());
		}
		explainText.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示题目。
	 */
	public final void showQuestions() {
		for (int i = 0; i < questions.size(); i++) {
			Question question = (Question) questions.get(i);
			// Rows are only appended and never cleared, so child indexes match questions only
			// while this runs once on an empty layout.
			View view = getLayoutInflater()
					.inflate(R.layout.item_practice, null);
			TextView questionText = (TextView) view
					.findViewById(R.id.item_practice_question);
			RadioButton optionButton1 = (RadioButton) view
					.findViewById(R.id.item_practice_rb01);
			RadioButton optionButton2 = (RadioButton) view
					.findViewById(R.id.item_practice_rb02);
			RadioButton optionButton3 = (RadioButton) view
					.findViewById(R.id.item_practice_rb03);
			RadioButton optionButton4 = (RadioButton) view
					.findViewById(R.id.item_practice_rb04);
			ImageView lineView = (ImageView) view
					.findViewById(R.id.item_practice_line);

			// Colour, size and line drawable come from the day or night values chosen in onCreate.
			questionText.setTextColor(textColor);
			optionButton1.setTextColor(textColor);
			optionButton2.setTextColor(textColor);
			optionButton3.setTextColor(textColor);
			optionButton4.setTextColor(textColor);
			
			questionText.setTextSize(textSize);
			optionButton1.setTextSize(textSize);
			optionButton2.setTextSize(textSize);
			optionButton3.setTextSize(textSize);
			optionButton4.setTextSize(textSize);
			
			lineView.setBackgroundResource(lineBackground);
			
			questionText.setText(question.getQuestionText());
			optionButton1.setText(question.getOptionA());
			optionButton2.setText(question.getOptionB());
			optionButton3.setText(question.getOptionC());
			optionButton4.setText(question.getOptionD());

			optionButton1.setOnCheckedChangeListener(new Option1CheckListener(
					this, question, i));
			optionButton2.setOnCheckedChangeListener(new Option2CheckListener(
					this, question, i));
			optionButton3.setOnCheckedChangeListener(new Option3CheckListener(
					this, question, i));
			optionButton4.setOnCheckedChangeListener(new Option4CheckListener(
					this, question, i));

			contentLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_practice);
		// The database is opened before the loader thread starts, because the loader queries it at
		// once; if opening fails, queryQuestions returns null and the handler shows a failure
		// toast.
		database = new PracticeDatabase();
		database.open(this);
		context = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Term and unit are set before the thread is started, so the loader's query clause sees
		// them; the intent must carry extras.
		term = bundle.getInt(AppConstants.termIndexKey);
		unit = bundle.getInt(AppConstants.unitIndexKey);
		contentLayout = (LinearLayout) findViewById(R.id.activity_practice_content_layout);
		textSize = preferences.getInt(AppConstants.textSizeKey, 17);
		darkMode = AppUtils.isNightMode(this);
		contentView = findViewById(R.id.content_layout);
		// Night mode swaps the line drawable, text colour and page background together, and
		// showQuestions reuses the first two for every row.
		if(darkMode){
			lineBackground = R.drawable.line_dark;
			textColor = getResources().getColor(R.color.dark_select_text_color);
			contentView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			lineBackground = R.drawable.bg_line;
			textColor = getResources().getColor(R.color.common_txt_color);
			contentView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		// The query runs off the main thread; its result reaches the screen only through handler.
		Thread thread = new Thread(new PracticeLoader(this));
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
